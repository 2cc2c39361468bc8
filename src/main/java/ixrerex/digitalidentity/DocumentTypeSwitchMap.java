/*
 * The lookup is built once during class initialization and sized to the enum's constant count at
 * run time.
 */
package ixrerex.digitalidentity;

import com.ixrerex.sdk.document.IxrerexDigitalDocumentType;

/**
 * Maps IxrerexDigitalDocumentType ordinals: EIDAS to 1, TRUST_CHECK to 2, any other type to 0.
 */
public abstract class DocumentTypeSwitchMap {
    public static final int[] $SwitchMap$com$ixrerex$sdk$document$IxrerexDigitalDocumentType;

    static {
        // Because the array is as long as values(), indexing it by any constant's ordinal stays
        // within bounds.
        int[] iArr = new int[IxrerexDigitalDocumentType.values().length];
        try {
            iArr[IxrerexDigitalDocumentType.EIDAS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // Each entry has its own try, so a missing constant leaves only its own slot at 0.
        try {
            iArr[IxrerexDigitalDocumentType.TRUST_CHECK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ixrerex$sdk$document$IxrerexDigitalDocumentType = iArr;
    }
}
