/*
 * Generic protocol event; the required-args constructor takes only name, which Lombok null-checks
 * in the constructor and setter.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@Data
@RequiredArgsConstructor
@AllArgsConstructor
public class ProtocolEvent {
  private int id;
  @NonNull private String name;
  private long time;
  private boolean ack;

  private Object data;
}
