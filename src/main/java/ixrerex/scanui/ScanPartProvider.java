/*
 * Single-method contract for anything that can supply its scan part.
 */
package ixrerex.scanui;

import com.ixrerex.sdk.scanpart.IxrerexScanPart;

public interface ScanPartProvider {
    IxrerexScanPart getScanPart();
}
