/*
 * Animation lifecycle that, when started, sets the hint and prompt text for the credential part it
 * was built for. The back side gets an empty hint and the back guide prompt. Any other part gets
 * the initial guide hint and the photo-side prompt. Every other callback uses the interface
 * defaults.
 */
package ixrerex.scanui;

import android.content.Context;
import android.widget.TextView;

import com.ixrerex.defaultui.R;
import com.ixrerex.defaultui.view.scan.animationhandler.base.AnimationLifecycle;
import com.ixrerex.sdk.enums.IxrerexCredentialPart;

public final class CredentialPartLifecycle implements AnimationLifecycle {

    public final IxrerexCredentialPart part;

    public final IdScanStateHandler handler;

    public CredentialPartLifecycle(IxrerexCredentialPart part, IdScanStateHandler handler) {
        this.part = part;
        this.handler = handler;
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
        String string;
        // Only BACK is handled separately here; FRONT, DOCUMENT, FACE and every other part take
        // the photo-side branch below.
        if (this.part == IxrerexCredentialPart.BACK) {
            TextView textView = this.handler.hintView;
            // A null hint view skips only the clearing step, and the back prompt is still shown.
            if (textView != null) {
                textView.setText("");
            }
            this.handler.showPromptText(R.string.ixrerex_id_scan_guide_back_side);
            // Returning here keeps the back branch from also showing the photo-side prompt.
            return;
        }
        TextView textView2 = this.handler.hintView;
        // With a null hint view the hint update is skipped, but the photo-side prompt below is
        // still shown.
        if (textView2 != null) {
            Context context = this.handler.context;
            // When the handler has no context, or the lookup yields null, the hint is set to an
            // empty string instead.
            if (context == null || (string = context.getString(R.string.ixrerex_id_scan_guide_initial)) == null) {
                string = "";
            }
            textView2.setText(string);
        }
        this.handler.showPromptText(R.string.ixrerex_id_scan_guide_photo_side);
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
