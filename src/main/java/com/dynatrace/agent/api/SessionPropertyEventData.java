/*
 * Gathers session properties through chained adders and turns them into an EventContent. Values
 * live in a HashMap by key, so repeating a key keeps only the last value of any type, and null
 * keys are logged and skipped. build passes each entry to an EventBuildingContext created with the
 * "session_properties." string and a source label, then builds agent properties; a JSONException
 * makes it return null. Unlike EventData and ExceptionEventData, it has no duration or exception
 * fields.
 */
package com.dynatrace.agent.api;

import com.dynatrace.agent.events.EventBuildingContext;
import com.dynatrace.agent.events.EventContent;
import com.dynatrace.android.agent.util.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionPropertyEventData {
    private final Map<String, Object> sessionProperties = new HashMap<>();

    /**
     * Only the key is checked, so a null value is stored; returns this for chaining.
     */
    public SessionPropertyEventData addSessionProperty(String key, String value) {
        if (key != null) {
            sessionProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    public SessionPropertyEventData addSessionProperty(String key, int value) {
        if (key != null) {
            sessionProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    public SessionPropertyEventData addSessionProperty(String key, long value) {
        if (key != null) {
            sessionProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    public SessionPropertyEventData addSessionProperty(String key, double value) {
        if (key != null) {
            sessionProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    public SessionPropertyEventData addSessionProperty(String key, boolean value) {
        if (key != null) {
            sessionProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    EventContent build() {
        // The extra first argument, absent from the EventData and ExceptionEventData contexts, is
        // the only difference in how this builder sets up its context.
        EventBuildingContext eventBuildingContext = new EventBuildingContext("session_properties.", "SessionPropertyEventData");
        for (Map.Entry<String, Object> e : sessionProperties.entrySet()) {
            eventBuildingContext.putSafeProperty(e.getKey(), e.getValue());
        }

        final JSONObject agentProperties;
        try {
            // Nothing is added after this call, so the result goes straight into the EventContent
            // along with the context's custom properties.
            agentProperties = eventBuildingContext.buildAgentProperties(true);
        } catch (JSONException e) {
            Utility.devLog("dtxEventGeneration", "SessionPropertyEvent cannot be generated.");
            return null;
        }

        return new EventContent(eventBuildingContext.getCustomProperties(), agentProperties);
    }
}
