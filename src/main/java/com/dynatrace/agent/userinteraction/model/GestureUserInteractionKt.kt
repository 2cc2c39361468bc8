/*
 * Serializes a gesture interaction into a flat JSONObject of dotted attribute keys plus a
 * positions array with one entry per recorded position.
 */
@file:JvmName("GestureUserInteractionKt")

package com.dynatrace.agent.userinteraction.model

import org.json.JSONArray
import org.json.JSONObject

internal fun GestureUserInteraction.toJSONObject(): JSONObject = JSONObject()
	.apply {
		put("characteristics.has_user_interaction", true)
		put("interaction.type", "gesture")
		put("interaction.pointers", pointers)
		put("interaction.intention", intention.jsonValue)
		// The score key is left out when intentionScore is null, and a present score is truncated
		// to an Int.
		intentionScore?.let {
			put("interaction.intention_score", it.toInt())
		}
		val positionEntries = positions.map { position ->
			JSONObject().apply {
				put("x", position.x.toInt())
				put("y", position.y.toInt())
				put("pointer", position.pointerId.toString())
				// start_time is written only when positive and released only when true, so those
				// keys are absent otherwise.
				if (position.relativeStartTimeMs > 0L) {
					put("start_time", position.relativeStartTimeMs)
				}
				if (position.released) {
					put("released", true)
				}
			}
		}
		val jsonArray = JSONArray(positionEntries)
		put("positions", jsonArray)
	}
