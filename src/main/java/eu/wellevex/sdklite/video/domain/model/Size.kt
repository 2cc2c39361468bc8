/*
 * Immutable integer width and height pair, compared by value.
 */
package eu.wellevex.sdklite.video.domain.model

data class Size(val width: Int, val height: Int)
