/*
 * Wraps a single Permission value, and both types are visible only inside this module.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities

internal data class Properties(
    val permissions: Permission,
)
