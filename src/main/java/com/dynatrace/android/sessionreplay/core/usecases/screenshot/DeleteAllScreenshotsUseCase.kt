/*
 * Deletes stored screenshots through ImageRepository.deleteAll, passing along a set of strings to
 * exclude, and reduces the repository's answer to either its Long data on success or a bare Unit
 * error.
 */
package com.dynatrace.android.sessionreplay.core.usecases.screenshot

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.data.repositories.ImageRepository
import com.dynatrace.android.sessionreplay.model.Result

class DeleteAllScreenshotsUseCase internal constructor(
    private val imageRepository: ImageRepository
) : UseCase<
        DeleteAllScreenshotsUseCase.DeleteAllScreenshotsUseCaseParams,
        Result<Long, Unit>> {

    override fun start(params: DeleteAllScreenshotsUseCaseParams): Result<Long, Unit> {
        val result = imageRepository.deleteAll(params.exceptions)
        if (result is Result.Success) {
            return Result.Success(result.data)
        }

        // Any non-success result loses its error detail here, so callers learn only that the
        // deletion failed, not why.
        return Result.Error(Unit)
    }

    data class DeleteAllScreenshotsUseCaseParams(val exceptions: Set<String> = emptySet()) : UseCase.Params()
}
