/*
 * Turns the source ViewContext into enrichment attributes: its id always goes in as
 * view.source.instance_id, and the detected name and name go through addAttributeIfValueNotNull.
 */
package com.dynatrace.agent.events.enrichment

import com.dynatrace.agent.view.ViewContext

internal class SourceViewContextSupplier(private val sourceViewContext: ViewContext) : AttributeSupplier {
    override fun supply(): List<EnrichmentAttribute> = buildList {
        addAttribute("view.source.instance_id", sourceViewContext.id)
        addAttributeIfValueNotNull("view.source.detected_name", sourceViewContext.detectedName)
        addAttributeIfValueNotNull("view.source.name", sourceViewContext.name)
    }
}
