package com.dynatrace.agent.communication.mapper

import com.dynatrace.agent.communication.protocol.EventRequestEnvelope
import com.dynatrace.agent.storage.db.EventRecord

/**
 * Mapper to convert event records from DB to the request body string
 *
 * @param dataVersion data version written into the envelope header
 * */
class DbRecordsToRequestBodyMapper(val dataVersion: Int) {
    fun map(input: List<EventRecord>): String {
        return StringBuilder(EventRequestEnvelope.buildEnvelopeHeader(dataVersion)).also { builder ->
            input.forEach { eventRecord ->
                builder.append("${eventRecord.event},")
            }
            // Each record is followed by a comma, so the trailing one is dropped; with no records
            // there is no comma and the header is kept intact.
            if (input.isNotEmpty()) {
                builder.deleteCharAt(builder.lastIndex) // removes the last comma
            }
            builder.append(EventRequestEnvelope.envelopeSuffix)
        }.toString()
    }
}
