/*
 * Abstract scan state base that holds a shared static companion instance, created when the class
 * loads.
 */
package ixrerex.scanui;

import com.ixrerex.defaultui.view.scan.scanstates.IDScanState$Companion;

public abstract class IdScanStateBase extends ScanState {

    public static final IDScanState$Companion idScanCompanion = new IDScanState$Companion(null);
}
