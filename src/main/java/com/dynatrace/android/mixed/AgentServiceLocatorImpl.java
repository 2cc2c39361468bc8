/*
 * Implements AgentServiceLocator with fixed results: the constructor keeps none of its arguments,
 * init does nothing, useMixedAgent reports false, and both providers return null.
 */
package com.dynatrace.android.mixed;

import android.content.Context;

import com.dynatrace.android.agent.OneAgentStartup;
import com.dynatrace.android.agent.communication.CommunicationManagerBridge;

public class AgentServiceLocatorImpl implements AgentServiceLocator {

    public AgentServiceLocatorImpl(String applicationID, String beaconUrl, String agentVersion, Context context) {

    }

    @Override
    public void init() {

    }

    @Override
    public boolean useMixedAgent() {
        return false;
    }

    @Override
    public OneAgentStartup provideOneAgentStartup() {
        // Callers must check this null result before calling methods on it.
        return null;
    }

    @Override
    public CommunicationManagerBridge provideCommunicationManagerBridge() {
        return null;
    }
}
