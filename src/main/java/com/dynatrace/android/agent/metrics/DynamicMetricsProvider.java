/*
 * Declares getters for device metrics that may change while the app runs.
 */
package com.dynatrace.android.agent.metrics;

import android.location.Location;

public interface DynamicMetricsProvider {
    String getNetworkConnectionType();
    String getNetworkConnectionSubtype();
    String getNetworkCarrierName();
    int getDeviceOrientation();
    /**
     * Boxed Integer, unlike the int orientation, so null is allowed.
     */
    Integer getDeviceBatteryLevel();
    Location getGeoLocation();
}
