/*
 * Defines file-private constants for retry delay, attempt limit and millisecond conversion.
 */
package com.dynatrace.android.sessionreplay.core.scheduler

// Retry backoff settings
private const val FIRST_ATTEMPT_RETRY_SECONDS = 30L
private const val MAX_RETRIES = 4
private const val MILLIS_IN_SECOND = 1000
