/*
 * Terms-response user record whose id may be absent, hence nullable.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms

data class User(
    val id: String?
)
