/*
 * Builds session-related use cases on demand from one SessionRepository and the log and
 * serialization factories. Each property has a custom getter, so every read constructs a new use
 * case instead of returning a cached one. Most of them wrap only the repository. getSessionUseCase
 * also gets a log-saving use case from the log factory. createSessionChunkUseCase uses no
 * repository at all and is assembled from factory-supplied use cases.
 */
package com.dynatrace.android.sessionreplay.core.usecases.session.factories

import com.dynatrace.android.sessionreplay.core.usecases.log.factories.LogUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.serialization.factories.SerializationUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.session.CreateSessionChunkUseCase
import com.dynatrace.android.sessionreplay.core.usecases.session.DeleteAllSessionsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.session.DeleteSessionUseCase
import com.dynatrace.android.sessionreplay.core.usecases.session.GetAllSessionsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.session.GetSessionUseCase
import com.dynatrace.android.sessionreplay.core.usecases.session.SaveSessionUseCase
import com.dynatrace.android.sessionreplay.core.usecases.session.UpdateSessionVisitIdUseCase
import com.dynatrace.android.sessionreplay.data.repositories.SessionRepository

internal class SessionUseCaseFactory(
    private val sessionRepository: SessionRepository,
    private val logUseCaseFactory: LogUseCaseFactory,
    private val serializationUseCaseFactory: SerializationUseCaseFactory
) {

    /**
     * Besides the repository, this use case receives a log-saving use case, which is fetched from
     * logUseCaseFactory anew on each read.
     */
    val getSessionUseCase: GetSessionUseCase
        get() = GetSessionUseCase(sessionRepository, logUseCaseFactory.saveLogUseCase())

    val getAllSessionsUseCase: GetAllSessionsUseCase
        get() = GetAllSessionsUseCase(sessionRepository)

    val deleteAllSessionsUseCase: DeleteAllSessionsUseCase
        get() = DeleteAllSessionsUseCase(sessionRepository)

    val saveSessionUseCase: SaveSessionUseCase
        get() = SaveSessionUseCase(sessionRepository)

    val updateSessionVisitIdUseCase: UpdateSessionVisitIdUseCase
        get() = UpdateSessionVisitIdUseCase(sessionRepository)

    val deleteSessionUseCase: DeleteSessionUseCase
        get() = DeleteSessionUseCase(sessionRepository)

    /**
     * The chunk builder combines the session, event and log serializers with a lookup of logs by
     * visit id, all obtained fresh from the two factories on every read.
     */
    val createSessionChunkUseCase: CreateSessionChunkUseCase
        get() = CreateSessionChunkUseCase(
            serializationUseCaseFactory.serializeSessionUseCase(),
            serializationUseCaseFactory.serializeEventUseCase(),
            serializationUseCaseFactory.serializeLogUseCase(),
            logUseCaseFactory.getLogsByVisitIdUseCase()
        )
}
