/*
 * Holds per-operation timeout values in milliseconds and builds them from a JSON object. Each
 * field has a constructor default, and fromJson reads one JSON key per field, using a fixed
 * fallback whenever that key is absent or cannot be read as a number.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.core.model.StaticModel

import org.json.JSONObject

@PersistWith("TimeoutModel")
data class TimeoutModel(
        val upload: Int = 20000,
        val uploadHighResolution: Int = 10000,
        val usability: Int = 15000,
        val finalize: Int = 10000,
        val extractdata: Int = 20000,
        val analytics: Int = 10000,
        val reporting: Int = 10000,
        val cdn: Int = 30000,
        val authentication: Int = 15000,
        val reusableIdLookUp: Int = 18000
) : StaticModel {
    companion object {
        /**
         * Two keys differ from their field names: uploadHighResolution comes from "upload4K" and
         * reusableIdLookUp from "lookup". For example, {"cdn": 45000} yields cdn = 45000, and
         * every other field takes its fallback, such as upload = 20 * 1000 = 20000.
         */
        fun fromJson(jsonObject: JSONObject): TimeoutModel =
                TimeoutModel(
                        upload = jsonObject.optInt("upload", 20 /*20 sec*/ * 1_000 /*in ms*/),
                        uploadHighResolution = jsonObject.optInt(
                                "upload4K", 10/*10 sec*/ * 1_000 /*in ms*/
                        ),
                        usability = jsonObject.optInt("usability", 15 /*15 sec*/ * 1_000 /*in ms*/),
                        finalize = jsonObject.optInt("finalize", 10 /*10 sec*/ * 1_000 /*in ms*/),
                        extractdata = jsonObject.optInt(
                                "extractdata",
                                20 /*20 sec*/ * 1_000 /*in ms*/
                        ),
                        analytics = jsonObject.optInt("analytics", 10 /*10 sec*/ * 1_000 /*in ms*/),
                        reporting = jsonObject.optInt("reporting", 10 /*10 sec*/ * 1_000 /*in ms*/),
                        cdn = jsonObject.optInt("cdn", 30 /*30 sec*/ * 1_000 /*in ms*/),
                        authentication = jsonObject.optInt(
                                "authentication",
                                15 /*15 sec*/ * 1_000 /*in ms*/
                        ),
                        reusableIdLookUp = jsonObject.optInt("lookup", 15 /*15 sec*/ * 1_000
                        /*in ms*/)
                )
    }
}
