/*
 * The lookup is built once at class initialization; callers index it with a part's ordinal to get
 * a dense case number.
 */
package ixrerex.scanui;

import com.ixrerex.sdk.enums.IxrerexCredentialPart;

/**
 * Maps IxrerexCredentialPart ordinals to the numbers 1 through 7, in the order FRONT, BACK,
 * DOCUMENT, DIGITAL, FACE, MULTIPART, NFC. An unlisted part reads 0.
 */
public abstract class CredentialPartSwitchMap {
    public static final int[] $SwitchMap$com$ixrerex$sdk$enums$IxrerexCredentialPart;

    static {
        // The array is as long as the enum's constant count at run time, so every ordinal is in
        // range even if constants are added.
        int[] iArr = new int[IxrerexCredentialPart.values().length];
        // Each assignment is guarded on its own: if a listed constant is absent at run time, the
        // NoSuchFieldError is caught, only that slot stays 0, and the rest still fill in.
        try {
            iArr[IxrerexCredentialPart.FRONT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IxrerexCredentialPart.BACK.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IxrerexCredentialPart.DOCUMENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IxrerexCredentialPart.DIGITAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IxrerexCredentialPart.FACE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IxrerexCredentialPart.MULTIPART.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[IxrerexCredentialPart.NFC.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // The field is assigned only after all seven slots have been attempted.
        $SwitchMap$com$ixrerex$sdk$enums$IxrerexCredentialPart = iArr;
    }
}
