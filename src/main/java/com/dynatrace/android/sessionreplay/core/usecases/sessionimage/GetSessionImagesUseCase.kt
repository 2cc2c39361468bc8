/*
 * Returns the stored images for a visit; on a repository error it logs and returns an empty list,
 * so callers see a failure the same way as a visit with no images.
 */
package com.dynatrace.android.sessionreplay.core.usecases.sessionimage

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.data.repositories.SessionImageRepository
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.SessionImage

internal class GetSessionImagesUseCase(
    private val sessionImageRepository: SessionImageRepository
) : UseCase<String, List<SessionImage>> {

    override fun start(visitId: String): List<SessionImage> {
        return when (val images = sessionImageRepository.getByVisitId(visitId)) {
            is Result.Success -> images.data
            is Result.Error -> {
                DTLogger.error("Error getting images for session $visitId: ${images.error}")
                emptyList()
            }
        }
    }
}
