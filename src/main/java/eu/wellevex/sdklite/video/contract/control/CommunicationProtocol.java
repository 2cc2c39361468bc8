/*
 * Holds the protocol version strings 1 and 1.1 as constants.
 */
package eu.wellevex.sdklite.video.contract.control;

public class CommunicationProtocol {

    public static final String VERSION_1 = "1";
    public static final String VERSION_1_1 = "1.1";

}
