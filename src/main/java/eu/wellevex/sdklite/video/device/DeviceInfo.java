/*
 * Builds a text summary of the device's brand, model and hardware, and reports whether the
 * hardware name is absent from a fixed list.
 */
package eu.wellevex.sdklite.video.device;

import android.os.Build;

import java.util.Collections;
import java.util.List;

public class DeviceInfo {
    private static List<String> rtcHardwareBlacklist;
    static {
        rtcHardwareBlacklist = Collections.singletonList("samsungexynos7580");
    }

    public static String getDeviceInfo() {
        return "Brand: " + android.os.Build.BRAND + ", Model: " + android.os.Build.MODEL + ", Hardware: " + android.os.Build.HARDWARE;
    }

    public static boolean isRTCHWSupported() {
        // Matching is exact and case-sensitive against Build.HARDWARE.
        return !rtcHardwareBlacklist.contains(Build.HARDWARE);
    }
}
