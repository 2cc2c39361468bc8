/*
 * Holds a single flag for highlights on the screen.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities

data class ScreenCapabilities(
    val highlights: Boolean,
)
