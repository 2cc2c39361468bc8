package com.dynatrace.agent

import org.json.JSONObject

/**
 * Prepare the JSON for different types of the CloudEventC2.
 */
internal object EventJsonPreparer {

    private const val START_TIME_KEY = "start_time"
    private const val DURATION_KEY = "duration"
    /**
     * The dot is part of a single flat key, not a nested path; put and remove treat it as a
     * literal name.
     */
    private const val IS_API_REPORTED_FLAG = "characteristics.is_api_reported"

    /**
     * Complete the JSON for creating a C2 event.
     *
     * @param jsonObject the base JSON object.
     * @param startTimestamp the recorded start timestamp.
     * @param duration the recorded duration.
     * @param isApiReported whether the API reported flag is set.
     * @return a C2 event JSON object.
     */
    fun completeWithTimingAndApiReportedFlag(
        jsonObject: JSONObject,
        startTimestamp: Long,
        duration: Long,
        isApiReported: Boolean = false
    ): JSONObject = jsonObject.apply {
        // The passed object is changed in place and returned, so callers share the same instance.
        put(START_TIME_KEY, startTimestamp)
        put(DURATION_KEY, duration)

        // Removing the flag when false keeps a reused JSON object from carrying a stale true from
        // an earlier call.
        if (isApiReported) {
            put(IS_API_REPORTED_FLAG, true)
        } else {
            // ensure we don't have the flag.
            remove(IS_API_REPORTED_FLAG)
        }
    }

    /**
     * Complete the JSON for creating a loggingRecord.
     *
     * @param jsonObject the base JSON object.
     * @param startTimestamp the recorded start timestamp.
     * @return a C2 event JSON object.
     */
    fun completeWithStartTimeOnly(
        jsonObject: JSONObject,
        startTimestamp: Long
    ): JSONObject = jsonObject.apply {
        put(START_TIME_KEY, startTimestamp)
        // A logging record has no measured span, so duration is fixed at 0 to still pass
        // validateTimingFields.
        put(DURATION_KEY, 0)
        remove(IS_API_REPORTED_FLAG)
    }

    /**
     * Validates the timing fields of the prepared JSON.
     *
     * @param jsonObject the prepared JSON.
     * @return if the timing fields of the prepared JSON are valid.
     */
    fun validateTimingFields(jsonObject: JSONObject): ValidationResult {
        // start_time may arrive as Int or Long depending on how it was put; both are accepted and
        // widened to Long, anything else (missing, null, String, Double) is invalid.
        val startTime = when (val startTimeRaw = jsonObject.opt(START_TIME_KEY)) {
            !is Long -> when (startTimeRaw) {
                !is Int -> return ValidationResult.Invalid(
                    "The given JSON event must have a valid start_time! json: $jsonObject"
                )
                else -> startTimeRaw.toLong()
            }
            else -> startTimeRaw
        }

        // duration gets the same Int-or-Long check, but its value is not kept; only start_time
        // goes into the Valid result.
        when (val durationRaw = jsonObject.opt(DURATION_KEY)) {
            !is Long -> when (durationRaw) {
                !is Int -> return ValidationResult.Invalid(
                    "The given JSON event must have a valid duration! json: $jsonObject"
                )
            }
        }

        return ValidationResult.Valid(startTime)
    }

    /**
     * Sealed class for handling the validation result.
     */
    sealed class ValidationResult {
        data class Invalid(val errorMessage: String) : ValidationResult()
        data class Valid(val recordTimestamp: Long) : ValidationResult()
    }
}
