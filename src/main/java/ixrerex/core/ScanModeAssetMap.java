/*
 * Maps each listed AssetScanMode to the asset names it needs: two names for DOCFINDER and one for
 * IXREREX_LIVENESS. Other modes have no entry, so get returns null.
 */
package ixrerex.core;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class ScanModeAssetMap {
	public static final HashMap assetsByMode = MapsKt.hashMapOf(
			TuplesKt.to(AssetScanMode.DOCFINDER, new String[]{"docfinderModel", "classifierOnDeviceV2"}),
			TuplesKt.to(AssetScanMode.IXREREX_LIVENESS, new String[]{"livenessAssets"}));
}
