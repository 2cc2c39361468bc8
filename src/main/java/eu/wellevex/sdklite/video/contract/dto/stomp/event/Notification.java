/*
 * Carries a notification from an event message, with its content, an optional input spec and an
 * acknowledge callback. Lombok generates the accessors except getAction, which is written by hand.
 * ack() fires the callback with optional reply data.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import com.google.gson.annotations.SerializedName;

import eu.wellevex.sdklite.video.service.NotificationAcknowledge;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Notification {
  private String name;
  private NotificationAction action;

  private NotificationType type;
  private Integer ttl;
  private Boolean ack;

  private String title;
  private Message message;
  private Input input;

  private NotificationAcknowledge acknowledge;

  /**
   * Replaces the Lombok getter so that a null action is reported as UNKNOWN instead of null.
   */
  public NotificationAction getAction() {
    return this.action == null ? NotificationAction.UNKNOWN : action;
  }

  public void ack() {
    this.ack(null);
  }

  // Runs the acknowledge at most once, then drops it.
  public void ack(String data) {
    if (acknowledge != null) {
      // The data is set before run so the callback sees the reply, and clearing afterwards makes
      // repeat calls do nothing.
      this.acknowledge.setData(data);
      this.acknowledge.run();
      this.acknowledge = null;
    }
  }

  @Data
  @NoArgsConstructor
  @AllArgsConstructor
  public static class Message {
    String text;
    String audio;
    String video;
    String image;

    String action;
    String action2;
  }

  @Data
  @NoArgsConstructor
  @AllArgsConstructor
  public static class Input {
    InputType type;
    int length;
  }

  public enum InputType {
    /**
     * The lowercase names are the JSON values Gson maps to these constants.
     */
    @SerializedName("string") STRING,
    @SerializedName("number") NUMBER
  }

  public enum NotificationType {
    @SerializedName("text") TEXT,
    @SerializedName("video") VIDEO,
    @SerializedName("image") IMAGE
  }

  public enum NotificationAction {
    @SerializedName("info") INFO,
    @SerializedName("warning") WARNING,
    @SerializedName("error") ERROR,
    @SerializedName("feedback") FEEDBACK,
    @SerializedName("input") INPUT,
    UNKNOWN
  }
}
