/*
 * Pairs a session's start and end times, in milliseconds as passed to Date.
 */
package com.dynatrace.android.sessionreplay.core.usecases.datajob

internal class SessionTimeInfo(val startTime: Long, val endTime: Long)
