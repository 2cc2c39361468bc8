package com.dynatrace.android.agent.metrics;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import com.dynatrace.android.agent.Global;
import com.dynatrace.android.agent.util.SdkVersionProvider;
import com.dynatrace.android.agent.util.Utility;

/**
 * Detects whether the device is currently connected via 5G Non-Standalone (NSA).
 *
 * <p>On API 31+ a {@link TelephonyCallback.DisplayInfoListener} is registered to observe override
 * network type changes delivered by the OS. On older API levels the detector is a no-op and
 * {@link #is5gNsa()} always returns {@code false}.
 */
class NonStandalone5gNetworkDetector {

    private static final String LOGTAG = Global.LOG_PREFIX + "NonStandalone5gNetworkDetector";

    private final Context context;
    private final SdkVersionProvider sdkVersionProvider;

    /**
     * Cached override network type updated by the DisplayInfoListener callback.
     */
    volatile int overrideNetworkType = TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE;

    NonStandalone5gNetworkDetector(Context context, SdkVersionProvider sdkVersionProvider) {
        this.context            = context;
        this.sdkVersionProvider = sdkVersionProvider;
    }

    /**
     * Registers the telephony display-info callback.
     * Only active on API 31+; no-op on older devices.
     */
    void register() {
        int apiLevel = sdkVersionProvider.sdkVersion();
        // registerTelephonyCallback and TelephonyCallback exist only from API 31 (S); calling them
        // on older devices would fail, so the field keeps OVERRIDE_NETWORK_TYPE_NONE there.
        if (apiLevel >= Build.VERSION_CODES.S) {
            registerCallback();
        }
    }

    /**
     * Returns {@code true} when 5G Non-Standalone (NSA) is currently active.
     * Always returns {@code false} on API < 31 or when the callback has not fired yet.
     */
    boolean is5gNsa() {
        // Reads the volatile field once so all three comparisons see the same value while the
        // callback may write concurrently.
        int overrideNetType = overrideNetworkType;
        // NR_ADVANCED is counted as NSA here alongside the two NSA override types.
        return overrideNetType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA ||
                overrideNetType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE ||
                overrideNetType == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
    }

    // -------------------------------------------------------------------------
    // Callback
    // -------------------------------------------------------------------------

    private class DisplayInfoCallback extends TelephonyCallback
            implements TelephonyCallback.DisplayInfoListener {

        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo telephonyDisplayInfo) {
            if (telephonyDisplayInfo != null) {
                // Written on the main executor and read from other threads, which is why the field
                // is volatile; a null info keeps the last known value instead of resetting it.
                overrideNetworkType = telephonyDisplayInfo.getOverrideNetworkType();
            }
        }
    }

    // -------------------------------------------------------------------------
    // Registration
    // -------------------------------------------------------------------------

    private void registerCallback() {
        // A null context leaves the detector permanently in its default state, reporting false.
        if (context == null) return;
        // Registration can throw, for example a SecurityException when permissions are missing;
        // any failure only logs and leaves detection reporting false.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The callback is created inline and no reference is kept, so it is never
                // unregistered and stays registered for the lifetime of the TelephonyManager
                // listener.
                tm.registerTelephonyCallback(context.getMainExecutor(), new DisplayInfoCallback());
            }
        } catch (Exception e) {
            if (Global.DEBUG) Utility.zlogW(LOGTAG, "Failed to register display info callback: " + e.getMessage());
        }
    }
}
