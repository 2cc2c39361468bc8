/*
 * Animation lifecycle tied to one scan state handler. Only its prepare step adds behavior; the
 * delay, cancel flag, play check and every other callback come from the interface defaults.
 */
package ixrerex.scanui;

import com.ixrerex.defaultui.R;
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle;

public final class CaptureSuccessLifecycle implements AnimationLifecycle {

    /**
     * The handler owns the prompt view, and this object only calls into it.
     */
    public final IdScanStateHandler handler;

    public CaptureSuccessLifecycle(IdScanStateHandler owner) {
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
        // The prompt text is set after the default prepare has run, so it is the last change made
        // during preparation.
        this.handler.showPromptText(R.string.ixrerex_id_scan_prompt_capture_success);
    }

    @Override
    public final void onStart() {
        AnimationLifecycle.DefaultImpls.onStart(this);
    }

    @Override
    public final void onIntermediate(int frame) {
        AnimationLifecycle.DefaultImpls.onIntermediate(this, frame);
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
