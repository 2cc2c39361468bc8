/*
 * Serializes a StreamPackage into a byte array made of a type byte, a length field and then the
 * payload.
 */
package eu.wellevex.sdklite.video.model

import eu.wellevex.sdklite.video.domain.model.StreamPackage
import eu.wellevex.sdklite.video.domain.model.StreamPackageType
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper
import eu.wellevex.sdklite.video.simulatemodules.extension.toThreeBytes

internal class StreamPackageMapper : Mapper<StreamPackage, ByteArray>() {
    // Layout: one type byte, three length bytes, then the payload
    override fun map(model: StreamPackage): ByteArray {
        // Four header bytes come before the payload; for example, a 5-byte video payload gives a
        // 9-byte array that starts with 0x01.
        val data = ByteArray(model.data.size + 4)
        // VIDEO and IMAGE share type 0x01, so the header alone cannot tell them apart.
        val typeByte = when (model.type) {
            StreamPackageType.AUDIO -> 0x00
            StreamPackageType.VIDEO,
            StreamPackageType.IMAGE -> 0x01
        }
        data[0] = typeByte.toByte()
        val sizeBytes = model.data.size.toThreeBytes()
        sizeBytes.copyInto(data, 1)
        // The payload starts right after the length bytes, at offset 4 when toThreeBytes returns
        // three bytes.
        model.data.copyInto(data, 1 + sizeBytes.size)
        return data
    }

    override fun inverseMap(model: ByteArray): StreamPackage {
        TODO("not implemented")
    }
}
