/*
 * Carries one error record: a numeric id, a Long date, and error and message text.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.compose

data class ErrorReportDetail(
    val errorId: Int,
    val date: Long,
    val error: String,
    val message: String
)
