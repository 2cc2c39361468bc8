/*
 * Carries the parameters of a video-start request as a Lombok data object, with generated
 * accessors, equals, hashCode, toString and a constructor over the other fields in declaration
 * order.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request;

import eu.wellevex.sdklite.video.contract.dto.domain.Protocol;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.stats.StreamProtocolsCapabilities;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class VideoStart {
    /**
     * Boxed, so it may be null, unlike the primitive fields.
     */
    private Integer idType;

    private int width;

    private int height;

    /**
     * Final and initialized, so Lombok leaves it out of the constructor and gives it no setter;
     * every instance reports 7.
     */
    private final int fps = 7;

    private boolean faceRotated;

    private Protocol protocol;

    private UserEnvironment userEnvironment;

    private String language;

    private int visibleWidth;

    private int visibleHeight;

    private Capabilities capabilities;

    @Data
    @AllArgsConstructor
    public static final class Capabilities {
        private final Scan scan;

        private final Screen screen;

        private final Device device;

        private final StreamProtocolsCapabilities stream;

        @Data
        @AllArgsConstructor
        public static final class Scan {
            /**
             * Boxed flags can be null besides true or false.
             */
            private final Boolean barcode;

            private final Boolean grayscale;

            private final Boolean roi;
        }

        @Data
        @AllArgsConstructor
        public static final class Screen {
            private final Boolean highlights;
        }

        /**
         * This Device is the type of the device field above, not the outer VideoStart.Device.
         */
        @Data
        @AllArgsConstructor
        public static final class Device {
            private final Boolean flash;
        }
    }

    @Data
    @AllArgsConstructor
    public static final class Device {
        private final String id;

        private final String type;
    }

    @Data
    @AllArgsConstructor
    public static final class UserEnvironment {
        private final String version;

        private final String client;

        private final String ipAddress;

        private final String platform;

        /**
         * Resolves to the outer Device with id and type, not the flash-only Capabilities.Device.
         */
        private final Device device;
    }
}
