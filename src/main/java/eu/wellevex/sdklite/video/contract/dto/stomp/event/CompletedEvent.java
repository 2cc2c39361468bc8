/*
 * Event carrying the identifier of a video, with @Data generating accessors and value methods.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import lombok.Data;

@Data
public class CompletedEvent {
    public String videoId;
}
