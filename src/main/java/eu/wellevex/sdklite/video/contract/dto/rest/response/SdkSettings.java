/*
 * Carries SDK settings: an audio toggle, keyed message dictionaries, an ad hoc flag and connection
 * details; @Data generates accessors, equals, hashCode and toString.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response;

import eu.wellevex.sdklite.video.contract.dto.rest.response.compose.MessagesDictionary;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Data
public class SdkSettings {

    private AudioSettings audio;

    private Map<String, MessagesDictionary> messages;

    /**
     * Defaults to true until it is explicitly set otherwise.
     */
    public boolean forceAdhoc = true;

    public Connection connection;

    /**
     * Non-static inner class, so each instance needs an enclosing SdkSettings instance.
     */
    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    @ToString
    @EqualsAndHashCode
    public class AudioSettings {
        private Boolean enabled;
    }
}
