/*
 * Builds three tables that turn an exposure level, white balance or lens distance ordinal into a
 * fixed case number, so a switch can branch on these stable numbers. The static initializer fills
 * all three once, when the class is first used, and every caller shares the same public arrays.
 */
package ixrerex.camerax;

import com.ixrerex.commons.camera.ExposureLevel;
import com.ixrerex.commons.camera.LensDistance;
import com.ixrerex.commons.camera.WhiteBalance;

public abstract class CameraParamSwitchMap {
	public static final int[] $SwitchMap$com$ixrerex$commons$camera$ExposureLevel;
	public static final int[] $SwitchMap$com$ixrerex$commons$camera$WhiteBalance;
	public static final int[] $SwitchMap$com$ixrerex$commons$camera$LensDistance;

	static {
		// Sized from values().length so every ordinal is a valid index. Constants not assigned
		// below stay 0, which matches no case.
		int[] exposureLevels = new int[ExposureLevel.values().length];
		// Each assignment has its own try block. A constant missing at run time leaves only its
		// entry at 0, and class initialisation still completes.
		try {
			exposureLevels[ExposureLevel.AUTO.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			exposureLevels[ExposureLevel.DEFAULT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			exposureLevels[ExposureLevel.UNDER_EXPOSED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			exposureLevels[ExposureLevel.OVER_EXPOSED.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$commons$camera$ExposureLevel = exposureLevels;
		// Numbers run 1 to 8 in listing order with AUTO and DEFAULT first, so RED gets 3 here but
		// 1 in WhiteBalanceSwitchMap.
		int[] whiteBalances = new int[WhiteBalance.values().length];
		try {
			whiteBalances[WhiteBalance.AUTO.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			whiteBalances[WhiteBalance.DEFAULT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			whiteBalances[WhiteBalance.RED.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			whiteBalances[WhiteBalance.RED_GREEN.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			whiteBalances[WhiteBalance.GREEN.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			whiteBalances[WhiteBalance.GREEN_BLUE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			whiteBalances[WhiteBalance.BLUE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			whiteBalances[WhiteBalance.BLUE_RED.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$commons$camera$WhiteBalance = whiteBalances;
		// MEDIUM comes first here, so DEFAULT gets 4.
		int[] lensDistances = new int[LensDistance.values().length];
		try {
			lensDistances[LensDistance.MEDIUM.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			lensDistances[LensDistance.STRONG.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			lensDistances[LensDistance.AUTO.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			lensDistances[LensDistance.DEFAULT.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		$SwitchMap$com$ixrerex$commons$camera$LensDistance = lensDistances;
	}
}
