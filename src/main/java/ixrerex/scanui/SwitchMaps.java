/*
 * Three independent arrays are built in one static initializer, each sized to its enum's constant
 * count and filled by ordinal, so any unlisted constant reads 0 in its own array.
 */
package ixrerex.scanui;

import com.ixrerex.sdk.document.IxrerexDigitalDocumentType;
import com.ixrerex.sdk.enums.IxrerexScanMode;
import com.ixrerex.sdk.enums.IxrerexScanStep;

/**
 * Three lookups: document types EIDAS to 1 and TRUST_CHECK to 2; scan modes IXREREX_LIVENESS,
 * IXREREX_PREMIUM, FACE_MANUAL, WEB to 1 through 4; scan steps RETRY to ADDON_SCAN_PART to 1 through
 * 6.
 */
public abstract class SwitchMaps {
    public static final int[] $SwitchMap$com$ixrerex$sdk$document$IxrerexDigitalDocumentType;
    public static final int[] $SwitchMap$com$ixrerex$sdk$enums$IxrerexScanMode;
    public static final int[] $SwitchMap$com$ixrerex$sdk$enums$IxrerexScanStep;

    static {
        // Document types use the same numbering as DocumentTypeSwitchMap: EIDAS reads 1 and
        // TRUST_CHECK reads 2.
        int[] iArr = new int[IxrerexDigitalDocumentType.values().length];
        // Each try guards one constant; a missing one leaves its slot at 0 without stopping the
        // other entries or the later arrays.
        try {
            iArr[IxrerexDigitalDocumentType.EIDAS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IxrerexDigitalDocumentType.TRUST_CHECK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ixrerex$sdk$document$IxrerexDigitalDocumentType = iArr;
        // Scan modes are numbered differently from ScanModeSwitchMap, so the two arrays cannot be
        // swapped: FACE_MANUAL reads 3 here but 2 there.
        int[] iArr2 = new int[IxrerexScanMode.values().length];
        try {
            // IXREREX_LIVENESS reads 1 here but 3 in ScanModeSwitchMap, and BARCODE and DOCFINDER
            // read 0 here.
            iArr2[IxrerexScanMode.IXREREX_LIVENESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[IxrerexScanMode.IXREREX_PREMIUM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[IxrerexScanMode.FACE_MANUAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr2[IxrerexScanMode.WEB.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ixrerex$sdk$enums$IxrerexScanMode = iArr2;
        // Scan steps in order: RETRY reads 1, REJECT_VIEW 2, STARTED 3, NEXT_PART 4,
        // CONFIRMATION_VIEW 5 and ADDON_SCAN_PART 6.
        int[] iArr3 = new int[IxrerexScanStep.values().length];
        try {
            iArr3[IxrerexScanStep.RETRY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr3[IxrerexScanStep.REJECT_VIEW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr3[IxrerexScanStep.STARTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr3[IxrerexScanStep.NEXT_PART.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr3[IxrerexScanStep.CONFIRMATION_VIEW.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr3[IxrerexScanStep.ADDON_SCAN_PART.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // The last field is assigned only after all six step entries have been attempted.
        $SwitchMap$com$ixrerex$sdk$enums$IxrerexScanStep = iArr3;
    }
}
