/*
 * Hands the agent its session replay hooks: an agent state listener, a window listener factory and
 * a rage tap listener. It also stores the agent's state notifier on SessionReplayManager. The
 * state listener is wired to SessionReplayManager's shared lifecycle and configuration handlers.
 */
package com.dynatrace.android.sessionreplay.core.manager

import com.dynatrace.android.agent.AgentStateListener
import com.dynatrace.android.agent.SessionReplayComponentProvider
import com.dynatrace.android.agent.SessionReplayStateNotifier
import com.dynatrace.android.ragetap.detection.RageTapListener
import com.dynatrace.android.sessionreplay.core.manager.listeners.NotificationsListener
import com.dynatrace.android.sessionreplay.core.manager.listeners.ReplayRageTapListener

class SessionReplayComponentProviderImpl : SessionReplayComponentProvider {
    /**
     * Each call builds a new listener, but every listener uses the same handler instances from
     * SessionReplayManager.
     */
    override fun generateAgentStateListener(): AgentStateListener =
        NotificationsListener(SessionReplayManager.lifecycleHandler, SessionReplayManager.configHandler)

    override fun generateWindowListenerFactory(): SessionReplayWindowListenerFactory = SessionReplayWindowListenerFactory()

    override fun generateRageTapListener(): RageTapListener =
        ReplayRageTapListener()

    override fun setSessionReplayStateNotifier(notifier: SessionReplayStateNotifier) {
        SessionReplayManager.sessionReplayStateNotifier = notifier
    }
}
