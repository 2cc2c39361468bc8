/*
 * Contract for components that begin observing an Application when started.
 */
package com.dynatrace.android.sessionreplay.tracking.listeners

import android.app.Application

interface ApplicationWatcher {

    fun startWatch(application: Application)
}
