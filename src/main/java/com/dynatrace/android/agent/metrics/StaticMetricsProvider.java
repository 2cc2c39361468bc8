/*
 * Declares getters for fixed device facts: operating system, root status, screen size,
 * manufacturer and model.
 */
package com.dynatrace.android.agent.metrics;

public interface StaticMetricsProvider {
    String getOsName();
    String getOsVersion();
    boolean getDeviceIsRooted();
    int getDeviceScreenWidth();
    int getDeviceScreenHeight();
    String getDeviceManufacturer();
    String getDeviceModelIdentifier();
}
