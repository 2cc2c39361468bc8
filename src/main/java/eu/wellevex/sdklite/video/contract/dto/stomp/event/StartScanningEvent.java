/*
 * Holds the region of interest, as a Quad, for starting a scan.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import eu.wellevex.sdklite.video.contract.dto.domain.Quad;
import lombok.Data;

@Data
public class StartScanningEvent {
  private Quad roi;
}
