/*
 * Maps IxrerexCredentialPart ordinals to case numbers, FRONT to 1 and BACK to 2. Every other part
 * stays 0 and reaches only a default branch.
 */
package ixrerex.core;

import com.ixrerex.sdk.enums.IxrerexCredentialPart;

public abstract class CredentialPartFrontBackMap {
	public static final int[] $SwitchMap$com$ixrerex$sdk$enums$IxrerexCredentialPart;

	static {
		int[] credentialParts = new int[IxrerexCredentialPart.values().length];
		try {
			credentialParts[IxrerexCredentialPart.FRONT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			credentialParts[IxrerexCredentialPart.BACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$sdk$enums$IxrerexCredentialPart = credentialParts;
	}
}
