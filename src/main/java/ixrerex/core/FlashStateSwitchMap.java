package ixrerex.core;

import com.ixrerex.sdk.enums.IxrerexFlashState;

/**
 * Lookup from IxrerexFlashState ordinal to a case number; ON maps to 1, OFF to 2, and other
 * constants to 0.
 */
public abstract class FlashStateSwitchMap {
    public static final int[] $SwitchMap$com$ixrerex$sdk$enums$IxrerexFlashState;

    static {
        int[] iArr = new int[IxrerexFlashState.values().length];
        try {
            iArr[IxrerexFlashState.ON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IxrerexFlashState.OFF.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ixrerex$sdk$enums$IxrerexFlashState = iArr;
    }
}
