/*
 * Immutable event pairing an Error with a Notification, both fixed at construction; equality and
 * toString cover both fields.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public final class ErrorEvent {
    private final Error error;
    private final Notification notification;

    public ErrorEvent(Error error, Notification notification) {
        this.error = error;
        this.notification = notification;
    }

    public Error getError() {
        return error;
    }

    public Notification getNotification() {
        return notification;
    }
}
