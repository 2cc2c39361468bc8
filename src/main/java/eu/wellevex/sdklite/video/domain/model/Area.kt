/*
 * Integer rectangle as an x, y position plus width and height.
 */
package eu.wellevex.sdklite.video.domain.model

data class Area(val x: Int, val y: Int, val width: Int, val height: Int)
