package com.dynatrace.android.agent.mixed;

import com.dynatrace.agent.events.TraceparentHeader;
import com.dynatrace.agent.events.TraceparentSource;
import com.dynatrace.agent.events.TracestateHeader;

/**
 * Initializes trace context for web request tracing.
 * Handles parsing of incoming traceparent/tracestate headers and generating internal trace context.
 */
public final class WebRequestTraceContextInitializer {

    /**
     * Result of trace context initialization containing all necessary values for header injection
     * and internal use.
     */
    public static class TraceInitializationResult {
        private final WebRequestTraceContext context;
        private final String traceparent;
        private final String tracestate;

        private TraceInitializationResult(WebRequestTraceContext context, String traceparent, String tracestate) {
            this.context = context;
            this.traceparent = traceparent;
            this.tracestate = tracestate;
        }

        public WebRequestTraceContext getContext() {
            return context;
        }

        public String getTraceparent() {
            return traceparent;
        }

        public String getTracestate() {
            return tracestate;
        }
    }

    /**
     * Initializes trace context based on incoming headers and feature flags.
     * <p>
     * This method implements the complete initialization logic:
     * - Returns a not-initialized context when the agent is not initialized
     * - Returns disabled context when trace uses internal span ID is disabled
     * - Parses incoming traceparent header if present and uses it as external context
     * - Generates internal context if there is neither a traceparent nor a tracestate header
     * - Otherwise marks the context as invalid and generates a new traceparent
     *
     * @param incomingTraceparentHeader  optional incoming traceparent header value (may be null)
     * @param incomingTracestate         optional incoming tracestate header value (may be null)
     * @param traceUsesInternalSpanId whether to use internal span ID from config
     * @return initialization result with context and header values
     */
    public static TraceInitializationResult initialize(
            final String incomingTraceparentHeader,
            final String incomingTracestate,
            final boolean traceUsesInternalSpanId) {

        WebRequestTraceContext context = new WebRequestTraceContext();

        // must not track any traceparent or tracestate if the agent is not initialized yet
        if (!TracestateHeader.INSTANCE.hasContext()) {
            // Checked before the configuration flag, so an uninitialized agent reports
            // not-initialized even when tracing is disabled; no headers are produced.
            context.setNotInitializedContext();

            return new TraceInitializationResult(context, null, null);
        }

        // check if trace context is disabled in configuration
        if (!traceUsesInternalSpanId) {
            // Disabled tracing yields no traceparent or tracestate at all, leaving outgoing
            // headers untouched.
            context.setDisabledContext();
            return new TraceInitializationResult(context, null, null);
        }

        TraceparentHeader headerContext = null;

        // try parse provided traceparent header
        if (incomingTraceparentHeader != null) {
            headerContext = TraceparentHeader.Companion.parse(incomingTraceparentHeader);
        }

        // store a parsed, external, traceparent. If failed, try to parse a higher version
        if (headerContext == null && incomingTraceparentHeader != null) {
            headerContext = TraceparentHeader.Companion.parseHigherVersion(incomingTraceparentHeader);
        }

        // if a valid (or likely, in case of a HigherVersion) header is found, set the trace context
        if (headerContext != null) {
            context.setExternalContext(headerContext.getTraceId(), headerContext.getParentId());

            String tracestate = TracestateHeader.INSTANCE.calculateTracestateHeader(
                    incomingTracestate,
                    headerContext.getParentId(),
                    TraceparentSource.EXTERNAL);

            // With an external context the caller's traceparent is kept, so the result returns
            // null for traceparent and only a tracestate built from the incoming one with the
            // external parent id.
            return new TraceInitializationResult(context, null, tracestate);
        }

        // no traceparent and no tracestate: use internal trace context
        if (incomingTraceparentHeader == null && incomingTracestate == null) {
            context.setInternalContext();

            String traceparent = context.getTraceparentId();
            // A generated context starts a fresh tracestate from null, keyed to the internally
            // generated span id.
            String tracestate = TracestateHeader.INSTANCE.calculateTracestateHeader(
                    null,
                    context.getSpanId(),
                    TraceparentSource.GENERATED);

            return new TraceInitializationResult(context, traceparent, tracestate);
        }

        // incoming headers are present but unusable: mark the context invalid
        context.setInvalidContext();

        String traceparent = context.getTraceparentId();
        // The invalid path also discards the incoming tracestate and emits new generated headers,
        // so unusable incoming values are replaced rather than forwarded.
        String tracestate = TracestateHeader.INSTANCE.calculateTracestateHeader(
                null,
                context.getSpanId(),
                TraceparentSource.GENERATED);

        return new TraceInitializationResult(context, traceparent, tracestate);
    }
}
