/*
 * Base touch listener that passes every event of its view to a GestureDetector and turns accepted
 * flings into one of four callbacks that subclasses implement. A fling counts only when, along its
 * dominant axis, it travelled at least SWIPE_DISTANCE pixels at SWIPE_VELOCITY pixels per second
 * or faster.
 */
package eu.wellevex.sdklite.video.ui.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a fling on a view into one of four swipe callbacks, by its main direction.
 */
public abstract class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is required, since returning false makes the detector
                // ignore the rest of the gesture and no fling would arrive.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the down event never reached this detector.
                if (e1 == null) {
                    return false;
                }
                final float dx = e2.getX() - e1.getX();
                final float dy = e2.getY() - e1.getY();
                // The larger displacement picks the axis: dx=150 and dy=-40 is horizontal, and at
                // 100 px/s or more it calls onSwipeRight; equal sizes take the vertical branch,
                // where positive dy means downward.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                        return false;
                    }
                    if (dx > 0) onSwipeRight(); else onSwipeLeft();
                } else {
                    if (Math.abs(dy) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY) {
                        return false;
                    }
                    if (dy > 0) onSwipeDown(); else onSwipeUp();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();

    public abstract void onSwipeUp();

    public abstract void onSwipeDown();
}
