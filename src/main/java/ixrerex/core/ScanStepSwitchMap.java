/*
 * Maps scan step ordinals: IMAGE_TAKEN to 1, NEXT_PART to 2, CAN_FINISH to 3. Every other step
 * stays 0. The numbers differ from ScanRetrySwitchMap, where IMAGE_TAKEN is 2.
 */
package ixrerex.core;

import com.ixrerex.sdk.enums.IxrerexScanStep;

public abstract class ScanStepSwitchMap {
	public static final int[] $SwitchMap$com$ixrerex$sdk$enums$IxrerexScanStep;

	static {
		int[] scanSteps = new int[IxrerexScanStep.values().length];
		try {
			scanSteps[IxrerexScanStep.IMAGE_TAKEN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.NEXT_PART.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			scanSteps[IxrerexScanStep.CAN_FINISH.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$sdk$enums$IxrerexScanStep = scanSteps;
	}
}
