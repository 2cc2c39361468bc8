/*
 * Builds the use cases that create, read, save and delete data jobs, all sharing the one
 * DataJobRepository passed in. Each call returns a new instance and nothing is cached.
 * createDataJobsUseCase joins session lookup, a private save use case, beacon building from JSON
 * and serialized-data creation into one sync job creator.
 */
package com.dynatrace.android.sessionreplay.core.usecases.datajob.factories

import com.dynatrace.android.sessionreplay.core.usecases.beacon.factories.BeaconUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.datajob.CreateSyncDataJobsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.datajob.DeleteAllDataJobsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.datajob.DeleteDataJobUseCase
import com.dynatrace.android.sessionreplay.core.usecases.datajob.GetDataJobsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.datajob.SaveDataJobUseCase
import com.dynatrace.android.sessionreplay.core.usecases.json.SessionJsonUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.session.factories.SessionUseCaseFactory
import com.dynatrace.android.sessionreplay.data.repositories.DataJobRepository

internal class DataJobUseCaseFactory(
    private val sessionUseCaseFactory: SessionUseCaseFactory,
    private val dataJobRepository: DataJobRepository,
    private val beaconUseCaseFactory: BeaconUseCaseFactory,
    private val sessionJsonUseCaseFactory: SessionJsonUseCaseFactory,
) {

    /**
     * Takes getSessionUseCase from the session factory and the CreateSerializedDataUseCase from
     * the JSON factory's property. The save use case is built here, so it writes through this
     * factory's repository.
     */
    fun createDataJobsUseCase(): CreateSyncDataJobsUseCase = CreateSyncDataJobsUseCase(
        getSessionsUseCase = this.sessionUseCaseFactory.getSessionUseCase,
        saveDataJobUseCase = saveDataJobUseCase(),
        buildBeaconsFromJSONUseCase = beaconUseCaseFactory.buildBeaconsFromJSONUseCase,
        sessionJsonUseCaseFactory = sessionJsonUseCaseFactory.sessionJsonUseCaseFactory,
    )

    fun getDataJobUseCase(): GetDataJobsUseCase = GetDataJobsUseCase(dataJobRepository)

    /**
     * Private, so job saving is reachable only inside the use case returned by
     * createDataJobsUseCase.
     */
    private fun saveDataJobUseCase(): SaveDataJobUseCase = SaveDataJobUseCase(dataJobRepository)

    fun deleteDataJobUseCase(): DeleteDataJobUseCase = DeleteDataJobUseCase(dataJobRepository)

    fun deleteAllDataJobsUseCase(): DeleteAllDataJobsUseCase =
        DeleteAllDataJobsUseCase(dataJobRepository)
}
