/*
 * Answers a UIRequest with the view metadata and full screenshot it asks for, using the view named
 * in the request or else the current UI state's view. Each part is built only when its flag is
 * set. A requested part that can't be produced throws InvalidUiStateException, and doRequest turns
 * that into a UIResponse carrying only the error code.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.graphics.Bitmap

import com.dynatrace.android.sessionreplay.tracking.helpers.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.model.ViewMetadata
import com.dynatrace.android.sessionreplay.tracking.request.UIRequest
import com.dynatrace.android.sessionreplay.tracking.request.UIResponse

internal class RequestTracker(
    private val uiState: UIState,
    private val screenshotHandler: ScreenshotHandler
) {

    fun doRequest(request: UIRequest): UIResponse {
        return try {
            // A view supplied in the request takes precedence over the tracked current view.
            val currentView: UIView? = if (request.withView != null) {
                UIView(request.withView!!)
            } else {
                uiState.getCurrentView()
            }
            // Metadata is built before the screenshot, so when both fail the response reports
            // NO_VIEW_METADATA and no screenshot is taken.
            UIResponse(
                viewMetadata = getCurrentViewMetadata(request, currentView),
                fullScreenshot = getBitmap(request, currentView)
            )
        } catch (e: InvalidUiStateException) {
            UIResponse(
                error = e.responseError
            )
        }
    }

    private fun getCurrentViewMetadata(request: UIRequest, currentView: UIView?): ViewMetadata? =
        if (request.withViewMetadata) {
            if (currentView == null) {
                throw InvalidUiStateException(UIResponse.Error.NO_VIEW_METADATA)
            }
            currentView.metadata ?: throw InvalidUiStateException(UIResponse.Error.NO_VIEW_METADATA)
        } else {
            null
        }

    private fun getBitmap(request: UIRequest, currentView: UIView?): Bitmap? =
        if (request.withFullScreenshot) {
            // A null result from the screenshot handler also falls through to NO_BITMAP via the
            // elvis.
            currentView?.let {
                screenshotHandler.takeScreenshot(it)
            } ?: throw InvalidUiStateException(UIResponse.Error.NO_BITMAP)
        } else {
            null
        }

    /**
     * Private and inner, so it is only thrown and caught within this class and never reaches
     * callers.
     */
    private inner class InvalidUiStateException(val responseError: UIResponse.Error) : IllegalStateException()
}
