/*
 * Wraps a Throwable plus caller properties and converts them into an EventContent flagged as an
 * error with an exception. Properties go into a HashMap through chained adders: null keys are
 * logged and ignored, and repeated keys overwrite. build rejects a null throwable by returning
 * null, then copies the properties into an EventBuildingContext and builds agent properties. It
 * then sets both error flags and whichever of message, type and stack trace
 * ErrorEvent.parseThrowable reports as non-null. Any JSONException along the way discards the
 * event and returns null.
 */
package com.dynatrace.agent.api;

import com.dynatrace.agent.events.EventBuildingContext;
import com.dynatrace.agent.events.EventContent;
import com.dynatrace.agent.events.error.ErrorEvent;
import com.dynatrace.android.agent.util.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExceptionEventData {
    /**
     * May be null: the constructor accepts it and the check is deferred to build, so the adders
     * still work but the event is dropped at build time.
     */
    private final Throwable throwable;
    private final Map<String, Object> eventProperties;

    public ExceptionEventData(Throwable throwable) {
        this.throwable = throwable;
        eventProperties = new HashMap<>();
    }

    /**
     * Only the key is checked, so a null value is stored; returns this for chaining.
     */
    public ExceptionEventData addEventProperty(String key, String value) {
        if (key != null) {
            eventProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    public ExceptionEventData addEventProperty(String key, int value) {
        if (key != null) {
            eventProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    public ExceptionEventData addEventProperty(String key, long value) {
        if (key != null) {
            eventProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    public ExceptionEventData addEventProperty(String key, double value) {
        if (key != null) {
            eventProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    public ExceptionEventData addEventProperty(String key, boolean value) {
        if (key != null) {
            eventProperties.put(key, value);
        } else {
            Utility.devLog( "dtxEventGeneration", "Event property with key 'null' is not allowed and thus ignored");
        }
        return this;
    }

    EventContent build() {
        // Checked before any building work, so a missing throwable yields null without touching
        // the context.
        if (throwable == null) {
            Utility.devLog( "dtxEventGeneration", "Exception event is rejected, throwable cannot be null.");
            return null;
        }

        EventBuildingContext eventBuildingContext = new EventBuildingContext("ExceptionEventData");

        for (Map.Entry<String, Object> e : eventProperties.entrySet()) {
            eventBuildingContext.putSafeProperty(e.getKey(), e.getValue());
        }

        final JSONObject agentProperties;
        try {
            agentProperties = eventBuildingContext.buildAgentProperties(true);
            // These keys are written after buildAgentProperties, so they replace any same-named
            // entries that call may have produced.
            agentProperties.put("characteristics.has_error", true);
            agentProperties.put("characteristics.has_exception", true);
            ErrorEvent.ExceptionInfo throwableInfo = ErrorEvent.parseThrowable(throwable);
            // Each field is added only when non-null, so when parseThrowable reports no message
            // the object simply lacks exception.message rather than holding a null.
            if (throwableInfo.getMessage() != null) {
                agentProperties.put("exception.message", throwableInfo.getMessage());
            }
            if (throwableInfo.getClassName() != null) {
                agentProperties.put("exception.type", throwableInfo.getClassName());
            }
            if (throwableInfo.getStacktrace() != null) {
                agentProperties.put("exception.stack_trace", throwableInfo.getStacktrace());
            }
        } catch (JSONException e) {
            Utility.devLog( "dtxEventGeneration", "Exception event cannot be generated.");
            return null;
        }

        return new EventContent(eventBuildingContext.getCustomProperties(), agentProperties);
    }
}
