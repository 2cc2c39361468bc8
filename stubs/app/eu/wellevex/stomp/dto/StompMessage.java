// Stand-in for the STOMP client library the video identification SDK was built with (not served by
// any registry): one STOMP 1.1 frame, with its encoding to and decoding from the wire.
package eu.wellevex.stomp.dto;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StompMessage {

    private final String stompCommand;
    private final List<StompHeader> stompHeaders;
    private final byte[] payload;

    public StompMessage(String stompCommand, List<StompHeader> stompHeaders, byte[] payload) {
        this.stompCommand = stompCommand;
        this.stompHeaders = stompHeaders != null ? stompHeaders : new ArrayList<>();
        this.payload = payload;
    }

    public StompMessage(String stompCommand, List<StompHeader> stompHeaders, String payload) {
        this(stompCommand, stompHeaders, payload != null ? payload.getBytes(StandardCharsets.UTF_8) : null);
    }

    public String getStompCommand() {
        return stompCommand;
    }

    public List<StompHeader> getStompHeaders() {
        return stompHeaders;
    }

    public String findHeader(String key) {
        for (StompHeader header : stompHeaders) {
            if (header.getKey().equals(key)) {
                return header.getValue();
            }
        }
        return null;
    }

    public byte[] getBinaryPayload() {
        return payload;
    }

    public String getPayload() {
        return payload != null ? new String(payload, StandardCharsets.UTF_8) : null;
    }

    /**
     * The frame as sent: command, headers (escaped, except in CONNECT), content-length when there
     * is a body, a blank line, the body and a NUL.
     */
    public byte[] compile() {
        final boolean escape = !"CONNECT".equals(stompCommand) && !"CONNECTED".equals(stompCommand);
        final StringBuilder head = new StringBuilder(stompCommand).append('\n');
        for (StompHeader header : stompHeaders) {
            head.append(escape ? escape(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue()).append('\n');
        }
        if (payload != null && findHeader("content-length") == null) {
            head.append("content-length:").append(payload.length).append('\n');
        }
        head.append('\n');
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
        out.write(headBytes, 0, headBytes.length);
        if (payload != null) {
            out.write(payload, 0, payload.length);
        }
        out.write(0);
        return out.toByteArray();
    }

    /**
     * Reads one frame; returns null for a heart-beat (only line ends) or a frame without command.
     */
    public static StompMessage from(byte[] data) {
        int pos = 0;
        while (pos < data.length && (data[pos] == '\n' || data[pos] == '\r')) {
            pos++;
        }
        if (pos >= data.length) {
            return null;
        }
        String command = null;
        final List<StompHeader> headers = new ArrayList<>();
        while (pos < data.length) {
            int end = pos;
            while (end < data.length && data[end] != '\n') {
                end++;
            }
            String line = new String(data, pos, end - pos, StandardCharsets.UTF_8);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            pos = end + 1;
            if (command == null) {
                command = line;
            } else if (line.isEmpty()) {
                break;
            } else {
                final int colon = line.indexOf(':');
                if (colon > 0) {
                    final boolean escaped = !"CONNECTED".equals(command);
                    final String key = line.substring(0, colon);
                    final String value = line.substring(colon + 1);
                    headers.add(new StompHeader(escaped ? unescape(key) : key, escaped ? unescape(value) : value));
                }
            }
        }
        if (command == null || command.isEmpty()) {
            return null;
        }
        final StompMessage withoutBody = new StompMessage(command, headers, (byte[]) null);
        final String length = withoutBody.findHeader("content-length");
        int bodyEnd;
        if (length != null) {
            bodyEnd = Math.min(data.length, pos + Integer.parseInt(length.trim()));
        } else {
            bodyEnd = pos;
            while (bodyEnd < data.length && data[bodyEnd] != 0) {
                bodyEnd++;
            }
        }
        final byte[] body = pos < bodyEnd ? Arrays.copyOfRange(data, pos, bodyEnd) : new byte[0];
        return new StompMessage(command, headers, body);
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String s) {
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                final char n = s.charAt(++i);
                out.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 'c' ? ':' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return stompCommand + " " + stompHeaders + (payload != null ? " (" + payload.length + " bytes)" : "");
    }
}
