/*
 * Bundles an event id, name and time with DataKurentoStats.
 */
package eu.wellevex.sdk.video.model

data class VideoIdEvent(
  val id: Int,
  val name: String,
  val time: Long,
  val data: DataKurentoStats)
