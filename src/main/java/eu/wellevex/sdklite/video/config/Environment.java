/*
 * Holds one server's REST base URL, a WebSocket URL derived from it, and an authorization token.
 * Each constructor stores the URL, then turns its http or https scheme into ws or wss, throwing
 * RuntimeException for any other scheme.
 */
package eu.wellevex.sdklite.video.config;

import java.io.Serializable;
import java.net.URL;

import lombok.Data;

@Data
public final class Environment implements Serializable {

    private static final String HTTP_PREFIX = "http";
    private static final String HTTPS_PREFIX = "https";
    private static final String WS_PREFIX = "ws";
    private static final String WSS_PREFIX = "wss";

    private final String restURL;
    private final String wsURL;
    private final String authorizationToken;

    @Deprecated
    public Environment(final String url, final String token) {
        this.restURL = url;
        this.wsURL = checkAndGetWsUrl(url);
        this.authorizationToken = token;
    }

    public Environment(final URL url, final String token) {
        this.restURL = url.toString();
        this.wsURL = checkAndGetWsUrl(url);
        this.authorizationToken = token;
    }

    private String checkAndGetWsUrl(final String url) {
        if (url.startsWith(HTTP_PREFIX)) {
            return url.replaceFirst(HTTP_PREFIX, WS_PREFIX);
        } else if (url.startsWith(HTTPS_PREFIX)) {
            return url.replaceFirst(HTTPS_PREFIX, WSS_PREFIX);
        }

        throw new RuntimeException("The URL " + url + " does not start with http/https");
    }

    private String checkAndGetWsUrl(final URL url) {

        switch (url.getProtocol()) {
            case HTTP_PREFIX:
                return url.toString().replaceFirst(HTTP_PREFIX, WS_PREFIX);
            case HTTPS_PREFIX:
                return url.toString().replaceFirst(HTTPS_PREFIX, WSS_PREFIX);
            default:
                throw new RuntimeException("The URL " + url + " does not start with http/https");
        }
    }

    public String getWebSocketURL() {
        return wsURL;
    }
}
