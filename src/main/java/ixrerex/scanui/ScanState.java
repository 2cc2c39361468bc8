/*
 * Abstract base for scan states, with a shared static companion.
 */
package ixrerex.scanui;

import android.os.Bundle;

import com.ixrerex.defaultui.view.scan.scanstates.ScanState$Companion;

public abstract class ScanState {

    public static final ScanState$Companion companion = new ScanState$Companion(null);

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Stores the runtime subclass's simple name, so a FinishState bundle carries
        // "FinishState".
        bundle.putString("scanStateName", getClass().getSimpleName());
        return bundle;
    }
}
