/*
 * Loads an animation from a resource and plays it on a view, registering itself as the animation's
 * listener. The view becomes visible when the animation starts and invisible when it ends, and the
 * optional onStart or onCompletion callback runs right after each change; onStart can only be set
 * through its Lombok setter.
 */
package eu.wellevex.sdklite.video.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import lombok.Data;

@Data
public class RunnableAnimation implements Animation.AnimationListener {
    private final View view;
    private final Animation animation;

    private Runnable onStart;
    private Runnable onCompletion;

    public RunnableAnimation(View view, int resId) {
        this(view, resId, null);
    }

    public RunnableAnimation(View view, int resId, Runnable onCompletion) {
        this.view = view;
        this.animation = AnimationUtils.loadAnimation(view.getContext(), resId);
        this.animation.setAnimationListener(this);
        this.onCompletion = onCompletion;
    }

    public void start() {
        view.startAnimation(animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
        if (onStart != null) {
            onStart.run();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view always ends hidden, so an animation that should leave it on screen needs
        // onCompletion to show it again.
        view.setVisibility(View.INVISIBLE);
        if (onCompletion != null) {
            onCompletion.run();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
