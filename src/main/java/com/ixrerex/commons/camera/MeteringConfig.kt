/*
 * Builds a MeteringConfig from a metering point and a metering mode, using a fluent builder. The
 * point is required and the mode is optional. Each builder setter returns the same builder, and a
 * later call replaces the value set by an earlier one.
 */
package com.ixrerex.commons.camera

data class MeteringConfig(
  val meteringPoint: MeteringPoint,
  val meteringMode: MeteringMode
) {

  class Builder {

    private var meteringPoint: MeteringPoint? = null
    private var meteringMode = MeteringMode()

    /**
     * If no point was set, this throws IllegalArgumentException. An unset mode falls back to
     * MeteringMode().
     */
    fun build() = MeteringConfig(
      meteringPoint = meteringPoint ?: throw IllegalArgumentException("meteringPoint is required"),
      meteringMode = meteringMode
    )

    fun mode(meteringMode: MeteringMode): Builder = this.apply { this.meteringMode = meteringMode }

    /**
     * Replaces the whole mode, so any flag not passed here is reset to false, not kept from
     * earlier calls.
     */
    fun mode(af: Boolean = false, ae: Boolean = false, awb: Boolean = false): Builder =
      this.apply { meteringMode = MeteringMode(af = af, ae = ae, awb = awb) }

    fun point(meteringPoint: MeteringPoint): Builder =
      this.apply { this.meteringPoint = meteringPoint }

    fun point(x: Float, y: Float, width: Float, height: Float): Builder =
      this.apply { meteringPoint = MeteringPoint(x, y, width, height) }
  }
}
