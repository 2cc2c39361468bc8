/*
 * Three-state permission value, where Unknown stands apart from both Granted and Denied.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities

internal enum class Permission {
    Granted,
    Denied,
    Unknown,
}
