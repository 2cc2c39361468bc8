/*
 * Wires the session replay core into one process-wide object that holds repositories, use case
 * factories and services, almost all of them created lazily. Nothing is built until it is first
 * read, and then each lazy property builds its own dependencies on demand, so touching one public
 * factory can pull in a long chain of repositories and the database behind them. init must run
 * before any property that reads appContext is touched. The first access that reaches the database
 * must happen off the main thread.
 */
package com.dynatrace.android.sessionreplay.core

import android.content.Context
import com.dynatrace.android.sessionreplay.core.configuration.AgentConfiguration
import com.dynatrace.android.sessionreplay.core.configuration.ConfigurationController
import com.dynatrace.android.sessionreplay.core.configuration.NetworkConfiguration
import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.connection.DynatraceAPIService
import com.dynatrace.android.sessionreplay.core.connection.NetworkStatusProvider
import com.dynatrace.android.sessionreplay.core.connection.NetworkStatusProviderImpl
import com.dynatrace.android.sessionreplay.core.connection.SyncDynatraceAPIService
import com.dynatrace.android.sessionreplay.core.connection.restclient.SyncRestClient
import com.dynatrace.android.sessionreplay.core.usecases.ClearAllUseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.factories.BeaconUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.configuration.factories.ConfigurationUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.datajob.factories.DataJobUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.event.factories.ComplexEventUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.event.factories.EventUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.json.SessionJsonUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.log.factories.LogUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.purge.factories.PurgeUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.factories.ComplexScreenshotUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.factories.ScreenshotUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.factories.ScreenshotJobUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.factories.SelfMonitoringUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.serialization.factories.SerializationUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.session.factories.SessionUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.sync.factories.SyncUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.trim.factories.TrimUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.user.factories.UserUseCaseFactory
import com.dynatrace.android.sessionreplay.core.utils.InitializationInMainThreadException
import com.dynatrace.android.sessionreplay.core.utils.isMainThread
import com.dynatrace.android.sessionreplay.data.daos.localstorage.LocalStorageImageDAO
import com.dynatrace.android.sessionreplay.data.db.DatabaseManager
import com.dynatrace.android.sessionreplay.data.repositories.DataJobRepository
import com.dynatrace.android.sessionreplay.data.repositories.EventRepository
import com.dynatrace.android.sessionreplay.data.repositories.ImageRepository
import com.dynatrace.android.sessionreplay.data.repositories.LogRepository
import com.dynatrace.android.sessionreplay.data.repositories.ScreenshotJobRepository
import com.dynatrace.android.sessionreplay.data.repositories.SelfMonitoringRepository
import com.dynatrace.android.sessionreplay.data.repositories.SessionRepository

object Injection {
    /**
     * Set only by init. Reading it before init has run throws
     * UninitializedPropertyAccessException, and that failure surfaces from whichever lazy property
     * first needs the context.
     */
    private lateinit var appContext: Context

    /**
     * The main-thread check runs inside the lazy initializer, so it applies only to the first
     * access. If it throws, lazy stores no value, and a later access from a worker thread tries
     * again. Every DAO-backed repository below goes through this instance.
     */
    private val dbManager by lazy {
        assertNotMainThread()
        DatabaseManager.getInstance(appContext)
    }

    private val dataJobRepository by lazy { DataJobRepository(dbManager.getDataJobDAO()) }

    private val screenshotJobRepository by lazy {
        ScreenshotJobRepository(dbManager.getScreenshotJobDAO())
    }

    private val sessionRepository by lazy { SessionRepository(dbManager.getSessionDAO()) }

    private val eventRepository by lazy { EventRepository(dbManager.getEventDAO()) }

    private val logRepository by lazy { LogRepository(dbManager.getLogDAO()) }

    /**
     * Backed by the Final storage DAO, while tmpImageRepository uses the Tmp DAO. The screenshot
     * factory receives both instances.
     */
    private val imageRepository by lazy {
        ImageRepository(LocalStorageImageDAO.Final(appContext))
    }

    private val tmpImageRepository by lazy { ImageRepository(LocalStorageImageDAO.Tmp(appContext)) }

    private val selfMonitoringRepository by lazy {
        SelfMonitoringRepository(dbManager.getSelfMonitoringDAO())
    }

    private val serializationUseCaseFactory by lazy { SerializationUseCaseFactory() }

    /**
     * It can refer to logUseCaseFactory, which is declared further down, because lazy resolves on
     * first access rather than in declaration order. A cycle among these lazies would instead
     * recurse on the same thread until the stack overflows.
     */
    val sessionUseCaseFactory by lazy {
        SessionUseCaseFactory(sessionRepository, logUseCaseFactory, serializationUseCaseFactory)
    }

    val logUseCaseFactory by lazy { LogUseCaseFactory(logRepository) }

    private val sessionJsonUseCaseFactory by lazy {
        SessionJsonUseCaseFactory(
            sessionUseCaseFactory,
            screenshotJobUseCaseFactory,
            configurationController as TenantConfiguration,
        )
    }

