/*
 * Scan part provider that also exposes a credential sub-part and the document it belongs to.
 */
package ixrerex.scanui;

import com.ixrerex.sdk.document.IxrerexDocument;
import com.ixrerex.sdk.enums.IxrerexCredentialPart;

public interface DocumentCredential extends ScanPartProvider {
    IxrerexCredentialPart getCredentialSubPart();

    IxrerexDocument getDocument();
}
