/*
 * attach registers one callback that receives each change of the overscroll state.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

/**
 * Tells onOverscrollChanged when a view starts (true) and stops (false) being pulled past its
 * scroll edge.
 */
interface OverscrollDetector {
    fun attach(onOverscrollChanged: (Boolean) -> Unit)
}
