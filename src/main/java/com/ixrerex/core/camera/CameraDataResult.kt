/*
 * Collects CameraStatistics entries, one per id, and builds a CameraDataModel pairing the entry
 * matching a time with the entry of highest count.
 */
package com.ixrerex.core.camera

class CameraDataResult {

    val statisticsList = ArrayList<CameraStatistics>()

    fun addStatistics(statistics: CameraStatistics) {
        // An entry with the same id is replaced in place; otherwise the new one is appended.
        statisticsList.indexOfFirst { it.id == statistics.id }.takeIf { it != -1 }?.let {
            statisticsList[it] = statistics
        } ?: statisticsList.add(statistics)
    }

    fun getModel(timestamp: Long = 0): CameraDataModel {
        if (statisticsList.isEmpty()) {
            return CameraDataModel(CameraStatistics(), CameraStatistics())
        }

        val statisticsForTime: CameraStatistics = if (timestamp == 0L) {
            statisticsList.firstOrNull { it.sequence == true } ?: statisticsList.first()
        } else {
            // Takes the last entry whose window covers timestamp, where an end_time of 0 means
            // still open; e.g. start 100, end 0 matches 500.
            statisticsList.lastOrNull {
                it.start_time != 0L && (it.start_time <= timestamp && ((it.end_time != 0L && it.end_time >= timestamp) || it.end_time == 0L))
            } ?: statisticsList.lastOrNull { it.timestamp <= timestamp } ?: statisticsList.first()
        }

        //select most used
        val statisticsUsed: CameraStatistics = statisticsList.maxByOrNull { it.count } ?: statisticsList.first()

        return CameraDataModel(statisticsForTime, statisticsUsed)
    }
}
