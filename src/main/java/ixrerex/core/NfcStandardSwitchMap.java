/*
 * Maps NfcStandard ordinals to case numbers. Only ICAO9303 gets 1, and every other standard stays
 * 0 and hits the default branch.
 */
package ixrerex.core;

import com.ixrerex.core.enums.NfcStandard;

public abstract class NfcStandardSwitchMap {
	public static final int[] $SwitchMap$com$ixrerex$core$enums$NfcStandard;

	static {
		int[] standards = new int[NfcStandard.values().length];
		try {
			standards[NfcStandard.ICAO9303.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$core$enums$NfcStandard = standards;
	}
}
