/*
 * Maps IxrerexDataCenter ordinals to case numbers: EU to 1, US to 2 and SG to 3. Any other data
 * center stays 0 and falls to the default branch.
 */
package ixrerex.core;

import com.ixrerex.sdk.enums.IxrerexDataCenter;

public abstract class DataCenterSwitchMap {
	public static final int[] $SwitchMap$com$ixrerex$sdk$enums$IxrerexDataCenter;

	static {
		int[] dataCenters = new int[IxrerexDataCenter.values().length];
		try {
			dataCenters[IxrerexDataCenter.EU.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			dataCenters[IxrerexDataCenter.US.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			dataCenters[IxrerexDataCenter.SG.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$sdk$enums$IxrerexDataCenter = dataCenters;
	}
}
