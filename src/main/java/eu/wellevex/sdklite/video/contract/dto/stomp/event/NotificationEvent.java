/*
 * Wraps a single Notification as the payload of a notification event.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class NotificationEvent {
  private Notification notification;
}
