/*
 * Animation lifecycle that, on intermediate frame 1, clears the hint and shows the photo-side tilt
 * prompt; every other callback and frame uses the interface defaults.
 */
package ixrerex.scanui;

import android.widget.TextView;

import com.ixrerex.defaultui.R;
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle;

public final class PromptTiltLifecycle implements AnimationLifecycle {

    public final IdScanStateHandler handler;

    public PromptTiltLifecycle(IdScanStateHandler owner) {
        this.handler = owner;
    }

    @Override
    public final long getStartDelay() {
        return AnimationLifecycle.DefaultImpls.getStartDelay(this);
    }

    @Override
    public final boolean getCancelCurrent() {
        return AnimationLifecycle.DefaultImpls.getCancelCurrent(this);
    }

    @Override
    public final void onPrepare() {
        AnimationLifecycle.DefaultImpls.onPrepare(this);
    }

    @Override
    public final void onStart() {
        AnimationLifecycle.DefaultImpls.onStart(this);
    }

    @Override
    public final void onIntermediate(int frame) {
        // The default handling runs first for every frame, before any text change.
        AnimationLifecycle.DefaultImpls.onIntermediate(this, frame);
        // Only frame 1 swaps the text; frames 0, 2 and later get just the default handling, so the
        // text changes once per run when frame 1 is reported once.
        if (frame == 1) {
            TextView textView = this.handler.hintView;
            // A null hint view skips the clearing step, but the tilt prompt is still shown.
            if (textView != null) {
                textView.setText("");
            }
            this.handler.showPromptText(R.string.ixrerex_id_scan_guide_photo_side_tilt);
        }
    }

    @Override
    public final void onEnd() {
        AnimationLifecycle.DefaultImpls.onEnd(this);
    }

    @Override
    public final boolean shouldPlay() {
        return AnimationLifecycle.DefaultImpls.shouldPlay(this);
    }
}
