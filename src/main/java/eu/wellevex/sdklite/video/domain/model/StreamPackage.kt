/*
 * Stream data chunk and its kind; lastStream defaults to false, and the generated overloads give
 * Java callers the same default.
 */
package eu.wellevex.sdklite.video.domain.model

class StreamPackage @JvmOverloads constructor(
    val data: ByteArray,
    val type: StreamPackageType,
    val lastStream: Boolean = false
)
