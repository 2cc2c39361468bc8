// Stand-in for the STOMP client library the video identification SDK was built with (not served by
// any registry): one frame header.
package eu.wellevex.stomp.dto;

public class StompHeader {

    private final String key;
    private final String value;

    public StompHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + ":" + value;
    }
}
