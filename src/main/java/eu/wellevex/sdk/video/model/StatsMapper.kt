/*
 * Builds one KurentoStats from an array of WebRTC StatsReport entries by scanning every report
 * once and choosing fields by report type and value name. All values arrive as strings and are
 * parsed per field. Any field whose report or value is absent stays null.
 */
package eu.wellevex.sdk.video.model

import eu.wellevex.sdklite.video.domain.model.mapper.Mapper
import org.webrtc.StatsReport

class StatsMapper : Mapper<Array<StatsReport>, KurentoStats>() {
  override fun map(model: Array<StatsReport>): KurentoStats {
    // An empty array skips the loop and yields a KurentoStats with every field null.
    var networkType: String? = null
    var packetsSent: Long? = null
    var bytesSent: Long? = null
    var framesEncoded: Long? = null
    var framesSent: Long? = null
    var hugeFramesSent: Long? = null
    var packetsLost: Long? = null
    var jitterReceived: Double? = null
    var totalAudioEnergy: Double? = null
    var totalSamplesDuration: Double? = null
    var frameRate: Int? = null
    var availableSendBandwidth: Double? = null
    var rtt: Double? = null

    // Reports are read in array order, so a later matching report overwrites earlier values, even
    // with null when its named value is missing.
    for (stat in model) {

      when (stat.type) {
        "ssrc" -> {
          // Ssrc reports whose id lacks "send" are ignored.
          if (stat.id.contains("send")) {
            // A sending ssrc report is the video track if any value is "video", otherwise audio
            if (stat.values.any { it.value == "video" }) {
              // toLong on a non-integer string throws NumberFormatException rather than giving
              // null.
              packetsSent = findProperty("packetsSent", stat.values)?.toLong()
              bytesSent = findProperty("bytesSent", stat.values)?.toLong()
              framesEncoded = findProperty("framesEncoded", stat.values)?.toLong()
              framesSent = findProperty("framesSent", stat.values)?.toLong()
              hugeFramesSent = findProperty("hugeFramesSent", stat.values)?.toLong()
              packetsLost = findProperty("packetsLost", stat.values)?.toLong()
              // Read from googFrameRateInput and returned as framesPerSecond.
              frameRate = findProperty("googFrameRateInput", stat.values)?.toInt()
              rtt = findProperty("googRtt", stat.values)?.toDouble()

            } else {
              totalAudioEnergy = findProperty("totalAudioEnergy", stat.values)?.toDouble()
              totalSamplesDuration = findProperty("totalSamplesDuration", stat.values)?.toDouble()
              // Taken from the audio sending report and returned as jitter.
              jitterReceived = findProperty("googJitterReceived", stat.values)?.toDouble()
            }
          }
        }
        "localcandidate" -> {
          // Kept as the raw string; with several local candidates, the last one sets it.
          networkType = findProperty("networkType", stat.values)

        }
        "VideoBwe" -> {
          // Returned as availableOutgoingBitrate.
          availableSendBandwidth =
            findProperty("googAvailableSendBandwidth", stat.values)?.toDouble()
        }
      }
    }

    return KurentoStats(
      packetsSent = packetsSent,
      bytesSent = bytesSent,
      framesEncoded = framesEncoded,
      framesSent = framesSent,
      hugeFramesSent = hugeFramesSent,
      networkType = networkType,
      packetsLost = packetsLost,
      totalAudioEnergy = totalAudioEnergy,
      totalSamplesDuration = totalSamplesDuration,
      framesPerSecond = frameRate,
      jitter = jitterReceived,
      availableOutgoingBitrate = availableSendBandwidth,
      currentRoundTripTime = rtt
    )
  }

  override fun inverseMap(model: KurentoStats): Array<StatsReport> {
    TODO("Not yet implemented")
  }

  /**
   * Returns the first value whose name matches property exactly, case-sensitive, or null if none
   * does.
   */
  private fun findProperty(property: String, values: Array<StatsReport.Value>): String? {
    for (value in values) {
      if (value.name == property) return value.value
    }

    return null
  }
}
