/*
 * Draws an animated check mark: an almost full circle is traced first, then a tick stroke.
 * Afterwards the view is blanked and a caller-supplied callback runs. startAnimation records the
 * start time and builds both paths from the current size. onDraw then redraws at about 60 frames
 * per second, cutting each path to the elapsed share of the configured duration.
 */
package eu.wellevex.sdklite.video.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import eu.wellevex.sdklite.video.ui.config.TickConfiguration;

/**
 * UI component whose main objective is to provide the user with feedback on his proper video recording
 */
public class TickView extends View {
    private static final int INITIAL_GRADE = -45;
    /**
     * A start of -45 degrees with a 315-degree sweep leaves a 45-degree gap in the circle.
     */
    private static final int LAST_GRADE = 360 - Math.abs(INITIAL_GRADE);
    private Path tickPath = new Path();
    private Path circlePath = new Path();
    private Paint mTickPaint = new Paint();
    private PathMeasure pathMeasure = new PathMeasure();
    private PathMeasure pathCircleMeasure = new PathMeasure();
    private Path segment = new Path();
    private long startTime;
    private final RectF arcRect = new RectF();
    private boolean clearCanvas = false;
    private static final int ONE_SECOND = 1000;
    private static final int FRAMES_PER_SECOND = 60;
    private Boolean mShowTick;
    private int mTickDurationTime;
    private Runnable runnable;


    public TickView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TickConfiguration tickConfiguration = new TickConfiguration(context);
        mShowTick = tickConfiguration.isShow();
        mTickDurationTime = tickConfiguration.getDurationTime();
        mTickPaint.setColor(tickConfiguration.getLinesColor());
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeJoin(Paint.Join.ROUND);
        mTickPaint.setStrokeCap(Paint.Cap.ROUND);
        mTickPaint.setStrokeWidth(tickConfiguration.getLinesWitdh());
        mTickPaint.setAntiAlias(true);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Reports the configured tick flag rather than the View's enabled state; DefaultUIViewGroup
     * uses it to decide whether to animate.
     */
    @Override
    public boolean isEnabled() {
        return mShowTick;
    }

    /**
     * Requires the view to be laid out, since the paths come from its current width and height;
     * the callback is kept until resetTickView runs it.
     */
    public void startAnimation(Runnable runnable) {
        if (!mShowTick) {
            runnable.run();
            return;
        }
        startTime = System.currentTimeMillis();
        clearCanvas = true;
        setUpTickPath();
        postInvalidate();
        this.runnable = runnable;
    }

    private void setUpTickPath() {
        // The arc's half-size is a third of the smaller side. A 900x600 view gives 200, an arc
        // square from (250, 100) to (650, 500), and a tick from (350, 200) through (450, 350) to
        // (630, 0).
        final int w = getWidth();
        final int h = getHeight();
        int boundsSize;
        if (w < h) {
            boundsSize = w / 3;
        } else {
            boundsSize = h / 3;
        }

        arcRect.set((w / 2) - boundsSize, (h / 2) - boundsSize,
                (w / 2) + boundsSize, (h / 2) + boundsSize);

        // addArc and lineTo append to the existing paths, which is why resetTickView replaces them
        // with new objects before the next run.
        circlePath.addArc(arcRect, INITIAL_GRADE, LAST_GRADE);
        tickPath.moveTo((w / 2) - (boundsSize / 2), (h / 2) - (boundsSize / 2));
        tickPath.lineTo(w / 2, (h / 2) + (boundsSize / 4));
        tickPath.lineTo((w / 2) + (w >= h ? w / 5 : w / 2), (h / 2) - (w >= h ? h / 2 : h / 4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShowTick) {
            return;
        }
        final long elapsedTime = System.currentTimeMillis() - startTime;

        // Past the duration plus 900 ms nothing is drawn, which blanks the view; the first such
        // frame resets the paths and runs the callback.
        if (elapsedTime > mTickDurationTime + 900) {
            if (clearCanvas) {
                resetTickView();
            }
            return;
        }

        pathMeasure.setPath(tickPath, false);
        pathCircleMeasure.setPath(circlePath, false);


        // The circle is drawn during the first 2/5 of the duration, the tick during the remaining 3/5
        if (elapsedTime < mTickDurationTime * 2 / 5) {
            // With a 1000 ms duration, the circle grows from 0 to 400 ms and the tick from 400 to
            // 1000 ms.
            pathCircleMeasure.getSegment(0, pathCircleMeasure.getLength() * elapsedTime / (mTickDurationTime * 2 / 5), segment, true);
            canvas.drawPath(segment, mTickPaint);
        } else {
            canvas.drawPath(circlePath, mTickPaint);

            pathMeasure.getSegment(0, pathMeasure.getLength() * (elapsedTime - mTickDurationTime * 2 / 5) / (mTickDurationTime * 3 / 5), segment, true);
            canvas.drawPath(segment, mTickPaint);
        }

        // Frames are requested every 16 ms until the duration plus one second, which outlasts the
        // 900 ms cutoff, so a late frame triggers the reset.
        if (elapsedTime < mTickDurationTime + ONE_SECOND) {
            postInvalidateDelayed(ONE_SECOND / FRAMES_PER_SECOND);
        }
    }

    private void resetTickView() {
        clearCanvas = false;
        tickPath = new Path();
        circlePath = new Path();
        pathMeasure = new PathMeasure();
        pathCircleMeasure = new PathMeasure();
        segment = new Path();
        if (runnable != null) {
            runnable.run();
        }
    }

}
