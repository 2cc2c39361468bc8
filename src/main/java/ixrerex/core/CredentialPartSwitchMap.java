/*
 * Builds two ordinal-to-case tables, one for credential parts and one for scan steps. The static
 * initializer fills both once, when the class is first used. Each entry sits in its own try block,
 * so a constant missing at run time leaves that entry 0 and initialisation still completes.
 */
package ixrerex.core;

import com.ixrerex.sdk.enums.IxrerexCredentialPart;
import com.ixrerex.sdk.enums.IxrerexScanStep;

public abstract class CredentialPartSwitchMap {
	public static final int[] $SwitchMap$com$ixrerex$sdk$enums$IxrerexCredentialPart;
	public static final int[] $SwitchMap$com$ixrerex$sdk$enums$IxrerexScanStep;

	static {
		// Parts are numbered 1 to 7 in listing order, from FRONT to DIGITAL. The array length
		// equals values().length, so any ordinal indexes safely, and unlisted parts stay 0.
		int[] credentialParts = new int[IxrerexCredentialPart.values().length];
		try {
			credentialParts[IxrerexCredentialPart.FRONT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			credentialParts[IxrerexCredentialPart.BACK.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			credentialParts[IxrerexCredentialPart.MULTIPART.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			credentialParts[IxrerexCredentialPart.NFC.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			credentialParts[IxrerexCredentialPart.FACE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			credentialParts[IxrerexCredentialPart.DOCUMENT.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			credentialParts[IxrerexCredentialPart.DIGITAL.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$sdk$enums$IxrerexCredentialPart = credentialParts;
		// Steps are numbered 1 to 15 in listing order. For example, IMAGE_TAKEN gives 8 here but 2
		// in ScanRetrySwitchMap and 1 in ScanStepSwitchMap, so a switch must use the table its
		// case numbers match.
		int[] scanSteps = new int[IxrerexScanStep.values().length];
		try {
			scanSteps[IxrerexScanStep.PREPARE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.STARTED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.ATTACH_ACTIVITY.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.ATTACH_FILE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.DIGITAL_IDENTITY_VIEW.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.SCAN_VIEW.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.THIRD_PARTY_VERIFICATION.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.IMAGE_TAKEN.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.NEXT_PART.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.PROCESSING.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.CONFIRMATION_VIEW.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.REJECT_VIEW.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.RETRY.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.CAN_FINISH.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.ADDON_SCAN_PART.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$sdk$enums$IxrerexScanStep = scanSteps;
	}
}
