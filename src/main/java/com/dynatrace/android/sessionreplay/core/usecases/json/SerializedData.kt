/*
 * Holds one serialized session chunk: its JSON data, its start and end times, and the serial
 * format version chosen for it.
 */
package com.dynatrace.android.sessionreplay.core.usecases.json

import com.dynatrace.android.sessionreplay.core.usecases.datajob.SessionTimeInfo

import org.json.JSONObject

internal class SerializedData(
    val data: JSONObject,
    val sessionInfo: SessionTimeInfo,
    val serializedVersion: Int,
)
