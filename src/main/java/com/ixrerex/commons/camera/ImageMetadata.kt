/*
 * A sealed hierarchy of per-image facts that serializes to JSON. Subclasses add their own keys to
 * the base object, which holds flash.
 */
package com.ixrerex.commons.camera

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

sealed class ImageMetadata(open val flash: Boolean) : Serializable {
  @Throws(JSONException::class)
  open fun asJson(): JSONObject = JSONObject().put("flash", flash)

  data class Tilted(val angle: Int, override val flash: Boolean) : ImageMetadata(flash) {
    // For angle 90 with flash on, this yields {"flash":true,"angle":90}.
    @Throws(JSONException::class)
    override fun asJson(): JSONObject = super.asJson().put("angle", angle)
  }
}
