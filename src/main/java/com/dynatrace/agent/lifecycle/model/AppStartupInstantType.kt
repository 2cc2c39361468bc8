/*
 * Names each startup timing point for the application and the activity, with a start and end pair
 * per lifecycle step; value holds a dotted string key for each point.
 */
package com.dynatrace.agent.lifecycle.model

internal enum class AppStartupInstantType(val value: String) {
    /**
     * Neither activity listener raises the APPLICATION_* instants.
     */
    APPLICATION_CREATE_START("android.application.on_create.start_time"),
    APPLICATION_CREATE_END("android.application.on_create.end_time"),
    ACTIVITY_CREATE_START("android.activity.on_create.start_time"),
    ACTIVITY_CREATE_END("android.activity.on_create.end_time"),
    ACTIVITY_START_START("android.activity.on_start.start_time"),
    ACTIVITY_START_END("android.activity.on_start.end_time"),
    ACTIVITY_RESUME_START("android.activity.on_resume.start_time"),
    ACTIVITY_RESUME_END("android.activity.on_resume.end_time"),
}
