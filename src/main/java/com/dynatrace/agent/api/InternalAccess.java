/*
 * Gives code outside this package a public route to the package-private build methods of the four
 * event data builders, one overload each, returning whatever build returns, including null.
 */
package com.dynatrace.agent.api;

import com.dynatrace.agent.events.EventContent;

public class InternalAccess {
    private InternalAccess() {
    }

    public static EventContent getContent(EventData eventData) {
        return eventData.build();
    }

    public static EventContent getContent(ExceptionEventData exceptionEventData) {
        return exceptionEventData.build();
    }

    public static EventContent getContent(SessionPropertyEventData sessionPropertyEventData) {
        return sessionPropertyEventData.build();
    }

    public static EventContent getContent(HttpRequestEventData httpRequestEventData) {
        return httpRequestEventData.build();
    }
}
