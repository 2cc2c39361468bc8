/*
 * Scan state that carries one showSuccess flag; it is written into a bundle and compared by that
 * flag alone.
 */
package ixrerex.scanui;

import android.os.Bundle;

public final class FinishState extends ScanState {

    public final boolean showSuccess;

    public FinishState(boolean showSuccess) {
        this.showSuccess = showSuccess;
    }

    @Override
    public final Bundle toBundle() {
        // Starting from the base bundle keeps its scanStateName entry, and the flag is added under
        // scanStateShowSuccess.
        Bundle bundle = super.toBundle();
        bundle.putBoolean("scanStateShowSuccess", this.showSuccess);
        return bundle;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FinishState)) {
            return false;
        }
        FinishState finishState = (FinishState) other;
        return this.showSuccess == finishState.showSuccess;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode yields 1231 for true and 1237 for false, which stays consistent with
        // equals on the flag.
        return Boolean.hashCode(this.showSuccess);
    }

    @Override
    public final String toString() {
        return "Finish(showSuccess=" + this.showSuccess + ')';
    }
}
