/*
 * Builds two tables once at class load. The first is sized by ProcessState.values() and holds case
 * 1 at one index. The second numbers ScanMode ordinals 1 to 9 from DOCFINDER to WEB, like
 * ScanModeFullSwitchMap. Unassigned entries stay 0 and match no case.
 */
package ixrerex.core;

import com.ixrerex.core.data.ScanMode;

public abstract class ScanModeSwitchMap {
	public static final int[] $SwitchMap$ixrerex$core$ProcessState;
	public static final int[] $SwitchMap$com$ixrerex$core$data$ScanMode;

	static {
		int[] processStates = new int[ProcessState.values().length];
		try {
			ProcessState finished = ProcessState.FINISHED;
			processStates[4] = 1;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$ixrerex$core$ProcessState = processStates;
		// Every ordinal is a valid index here, so a mode missing from the list below reads 0.
		int[] scanModes = new int[ScanMode.values().length];
		try {
			scanModes[ScanMode.DOCFINDER.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			scanModes[ScanMode.PDF417.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			scanModes[ScanMode.FACE_MANUAL.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			scanModes[ScanMode.MANUAL.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			scanModes[ScanMode.NFC.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			scanModes[ScanMode.IXREREX_LIVENESS.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			scanModes[ScanMode.IXREREX_PREMIUM.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			scanModes[ScanMode.FILE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			scanModes[ScanMode.WEB.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$core$data$ScanMode = scanModes;
	}
}
