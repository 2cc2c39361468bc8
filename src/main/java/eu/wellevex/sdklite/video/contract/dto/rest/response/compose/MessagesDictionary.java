/*
 * Groups two string-to-string maps, one for errors and one for notifications, with
 * Lombok-generated accessors, constructors, equals, hashCode and toString.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.compose;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
public class MessagesDictionary {

    private Map<String, String> errors;

    private Map<String, String> notifications;

}
