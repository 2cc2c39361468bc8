/*
 * Callback pair: an error reported as a detail state, or a result delivered as a bundle.
 */
package ixrerex.scanui;

import android.os.Bundle;

public interface ResultCallback {
    void onError(DetailState errorState);

    void onResult(Bundle args);
}
