/*
 * Animates a view's ConstraintLayout width, height, left margin and top margin from start values
 * to end values over a given duration. The short constructor reads the start values from the
 * view's current layout params, while the long one takes them explicitly; both store everything
 * through init. Each frame rewrites the same params object and asks for a new layout.
 */
package eu.wellevex.sdklite.video.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ResizeAndMoveAnimation extends Animation {
    private View view;
    private int toLeftMargin;
    private int toTopMargin;
    private int toWidth;
    private int toHeight;
    private int fromHeight;
    private int fromTopMargin;
    private int fromLeftMargin;
    private int fromWidth;

    public ResizeAndMoveAnimation(View view, int toLeftMargin, int toTopMargin, int toWidth, int toHeight, int duration) {
        // The cast throws ClassCastException unless the view sits in a ConstraintLayout, and the
        // start values are taken at construction, not when the animation starts.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();

        init(view,
                params.leftMargin,
                toLeftMargin,
                params.topMargin,
                toTopMargin,
                params.width,
                toWidth,
                params.height,
                toHeight,
                duration);
    }

    public ResizeAndMoveAnimation(View view, int fromLeftMargin, int toLeftMargin, int fromTopMargin, int toTopMargin,
                                  int fromWidth, int toWidth, int fromHeight, int toHeight, int duration) {
        init(view, fromLeftMargin, toLeftMargin, fromTopMargin, toTopMargin, fromWidth, toWidth, fromHeight, toHeight, duration);
    }

    private void init(View view, int fromLeftMargin, int toLeftMargin, int fromTopMargin, int toTopMargin,
                      int fromWidth, int toWidth, int fromHeight, int toHeight, int duration) {
        this.toTopMargin = toTopMargin;
        this.toLeftMargin = toLeftMargin;
        this.toWidth = toWidth;
        this.toHeight = toHeight;

        this.fromWidth = fromWidth;
        this.fromHeight = fromHeight;
        this.fromTopMargin = fromTopMargin;
        this.fromLeftMargin = fromLeftMargin;

        this.view = view;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ConstraintLayout.LayoutParams p = (ConstraintLayout.LayoutParams) view.getLayoutParams();

        // Linear blend by interpolatedTime, truncated toward zero: a width going from 100 to 300
        // at 0.25 gives 100 + 200 * 0.25 = 150, and at 1.0 it lands exactly on 300.
        p.width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
        p.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
        p.leftMargin = (int) (fromLeftMargin + (toLeftMargin - fromLeftMargin) * interpolatedTime);
        p.topMargin = (int) (fromTopMargin + (toTopMargin - fromTopMargin) * interpolatedTime);

        // Changing the params fields alone does not resize the view; requestLayout makes the new
        // size and margins take effect.
        view.requestLayout();
    }
}
