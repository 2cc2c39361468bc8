/*
 * Groups fixed defaults for document setup. They are a passport type with a front-only part list
 * and ID3 format, a driving licence type with a front-and-back part list and ID1 format, and a
 * plastic variant. All are static finals created at class load.
 */
package ixrerex.core;

import com.ixrerex.core.data.document.DocumentFormat;
import com.ixrerex.sdk.document.IxrerexDocumentType;
import com.ixrerex.sdk.document.IxrerexDocumentVariant;
import com.ixrerex.sdk.enums.IxrerexCredentialPart;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class DocumentDefaults {
    public static final IxrerexDocumentType defaultType = IxrerexDocumentType.PASSPORT;
    /**
     * Raw List holding only FRONT, so callers must cast its elements to IxrerexCredentialPart.
     */
    public static final List frontPartList = CollectionsKt.listOf(IxrerexCredentialPart.FRONT);
    public static final DocumentFormat defaultFormat = DocumentFormat.ID3;
    public static final IxrerexDocumentType licenseType = IxrerexDocumentType.DRIVING_LICENSE;
    /**
     * Holds FRONT then BACK, in that order.
     */
    public static final List frontBackParts = CollectionsKt.listOf(new IxrerexCredentialPart[]{IxrerexCredentialPart.FRONT, IxrerexCredentialPart.BACK});
    public static final DocumentFormat licenseFormat = DocumentFormat.ID1;
    public static final IxrerexDocumentVariant defaultVariant = IxrerexDocumentVariant.PLASTIC;
}
