/*
 * Keeps the current user session for events and decides when to start, refresh or rotate it. Each
 * new value goes to the tracestate header, to the configuration publisher and, asynchronously, to
 * the persisted data source. Shared state is the session and two timer jobs, all changed under one
 * lock. A 30-minute inactivity timer marks the session inactive, and an 8-hour timer starts a new
 * session if the current one is still active. startSessionOnStartup must run first, since
 * sessionForEvent only logs and returns null while no session exists; when rum3gIDsEnabled is off,
 * callers get UserSession.DISABLED instead.
 */
package com.dynatrace.agent.session

import com.dynatrace.agent.di.SessionInformationProvider
import com.dynatrace.agent.events.TracestateHeader
import com.dynatrace.agent.storage.preference.ServerConfigurationDataSource
import com.dynatrace.android.agent.conf.ConfigurationPublisher
import com.dynatrace.android.agent.util.Utility
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal val MAX_SESSION_DURATION = 8.hours
internal val INACTIVITY_TIMEOUT = 30.minutes

/**
 * Events carrying either characteristic refresh or rotate the session; all other events leave it
 * unchanged.
 */
private val sessionDefiningEvents = setOf("characteristics.has_navigation", "characteristics.has_user_action")

internal open class UserSessionManager(
    private val dataSource: UserSessionDataSource,
    private val configurationPublisher: ConfigurationPublisher,
    private val serverConfigDataSource: ServerConfigurationDataSource,
    private val sessionInformationProvider: SessionInformationProvider,
    private val coroutineScope: CoroutineScope,
) {
    @Volatile
    private var inactivityTimerJob: Job? = null

    @Volatile
    private var maxDurationTimerJob: Job? = null

    @Volatile
    private var session: UserSession? = null

    // An empty lambda used only as a monitor object; every change to session and the timer jobs
    // happens inside synchronized on it.
    private val lock: () -> Unit = {}

    // Returns the stored session only while rum3gIDsEnabled is on; this can be null before
    // startup. Otherwise it returns DISABLED even if a session is stored.
    fun getUserSession(): UserSession? = synchronized(lock) {
        if (rum3gIdsEnabled) session else UserSession.DISABLED
    }

    private val rum3gIdsEnabled: Boolean
        get() = serverConfigDataSource.getServerConfiguration().rum3gIDsEnabled

    private val isUserBehaviorDataCollectionLevel: Boolean
        get() = sessionInformationProvider.collectSessionInfo().isUserBehaviorDataCollectionLevel

    // Reading the persisted session suspends, so it happens outside the lock. That session is then
    // passed as the previous one, so the generator can continue from it.
    suspend fun startSessionOnStartup() {
        val persistedSession = dataSource.getSession()
        synchronized(lock) {
            startNewSession(persistedSession)
        }
    }

    fun startSessionOnExplicitEnd() = synchronized(lock) { startNewSession() }

    // An inactive session is replaced only by the next session-defining event, so other events
    // keep receiving the inactive session.
    open fun sessionForEvent(characteristics: Set<String>): UserSession? = if (rum3gIdsEnabled) {
        synchronized(lock) {
            when {
                session == null -> {
                    log("session is null - must call startSessionOnStartup to create a new RUM session")
                }
                isSessionDefiningEvent(characteristics) -> {
                    // Example: a navigation 10 minutes after the last one restarts the 30-minute
                    // timer. One arriving 40 minutes later finds isActive false and starts a new
                    // session.
                    if (session!!.isActive) {
                        log("session=${session!!.sessionId} refreshed - extending inactivity timeout")
                        scheduleInactivityTimer()
                    } else {
                        log("session=${session!!.sessionId} is expired - rotating session")
                        startNewSession()
                    }
                }
            }
            session
        }
    } else {
        UserSession.DISABLED
    }

    // Callers must hold lock. Timers are cancelled first so a pending timer from the old session
    // cannot act on the new one. By default the previous session is the current one.
    private fun startNewSession(previousSession: UserSession? = session) {
        cancelAllTimers()
        session = if (rum3gIdsEnabled) {
            UserSessionGenerator.computeSessionIds(isUserBehaviorDataCollectionLevel, previousSession).apply {
                scheduleInactivityTimer()
                scheduleMaxDurationTimer()
                log("session ids computed: userId=$userId, sessionId=$sessionId, seq=$sequenceNumber")
            }
        } else {
            log("session ids cleared (RUM disabled")
            UserSession.DISABLED
        }
        TracestateHeader.update3rdGenSession(session)
        publishSessionIds(session)
        // Persistence is launched without waiting, so memory, the header and the publisher are
        // updated before the data source is.
        coroutineScope.launch {
            dataSource.updateSession(session)
        }
    }

    private fun publishSessionIds(newSession: UserSession?) {
        // A null or DISABLED session clears the three published values to empty strings.
        configurationPublisher.notify { builder ->
            if (newSession != null && newSession != UserSession.DISABLED) {
                builder
                    .setRum3gUserId(newSession.userId)
                    .setRum3gSessionId(newSession.sessionId)
                    .setRum3gSessionSequence(newSession.sequenceNumber.toString())
            } else {
                builder
                    .setRum3gUserId("")
                    .setRum3gSessionId("")
                    .setRum3gSessionSequence("")
            }
        }
    }

    // Only an active session is replaced; a missing or already inactive one stays as it is.
    private fun markSessionInactive() {
        // The inactive copy goes to the tracestate header only; it is neither republished nor
        // persisted.
        session?.takeIf { it.isActive }?.copy(isActive = false)?.let {
            session = it
            TracestateHeader.update3rdGenSession(it)
        }
    }

    private fun scheduleInactivityTimer() {
        inactivityTimerJob?.cancel()
        inactivityTimerJob = coroutineScope.launch {
            delay(INACTIVITY_TIMEOUT)
            synchronized(lock) {
                // This isActive is the coroutine's own state, not the session's. A timer cancelled
                // while waiting for the lock still enters this block, and the check stops it from
                // acting.
                if (isActive) {
                    log("session=${session?.sessionId} inactivity timer fired after $INACTIVITY_TIMEOUT - marking inactive")
                    markSessionInactive()
                } else {
                    log("inactivity timer fired but was cancelled while waiting for lock")
                }
            }
        }
    }

    private fun scheduleMaxDurationTimer() {
        maxDurationTimerJob?.cancel()
        maxDurationTimerJob = coroutineScope.launch {
            delay(MAX_SESSION_DURATION)
            synchronized(lock) {
                when {
                    !isActive -> {
                        log("max duration timer fired but was cancelled while waiting for lock")
                    }
                    // Only an active session is rotated at max duration; an inactive one waits for
                    // the next session-defining event.
                    session?.isActive == true -> {
                        log(
                            "session=${session?.sessionId} max duration timer fired after $MAX_SESSION_DURATION - starting new session",
                        )
                        startNewSession()
                    }
                    else -> {
                        log("session=${session?.sessionId} max duration timer fired after $MAX_SESSION_DURATION - session inactive - doing nothing")
                    }
                }
            }
        }
    }

    private fun cancelAllTimers() {
        inactivityTimerJob?.cancel()
        inactivityTimerJob = null

        maxDurationTimerJob?.cancel()
        maxDurationTimerJob = null
    }

    private fun isSessionDefiningEvent(characteristics: Set<String>): Boolean {
        if (sessionDefiningEvents.isEmpty()) return false
        // True when at least one session-defining characteristic is present; any extra
        // characteristics are ignored.
        return sessionDefiningEvents.any { characteristics.contains(it) }
    }

    private fun log(logMessage: String) {
        Utility.devLog("dtxUserSession", logMessage)
    }
}
