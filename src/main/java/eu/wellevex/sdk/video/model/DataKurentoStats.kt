/*
 * Pairs a Protocol value with the KurentoStats gathered under it.
 */
package eu.wellevex.sdk.video.model

import eu.wellevex.sdklite.video.contract.dto.domain.Protocol

data class DataKurentoStats (
    val protocol: Protocol,
    val stats: KurentoStats
)
