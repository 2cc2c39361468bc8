/*
 * Clips child drawing to a centred circle that is rebuilt on every draw, so it follows size
 * changes.
 */
package eu.wellevex.sdklite.video.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose children are drawn clipped to the largest circle that fits in it.
 */
public class CircularFrameLayout extends FrameLayout {

    private final Path clip = new Path();

    public CircularFrameLayout(Context context) {
        super(context);
    }

    public CircularFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side: a 200x300 frame clips to a circle of radius 100
        // centred at (100,150).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from reaching later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
