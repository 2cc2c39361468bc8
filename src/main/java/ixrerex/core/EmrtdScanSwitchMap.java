/*
 * Builds two ordinal-to-case tables. One maps scan modes: IXREREX_PREMIUM to 1, IXREREX_LIVENESS
 * to 2, FACE_MANUAL to 3. The other maps eMRTD statuses: SUCCESS to 1, NOT_PERFORMED to 2.
 * Unlisted constants stay 0. The ScanMode numbers differ from those in ScanModeSwitchMap.
 */
package ixrerex.core;

import com.ixrerex.core.data.ScanMode;
import com.ixrerex.core.enums.EMRTDStatus;

public abstract class EmrtdScanSwitchMap {
	public static final int[] $SwitchMap$com$ixrerex$core$data$ScanMode;
	public static final int[] $SwitchMap$com$ixrerex$core$enums$EMRTDStatus;

	static {
		int[] scanModes = new int[ScanMode.values().length];
		try {
			scanModes[ScanMode.IXREREX_PREMIUM.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			scanModes[ScanMode.IXREREX_LIVENESS.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			scanModes[ScanMode.FACE_MANUAL.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$core$data$ScanMode = scanModes;
		int[] statuses = new int[EMRTDStatus.values().length];
		try {
			statuses[EMRTDStatus.SUCCESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			statuses[EMRTDStatus.NOT_PERFORMED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$core$enums$EMRTDStatus = statuses;
	}
}
