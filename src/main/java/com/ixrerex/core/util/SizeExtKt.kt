/*
 * Adds a width/height ratio and conversion to the camera Size type.
 */
package com.ixrerex.core.util

val android.util.Size.ratio: Float
    get() = width.toFloat() / height

fun android.util.Size.toIxrerexSize(): com.ixrerex.commons.camera.Size = com.ixrerex.commons.camera.Size(width, height)
