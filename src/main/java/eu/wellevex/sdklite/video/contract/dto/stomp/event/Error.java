/*
 * Immutable wrapper around one error string, with equality and toString derived from that string.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public final class Error {
    private final String error;

    public Error(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
