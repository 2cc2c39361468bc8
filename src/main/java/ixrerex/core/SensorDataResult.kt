/*
 * Serializable bundle of sensor samples with start time, credential and sampling interval.
 */
package ixrerex.core

import java.io.Serializable

data class SensorDataResult(
    val initialTimestamp: Long,
    val credentialId: String,
    val samplingTime: Int,
    val data: ArrayList<SensorDataSource>
) : Serializable
