/*
 * Holds the current visit id and a synchronized set of session image strings.
 */
package com.dynatrace.android.sessionreplay.core

import java.util.Collections
import java.util.HashSet

internal class TrackingState {
    var currentVisitId: String? = null
    val sessionImages: MutableSet<String> = Collections.synchronizedSet(HashSet())
}
