/*
 * Describes an ICE server URL with a username and password, where null credentials are stored as
 * empty strings.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import lombok.Data;

@Data
public class IceServerInfo {
    private String url;
    private String username = "";
    private String password = "";

    private IceServerInfo() {}

    public IceServerInfo(String url, String username, String password) {
        this.url = url;
        // Uses the setters so a null username or password becomes empty.
        this.setUsername(username);
        this.setPassword(password);
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public void setUsername(String username) {
        this.username = username == null ? "" : username;
    }
}
