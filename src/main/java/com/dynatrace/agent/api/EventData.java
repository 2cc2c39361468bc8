/*
 * Collects caller-supplied key/value properties and an optional duration through chained setters,
 * then turns them into an EventContent in the package-private build step. Properties are held in a
 * HashMap by name, so adding the same key again replaces the earlier value whatever its type, and
 * null keys are logged and dropped. build copies each stored entry into a fresh
 * EventBuildingContext and adds the duration only if withDuration was called. It returns null when
 * building the agent properties throws JSONException.
 */
package com.dynatrace.agent.api;

import com.dynatrace.agent.events.EventBuildingContext;
import com.dynatrace.agent.events.EventContent;
import com.dynatrace.android.agent.util.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventData  {
    private long duration = 0;
    /**
     * Separates "never set" from an explicit duration of 0, since duration alone defaults to 0 in
     * both cases.
     */
    private boolean customDuration = false;
    private final Map<String, Object> eventProperties = new HashMap<>();

    public EventData withDuration(long duration) {
        this.duration = duration;
        customDuration = true;
        return this;
    }

    /**
     * Only the key is checked, so a null value is stored as is; returns this so calls can be
     * chained.
     */
    public EventData addEventProperty(String key, String value) {
        if (key != null) {
            eventProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    public EventData addEventProperty(String key, int value) {
        if (key != null) {
            eventProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    public EventData addEventProperty(String key, long value) {
        if (key != null) {
            eventProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    public EventData addEventProperty(String key, double value) {
        if (key != null) {
            eventProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    public EventData addEventProperty(String key, boolean value) {
        if (key != null) {
            eventProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    /**
     * Callers outside this package reach this through InternalAccess.getContent, which passes on a
     * null result unchanged.
     */
    EventContent build() {
        EventBuildingContext eventBuildingContext = new EventBuildingContext("EventData");
        for (Map.Entry<String, Object> e : eventProperties.entrySet()) {
            eventBuildingContext.putSafeProperty(e.getKey(), e.getValue());
        }

        final JSONObject agentProperties;
        try {
            // putDuration runs inside the try, so a JSONException from it also discards the event
            // and yields null.
            if (customDuration) {
                eventBuildingContext.putDuration(duration);
            }

            agentProperties = eventBuildingContext.buildAgentProperties(true);
        } catch (JSONException e) {
            Utility.devLog( "dtxEventGeneration", "Event cannot be generated.");
            return null;
        }

        return new EventContent(eventBuildingContext.getCustomProperties(), agentProperties);

    }
}
