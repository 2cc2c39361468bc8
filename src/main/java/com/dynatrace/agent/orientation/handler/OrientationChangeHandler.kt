/*
 * Contract for receiving screen orientation values as plain integers.
 */
package com.dynatrace.agent.orientation.handler

interface OrientationChangeHandler {
    fun notifyChange(orientation: Int)
}