    /**
     * Building this also builds beaconUseCaseFactory and so the API service. It also builds
     * sessionJsonUseCaseFactory, which brings in the screenshot job repository.
     */
    private val dataJobUseCaseFactory by lazy {
        DataJobUseCaseFactory(
            sessionUseCaseFactory,
            dataJobRepository,
            beaconUseCaseFactory,
            sessionJsonUseCaseFactory,
        )
    }

    private val screenshotJobUseCaseFactory by lazy {
        ScreenshotJobUseCaseFactory(screenshotJobRepository)
    }

    private val screenshotUseCaseFactory by lazy {
        ScreenshotUseCaseFactory(imageRepository, tmpImageRepository, logUseCaseFactory)
    }

    private val eventUseCaseFactory by lazy {
        EventUseCaseFactory(eventRepository, logUseCaseFactory)
    }

    /**
     * Depends on purgeUseCaseFactory. That factory in turn needs the event, screenshot, screenshot
     * job and trim factories, so all of them are created here.
     */
    private val complexScreenshotUseCaseFactory by lazy {
        ComplexScreenshotUseCaseFactory(
            screenshotUseCaseFactory,
            purgeUseCaseFactory,
            logUseCaseFactory,
        )
    }

    val complexEventUseCaseFactory by lazy {
        ComplexEventUseCaseFactory(
            eventUseCaseFactory,
            sessionUseCaseFactory,
            complexScreenshotUseCaseFactory,
        )
    }

    /**
     * Gets a fresh SyncRestClient and reads its agent settings through the shared
     * configurationController. It is exposed only as the DynatraceAPIService interface.
     */
    private val apiService: DynatraceAPIService by lazy {
        SyncDynatraceAPIService(SyncRestClient(), configurationController as AgentConfiguration)
    }

    private val beaconUseCaseFactory by lazy {
        BeaconUseCaseFactory(
            apiService,
            configurationController as TenantConfiguration,
        )
    }

    /**
     * Not lazy, so it is created when the Injection object itself is initialized, before init may
     * have run. It does not use appContext.
     */
    val networkStatusProvider: NetworkStatusProvider = NetworkStatusProviderImpl()

    /**
     * Has the widest fan-in of all the properties. First access constructs the screenshot, job,
     * data job, self-monitoring, beacon and purge factories, and through them the database. It
     * must therefore be touched after init and off the main thread.
     */
    val syncUseCaseFactory by lazy {
        SyncUseCaseFactory(
            screenshotUseCaseFactory,
            screenshotJobUseCaseFactory,
            dataJobUseCaseFactory,
            selfMonitoringUseCaseFactory,
            beaconUseCaseFactory,
            purgeUseCaseFactory,
            networkStatusProvider,
            configurationController as NetworkConfiguration,
            configurationController as TenantConfiguration,
        )
    }

    /**
     * purgeScreenshotsUseCase() is called once, here, so the same returned instance is reused for
     * as long as this object lives.
     */
    val clearAllUseCase by lazy {
        ClearAllUseCase(
            sessionUseCaseFactory.deleteAllSessionsUseCase,
            purgeUseCaseFactory.purgeScreenshotsUseCase(),
        )
    }

    val userUseCaseFactory by lazy {
        UserUseCaseFactory(dataJobUseCaseFactory, purgeUseCaseFactory, sessionUseCaseFactory)
    }

    val selfMonitoringUseCaseFactory by lazy {
        SelfMonitoringUseCaseFactory(
            sessionUseCaseFactory,
            serializationUseCaseFactory,
            selfMonitoringRepository,
            configurationController as TenantConfiguration,
        )
    }

    /**
     * Shared by complexScreenshotUseCaseFactory, syncUseCaseFactory, userUseCaseFactory and
     * clearAllUseCase, so all of them use one purge factory instance.
     */
    private val purgeUseCaseFactory by lazy {
        PurgeUseCaseFactory(
            eventUseCaseFactory,
            screenshotUseCaseFactory,
            screenshotJobUseCaseFactory,
            trimUseCaseFactory,
        )
    }

    private val trimUseCaseFactory by lazy {
        TrimUseCaseFactory(eventUseCaseFactory, logUseCaseFactory)
    }

    /**
     * A single instance is handed to the factories under different interface views
     * (TenantConfiguration, AgentConfiguration, NetworkConfiguration), so they all read the same
     * state. Each cast is checked only at runtime, when the using property is first built.
     */
    private val configurationController by lazy { ConfigurationController(appContext) }

    val configurationUseCaseFactory by lazy {
        ConfigurationUseCaseFactory(configurationController)
    }

    /**
     * Only stores the context. Calling it again replaces the context for lazies not yet built, but
     * instances already created keep the context they captured.
     */
    fun init(appContext: Context) {
        this.appContext = appContext
    }

    /**
     * Used only by the dbManager initializer, so the rule covers the first database access and
     * nothing else.
     */
    private fun assertNotMainThread() {
        if (isMainThread()) {
            throw InitializationInMainThreadException()
        }
    }
}
