/*
 * Pairs a camera frame's raw bytes with a mutable record of capture settings, and flattens the
 * platform's ColorSpaceTransform into nine floats for that record. The secondary Frame constructor
 * takes each capture value separately and builds the Metadata from them. Equality and hashing
 * compare array contents, not array identity. clone is a shallow copy that shares the byte array
 * and the Metadata instance, while deepCopy gives the copy its own byte buffer and Size.
 */
package com.ixrerex.commons.camera

import android.hardware.camera2.params.ColorSpaceTransform
import android.util.Rational
import com.ixrerex.core.camera.CameraConnectionData
import com.ixrerex.core.enums.FlashState
import java.io.Serializable
import java.util.Arrays

const val FRAME_DATA_DEFAULT_APERTURE = 0.0f
const val FRAME_DATA_DEFAULT_IMAGE_FORMAT = 17
const val FRAME_DATA_DEFAULT_ISO = 0
const val FRAME_DATA_DEFAULT_IS_FLASH_ON = false
const val FRAME_DATA_DEFAULT_IS_PORTRAIT = false
const val FRAME_DATA_DEFAULT_IS_REALTIME = false
const val FRAME_DATA_DEFAULT_LENS_POSITION = 0.0f
const val FRAME_DATA_DEFAULT_ORIENTATION = 0
const val FRAME_DATA_DEFAULT_ROTATION = 0
const val FRAME_DATA_DEFAULT_SHUTTER_SPEED = 0L
const val FRAME_DATA_DEFAULT_SIZE_HEIGHT = 0
const val FRAME_DATA_DEFAULT_SIZE_WIDTH = 0

/**
 * directCameraFrame is left out of equals, hashCode and toString, so two frames that differ only
 * in that flag compare equal.
 */
