/*
 * Declares the sealed base type for enrichment context values in this package.
 */
package com.dynatrace.agent.events.enrichment

internal sealed class EnrichmentContext
