/*
 * Groups the scan, screen, stream and device capability records into one value, taking its stream
 * type from the stats request package.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities

import eu.wellevex.sdklite.video.contract.dto.stomp.request.stats.StreamProtocolsCapabilities

data class Capabilities(
    val scan: ScanCapabilities,
    val screen: ScreenCapabilities,
    val stream: StreamProtocolsCapabilities,
    val device: DeviceCapabilities,
)
