/*
 * Holds one set of media transport statistics as a flat record: every field is a mutable nullable
 * property that starts as null, so a caller can fill in only the values it has and leave the rest
 * unset.
 */
package eu.wellevex.sdk.video.model

/**
 * As a data class, equals, hashCode and toString cover all constructor fields, so two records with
 * the same filled values compare equal; a null field means the value was not set, not that it was
 * zero.
 */
data class KurentoStats(
    var firCount: Long? = null,
    var pliCount: Long? = null,
    var nackCount: Long? = null,
    var retransmittedPacketsSent: Long? = null,
    var qpSum: Long? = null,
    var headerBytesSent: Long? = null,
    var keyFramesEncoded: Long? = null,
    var totalEncodeTime: Double? = null,
    var retransmittedBytesSent: Long? = null,
    var totalPacketSendDelay: Long? = null,
    var availableIncomingBitrate: Double? = null,
    var totalRoundTripTime: Double? = null,
    var qualityLimitationReason: String? = null,
    var audioLevel: Double? = null,
    var address: String? = null,
    var packetsSent: Long? = null,
    var bytesSent: Long? = null,
    var framesEncoded: Long? = null,
    var framesSent: Long? = null,
    var hugeFramesSent: Long? = null,
    var networkType: String? = null,
    var packetsLost: Long? = null,
    var totalAudioEnergy: Double? = null,
    var totalSamplesDuration: Double? = null,
    var framesPerSecond: Int? = null,
    var jitter: Double? = null,
    var availableOutgoingBitrate: Double? = null,
    var currentRoundTripTime: Double? = null
)
