/*
 * Assembles a screenshot-saving use case for callers, chaining the use case to an image repository
 * and then to the temporary local-storage image DAO, all built from the given context.
 */
package com.dynatrace.android.sessionreplay.core.injection

import android.content.Context

import com.dynatrace.android.sessionreplay.core.usecases.screenshot.SaveScreenshotUseCase
import com.dynatrace.android.sessionreplay.data.daos.ImageDAO
import com.dynatrace.android.sessionreplay.data.daos.localstorage.LocalStorageImageDAO
import com.dynatrace.android.sessionreplay.data.repositories.ImageRepository

object TempStorageInjection {

    fun getSaveScreenshotUseCase(appContext: Context): SaveScreenshotUseCase {
        // Each call builds a new repository and DAO, so no instance is cached or shared between
        // callers.
        return SaveScreenshotUseCase(getImageRepository(appContext))
    }

    private fun getImageDAO(appContext: Context): ImageDAO = LocalStorageImageDAO.Tmp(appContext)

    private fun getImageRepository(appContext: Context): ImageRepository =
        ImageRepository(getImageDAO(appContext))
}
