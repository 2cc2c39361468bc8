/*
 * The lookup is filled once at class initialization and sized to the enum's constant count, so any
 * mode's ordinal indexes in range.
 */
package ixrerex.scanui;

import com.ixrerex.sdk.enums.IxrerexScanMode;

/**
 * Maps IxrerexScanMode ordinals: BARCODE to 1, FACE_MANUAL to 2, IXREREX_LIVENESS to 3, DOCFINDER to
 * 4, and any other mode to 0.
 */
public abstract class ScanModeSwitchMap {
    public static final int[] $SwitchMap$com$ixrerex$sdk$enums$IxrerexScanMode;

    static {
        int[] iArr = new int[IxrerexScanMode.values().length];
        // A constant missing at run time raises NoSuchFieldError, which is caught here so that the
        // remaining entries still fill and that slot reads 0.
        try {
            iArr[IxrerexScanMode.BARCODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IxrerexScanMode.FACE_MANUAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IxrerexScanMode.IXREREX_LIVENESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IxrerexScanMode.DOCFINDER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ixrerex$sdk$enums$IxrerexScanMode = iArr;
    }
}
