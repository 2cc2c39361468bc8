// Stand-in for the host agent's data collection level (com.dynatrace.android.agent.conf).
package com.dynatrace.android.agent.conf;

public enum DataCollectionLevel {
    /**
     * Only USER_BEHAVIOR exists here, while the agent's enum also has OFF and PERFORMANCE.
     */
    USER_BEHAVIOR
}
