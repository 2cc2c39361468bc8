/*
 * Builds the agent's object graph once and keeps it in a process-wide holder. init creates the
 * instance only on its first call; later calls do nothing, even with a different context or
 * trigger flavor. get throws IllegalStateException until init has run. buildInstance wires
 * database-backed repositories, two image repositories, the REST-based API service and the
 * configuration controller into DataAccessUseCaseFactory. That factory, together with the
 * serialization factory, network status, stop handlers, retry manager and a time source, feeds
 * ComplexUseCaseFactory, and both factories go into TaskExecutorImpl. Six of the built objects are
 * exposed; the rest are reachable only through the factories and the executor.
 */
package com.dynatrace.android.sessionreplay.core.injection

import android.content.Context
import com.dynatrace.android.sessionreplay.core.configuration.ConfigurationController
import com.dynatrace.android.sessionreplay.core.connection.NetworkStatusProvider
import com.dynatrace.android.sessionreplay.core.connection.NetworkStatusProviderImpl
import com.dynatrace.android.sessionreplay.core.connection.SyncDynatraceAPIService
import com.dynatrace.android.sessionreplay.core.connection.restclient.SyncRestClient
import com.dynatrace.android.sessionreplay.core.executor.TaskExecutor
import com.dynatrace.android.sessionreplay.core.executor.TaskExecutorImpl
import com.dynatrace.android.sessionreplay.core.executor.services.NewSessionStopHandler
import com.dynatrace.android.sessionreplay.core.executor.services.SessionStopHandler
import com.dynatrace.android.sessionreplay.core.manager.RetryManagerImpl
import com.dynatrace.android.sessionreplay.core.metrics.SRScreenshotMetricsAccumulator
import com.dynatrace.android.sessionreplay.core.utils.SystemTimeProvider
import com.dynatrace.android.sessionreplay.data.daos.localstorage.LocalStorageImageDAO
import com.dynatrace.android.sessionreplay.data.db.DatabaseManager
import com.dynatrace.android.sessionreplay.data.repositories.DataJobRepository
import com.dynatrace.android.sessionreplay.data.repositories.EventRepository
import com.dynatrace.android.sessionreplay.data.repositories.ImageRepository
import com.dynatrace.android.sessionreplay.data.repositories.LogRepository
import com.dynatrace.android.sessionreplay.data.repositories.ScreenshotJobRepository
import com.dynatrace.android.sessionreplay.data.repositories.SelfMonitoringRepository
import com.dynatrace.android.sessionreplay.data.repositories.SessionImageRepository
import com.dynatrace.android.sessionreplay.data.repositories.SessionRepository
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerFlavor

/**
 * The private constructor means instances come only from buildInstance.
 */
class AgentInjection private constructor(
    val networkStatusProvider: NetworkStatusProvider,
    val taskExecutor: TaskExecutor,
    val dataAccessUseCaseFactory: DataAccessUseCaseFactory,
    val sessionStopHandler: SessionStopHandler,
    val newSessionStopHandler: NewSessionStopHandler,
    val screenshotMetricsAccumulator: SRScreenshotMetricsAccumulator,
) {
    companion object {
        /**
         * Null until the first init call; it is set once and never cleared here.
         */
        private var injection: AgentInjection? = null

        /**
         * Callers such as the job service call init first and then get.
         */
        fun get(): AgentInjection = injection ?: throw IllegalStateException("You should initialize injection before using it!")

        fun init(
            appContext: Context,
            triggerFlavor: ReplayEventTriggerFlavor = ReplayEventTriggerFlavor.PLAIN,
        ) {
            // Check-then-set: the first caller's context and flavor decide the graph. A later init
            // with another flavor keeps the accumulator built with the first flavor.
            if (injection == null) {
                injection = buildInstance(appContext, triggerFlavor)
            }
        }

        private fun buildInstance(
            context: Context,
            triggerFlavor: ReplayEventTriggerFlavor,
        ): AgentInjection {
            // One ConfigurationController is shared by the API service and all three factories, so
            // they all read the same configuration.
            val configurationController = ConfigurationController(context)
            // Every DAO below comes from this one DatabaseManager instance.
            val databaseManager = DatabaseManager.getInstance(context)
            val dataJobRepository = DataJobRepository(databaseManager.dataJobDAO)
            val screenshotJobRepository = ScreenshotJobRepository(databaseManager.screenshotJobDAO)
            val sessionImageRepository = SessionImageRepository(databaseManager.sessionImageDAO)
            val sessionRepository = SessionRepository(databaseManager.sessionDAO)
            val eventRepository = EventRepository(databaseManager.eventDAO)
            val logRepository = LogRepository(databaseManager.logDAO)
            // The same repository type wraps two local-storage variants, Final and Tmp. Both go to
            // DataAccessUseCaseFactory as separate arguments.
            val imageRepository = ImageRepository(LocalStorageImageDAO.Final(context))
            val tmpImageRepository = ImageRepository(LocalStorageImageDAO.Tmp(context))
            val selfMonitoringRepository = SelfMonitoringRepository(databaseManager.selfMonitoringDAO)
            val restClient = SyncRestClient()
            val syncDynatraceAPIService =
                SyncDynatraceAPIService(
                    restClient,
                    configurationController,
                )
            val networkStatusProvider = NetworkStatusProviderImpl()
            // This single instance is exposed through get(), where the job service registers on
            // it, and is also passed to ComplexUseCaseFactory. The service and the use cases
            // therefore share it.
            val sessionStopHandler = SessionStopHandler()
            val newSessionStopHandler = NewSessionStopHandler()
            // One RetryManagerImpl is shared by the data-access and complex factories.
            val retryManager = RetryManagerImpl()
            // The metrics accumulator persists through its own private-mode preferences file,
            // "dtx_sr_metrics".
            val sharedPreferences =
                context.getSharedPreferences(
                    "dtx_sr_metrics",
                    Context.MODE_PRIVATE,
                )
            val screenshotMetricsAccumulator =
                SRScreenshotMetricsAccumulator(triggerFlavor, sharedPreferences = sharedPreferences)
            // Not exposed; only ComplexUseCaseFactory receives it.
            val serializationUseCaseFactory =
                SerializationUseCaseFactory(
                    configurationController,
                )
            val dataAccessUseCaseFactory =
                DataAccessUseCaseFactory(
                    dataJobRepository,
                    screenshotJobRepository,
                    sessionImageRepository,
                    sessionRepository,
                    eventRepository,
                    logRepository,
                    imageRepository,
                    tmpImageRepository,
                    selfMonitoringRepository,
                    syncDynatraceAPIService,
                    configurationController,
                    retryManager,
                )
            val complexUseCaseFactory =
                ComplexUseCaseFactory(
                    dataAccessUseCaseFactory,
                    serializationUseCaseFactory,
                    configurationController,
                    networkStatusProvider,
                    sessionStopHandler,
                    newSessionStopHandler,
                    retryManager,
                    SystemTimeProvider(),
                )
            // The build order matters because each factory needs the objects created before it,
            // and the executor needs both factories.
            val taskExecutor = TaskExecutorImpl(dataAccessUseCaseFactory, complexUseCaseFactory)

            // The repositories, REST client, retry manager and both factories other than
            // dataAccessUseCaseFactory stay internal to this graph.
            return AgentInjection(
                networkStatusProvider,
                taskExecutor,
                dataAccessUseCaseFactory,
                sessionStopHandler,
                newSessionStopHandler,
                screenshotMetricsAccumulator,
            )
        }
    }
}
