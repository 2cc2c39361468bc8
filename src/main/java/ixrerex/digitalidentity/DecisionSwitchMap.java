/*
 * Lookup from Decision ordinal to a case number: SUCCESS maps to 1 and every other decision reads
 * 0.
 */
package ixrerex.digitalidentity;

import com.ixrerex.core.models.DigitalIdentityResultModel;

public abstract class DecisionSwitchMap {
    public static final int[] $SwitchMap$com$ixrerex$core$models$DigitalIdentityResultModel$Decision;

    static {
        int[] iArr = new int[DigitalIdentityResultModel.Decision.values().length];
        // If SUCCESS is missing at run time, the error is caught and that slot stays 0.
        try {
            iArr[DigitalIdentityResultModel.Decision.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ixrerex$core$models$DigitalIdentityResultModel$Decision = iArr;
    }
}
