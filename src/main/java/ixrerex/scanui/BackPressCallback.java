/*
 * Back-press handler that asks the activity whether to act and, if so, dispatches the press again
 * so that it falls through to whatever handling lies beneath this callback.
 */
package ixrerex.scanui;

import androidx.activity.OnBackPressedCallback;

import com.ixrerex.defaultui.IxrerexActivity;

public final class BackPressCallback extends OnBackPressedCallback {

    public final IxrerexActivity activity;

    public BackPressCallback(IxrerexActivity activity) {
        // Passing true registers the callback as enabled from the start.
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (this.activity.handleBackPressSdkState()) {
            // Disable temporarily so the dispatcher forwards the press past this callback
            setEnabled(false);
            try {
                this.activity.getOnBackPressedDispatcher().onBackPressed();
            } finally {
                // Re-enabling in finally keeps the callback active for later presses even if the
                // dispatch throws.
                setEnabled(true);
            }
        }
    }
}
