/*
 * Holds one pending destination, and consume hands it out once by clearing it as it reads.
 */
package com.m1.mobile.deeplink

object PendingDeeplink {
    private var destination: DeeplinkDestination? = null

    fun set(value: DeeplinkDestination?) {
        destination = value
    }

    fun consume(): DeeplinkDestination? = destination.also { destination = null }

    fun clear() {
        destination = null
    }
}
