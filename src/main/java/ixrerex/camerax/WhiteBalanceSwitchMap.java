/*
 * Numbers the six colour white balance constants 1 to 6, from RED to BLUE_RED. AUTO and DEFAULT
 * are never assigned, so they stay 0 and hit no case. For example, GREEN gives 3 here but 5 in
 * CameraParamSwitchMap, so a switch must read the table that its case numbers were written for.
 */
package ixrerex.camerax;

import com.ixrerex.commons.camera.WhiteBalance;

public abstract class WhiteBalanceSwitchMap {
	public static final int[] $SwitchMap$com$ixrerex$commons$camera$WhiteBalance;

	static {
		int[] whiteBalances = new int[WhiteBalance.values().length];
		try {
			whiteBalances[WhiteBalance.RED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			whiteBalances[WhiteBalance.RED_GREEN.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			whiteBalances[WhiteBalance.GREEN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			whiteBalances[WhiteBalance.GREEN_BLUE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			whiteBalances[WhiteBalance.BLUE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			whiteBalances[WhiteBalance.BLUE_RED.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$commons$camera$WhiteBalance = whiteBalances;
	}
}
