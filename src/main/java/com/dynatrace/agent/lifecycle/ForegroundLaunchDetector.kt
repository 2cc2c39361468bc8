package com.dynatrace.agent.lifecycle

/**
 * Decides whether an application-create callback may start a cold startup.
 */
internal interface ForegroundLaunchDetector {

    /**
     * Whether the app process was started to bring the app into the foreground.
     */
    fun isForegroundLaunch(): Boolean
}
