/*
 * Each constant carries the code string reported for it: three take theirs from Messages, and
 * API_CALL_ERROR uses its own literal.
 */
package eu.wellevex.sdklite.video.domain.model

import eu.wellevex.sdklite.video.contract.control.Messages

/**
 * Error codes the SDK reports on its own (not sent by the server).
 */
enum class ReportError(val error: String) {
    WEB_RTC_NOT_AVAILABLE(Messages.WEB_RTC_NOT_AVAILABLE),
    CONNECTION_LOST(Messages.CONNECTION_LOST),
    CAMERA_REQUIREMENTS_NOT_SATISFIED(Messages.CAMERA_REQUIREMENTS_NOT_SATISFIED),
    API_CALL_ERROR("Api.CallError")
}
