/*
 * Maps scan step ordinals for the retry flow: RETRY to 1, IMAGE_TAKEN to 2, CAN_FINISH to 3. Every
 * other step stays 0 and reaches only the default branch.
 */
package ixrerex.core;

import com.ixrerex.sdk.enums.IxrerexScanStep;

public abstract class ScanRetrySwitchMap {
	public static final int[] $SwitchMap$com$ixrerex$sdk$enums$IxrerexScanStep;

	static {
		int[] scanSteps = new int[IxrerexScanStep.values().length];
		try {
			scanSteps[IxrerexScanStep.RETRY.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.IMAGE_TAKEN.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.CAN_FINISH.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$sdk$enums$IxrerexScanStep = scanSteps;
	}
}