data class Frame(
  var byteArray: ByteArray = ByteArray(0),
  var metadata: Metadata,
  var directCameraFrame: Boolean = false
) : Cloneable {

  /**
   * Parameters are passed to Metadata by position, and lensPosition and shutterSpeed are declared
   * in the opposite order there, so reordering either list silently swaps them. A null
   * colorSpaceTransform stays null. The timestamp default is read at each call.
   */
  constructor(
    byteArray: ByteArray = ByteArray(0),
    size: Size = Size(FRAME_DATA_DEFAULT_SIZE_WIDTH, FRAME_DATA_DEFAULT_SIZE_HEIGHT),
    rotation: Int = FRAME_DATA_DEFAULT_ROTATION,
    iso: Int = FRAME_DATA_DEFAULT_ISO,
    lensPosition: Float = FRAME_DATA_DEFAULT_LENS_POSITION,
    shutterSpeed: Long = FRAME_DATA_DEFAULT_SHUTTER_SPEED,
    colorSpaceTransform: ColorSpaceTransform? = null,
    aperture: Float = FRAME_DATA_DEFAULT_APERTURE,
    orientation: Int = FRAME_DATA_DEFAULT_ORIENTATION,
    isPortrait: Boolean = FRAME_DATA_DEFAULT_IS_PORTRAIT,
    imageFormat: Int = FRAME_DATA_DEFAULT_IMAGE_FORMAT,
    timestamp: Long = System.currentTimeMillis(),
    isFlashOn: Boolean = FRAME_DATA_DEFAULT_IS_FLASH_ON,
    cameraConnectionData: CameraConnectionData? = null,
    flashState: FlashState = FlashState.UNAVAILABLE,
    frameTime: Long? = null,
    isRealtime: Boolean = FRAME_DATA_DEFAULT_IS_REALTIME
  ) : this(
    byteArray,
    Metadata(
      size,
      rotation,
      iso,
      shutterSpeed,
      lensPosition,
      colorSpaceTransform?.toFloatArray(),
      aperture,
      orientation,
      isPortrait,
      imageFormat,
      timestamp,
      isFlashOn,
      cameraConnectionData,
      flashState,
      frameTime,
      isRealtime
    )
  )

  /**
   * The result is a Frame that shares the same byteArray and metadata objects, so changing either
   * through the clone also changes the original.
   */
  @Throws(CloneNotSupportedException::class)
  public override fun clone(): Any {
    return super.clone()
  }

  /**
   * Only the bytes and metadata are carried over, so the copy's directCameraFrame takes the
   * default false whatever this frame holds.
   */
  fun deepCopy(): Frame {
    return Frame(byteArray.copyOf(), metadata.deepCopy())
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as Frame
    // Bytes are compared element by element, so two frames holding equal pixel data in separate
    // buffers are equal.
    if (!byteArray.contentEquals(other.byteArray)) return false
    if (metadata != other.metadata) return false
    return true
  }

  override fun hashCode(): Int {
    // Uses the content hash of the bytes so that frames equal under equals also hash alike.
    var result = byteArray.contentHashCode()
    result = 31 * result + metadata.hashCode()
    return result
  }

  override fun toString(): String {
    // Prints every byte, so a full-size frame produces a string as long as the buffer times a few
    // characters.
    return "Frame(byteArray=" + Arrays.toString(byteArray) + ", metadata=" + metadata + ")"
  }

  data class Metadata(
    var size: Size = Size(FRAME_DATA_DEFAULT_SIZE_WIDTH, FRAME_DATA_DEFAULT_SIZE_HEIGHT),
    var rotation: Int = FRAME_DATA_DEFAULT_ROTATION,
    var iso: Int = FRAME_DATA_DEFAULT_ISO,
    var shutterSpeed: Long = FRAME_DATA_DEFAULT_SHUTTER_SPEED,
    var lensPosition: Float = FRAME_DATA_DEFAULT_LENS_POSITION,
    var colorSpaceTransform: FloatArray? = null,
    var aperture: Float = FRAME_DATA_DEFAULT_APERTURE,
    var orientation: Int = FRAME_DATA_DEFAULT_ORIENTATION,
    var isPortrait: Boolean = FRAME_DATA_DEFAULT_IS_PORTRAIT,
    var imageFormat: Int = FRAME_DATA_DEFAULT_IMAGE_FORMAT,
    var timestamp: Long = System.currentTimeMillis(),
    var isFlashOn: Boolean = FRAME_DATA_DEFAULT_IS_FLASH_ON,
    var cameraConnectionData: CameraConnectionData? = null,
    var flashState: FlashState = FlashState.UNAVAILABLE,
    var frameTime: Long? = null,
    var isRealtime: Boolean = FRAME_DATA_DEFAULT_IS_REALTIME
  ) : Serializable {
    /**
     * copy() is shallow, so the colorSpaceTransform array and cameraConnectionData stay shared
     * with the original; only size gets a fresh instance.
     */
    fun deepCopy(): Metadata {
      return copy().also {
        it.size = Size(size.width, size.height)
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false
      other as Metadata
      // colorSpaceTransform is compared by content, and two null transforms count as equal.
      return size == other.size &&
        rotation == other.rotation &&
        iso == other.iso &&
        lensPosition == other.lensPosition &&
        shutterSpeed == other.shutterSpeed &&
        colorSpaceTransform.contentEquals(other.colorSpaceTransform) &&
        aperture == other.aperture &&
        orientation == other.orientation &&
        isPortrait == other.isPortrait &&
        imageFormat == other.imageFormat &&
        timestamp == other.timestamp &&
        isFlashOn == other.isFlashOn &&
        cameraConnectionData == other.cameraConnectionData &&
        flashState == other.flashState &&
        frameTime == other.frameTime &&
        isRealtime == other.isRealtime
    }

    override fun hashCode(): Int {
      var result = size.hashCode()
      result = 31 * result + rotation
      result = 31 * result + iso
      result = 31 * result + lensPosition.hashCode()
      result = 31 * result + shutterSpeed.hashCode()
      // A null transform contributes 0, matching equals treating two nulls as equal.
      result = 31 * result + (colorSpaceTransform?.contentHashCode() ?: 0)
      result = 31 * result + aperture.hashCode()
      result = 31 * result + orientation
      result = 31 * result + isPortrait.hashCode()
      result = 31 * result + imageFormat
      result = 31 * result + timestamp.hashCode()
      result = 31 * result + isFlashOn.hashCode()
      result = 31 * result + (cameraConnectionData?.hashCode() ?: 0)
      result = 31 * result + flashState.hashCode()
      result = 31 * result + (frameTime?.hashCode() ?: 0)
      result = 31 * result + isRealtime.hashCode()
      return result
    }

    override fun toString(): String {
      // trimMargin drops the blank first line and the whitespace-only last line, then strips the
      // tabs and the pipe from each line, so each entry starts with a space, as in " iso: 100".
      return ("\n\t\t\t| size: $size" +
        "\n\t\t\t| rotation: $rotation" +
        "\n\t\t\t| iso: $iso" +
        "\n\t\t\t| lensPosition: $lensPosition" +
        "\n\t\t\t| shutterSpeed: $shutterSpeed" +
        "\n\t\t\t| colorSpaceTransform: $colorSpaceTransform" +
        "\n\t\t\t| aperture: $aperture" +
        "\n\t\t\t| orientation: $orientation" +
        "\n\t\t\t| isPortrait: $isPortrait" +
        "\n\t\t\t| imageFormat: $imageFormat" +
        "\n\t\t\t| timestamp: $timestamp" +
        "\n\t\t\t| isFlashOn: $isFlashOn" +
        "\n\t\t\t| cameraConnection: $cameraConnectionData" +
        "\n\t\t\t| flashState: $flashState" +
        "\n\t\t\t| frameTime: $frameTime" +
        "\n\t\t\t| isRealtime: $isRealtime" +
        "\n\t\t").trimMargin()
    }
  }
}

// Converts the 3x3 transform into a flat array of nine floats.
fun ColorSpaceTransform.toFloatArray(): FloatArray {
  val fs = FloatArray(9)
  // Array needs initial elements, so it is filled with Rational.ZERO; copyElements then overwrites
  // all nine from offset 0 in row-major order, and each is turned into a float, so 1/2 becomes
  // 0.5f.
  val rationals = Array(9) { Rational.ZERO }
  copyElements(rationals, 0)
  for (i in 0 until 9) {
    fs[i] = rationals[i].toFloat()
  }
  return fs
}
