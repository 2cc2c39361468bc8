/*
 * The Fragment form forwards to the Context form, so a fragment with no context logs nothing.
 * Events go out at info level under the tag "Analytics".
 */
package com.m1.mobile.utils.ext

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment

/**
 * Records a named user event (e.g. "mindy_header_android"). The app bundles no analytics service,
 * so the event goes to the device log.
 */
fun Context.logAnalyticsEvent(eventName: String) {
    Log.i("Analytics", eventName)
}

fun Fragment.logAnalyticsEvent(eventName: String) {
    context?.logAnalyticsEvent(eventName)
}
