/*
 * Chooses the ZXing reader that can decode a given BarcodeType, the reverse of the format
 * translation done in PreviewResultMapper. Each call constructs and returns a new reader instance.
 */
package eu.wellevex.sdklite.video.simulatemodules.decoder.mapper

import com.google.zxing.Reader
import com.google.zxing.aztec.AztecReader
import com.google.zxing.datamatrix.DataMatrixReader
import com.google.zxing.maxicode.MaxiCodeReader
import com.google.zxing.oned.CodaBarReader
import com.google.zxing.oned.Code128Reader
import com.google.zxing.oned.Code39Reader
import com.google.zxing.oned.Code93Reader
import com.google.zxing.oned.EAN13Reader
import com.google.zxing.oned.EAN8Reader
import com.google.zxing.oned.ITFReader
import com.google.zxing.oned.UPCAReader
import com.google.zxing.oned.UPCEReader
import com.google.zxing.oned.rss.RSS14Reader
import com.google.zxing.oned.rss.expanded.RSSExpandedReader
import com.google.zxing.pdf417.PDF417Reader
import com.google.zxing.qrcode.QRCodeReader

import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

class ReaderMapper :
	Mapper<BarcodeType, Reader>() {
	override fun map(model: BarcodeType): Reader {
		// The when has no else branch, so it must cover every BarcodeType value. A new BarcodeType
		// needs a reader here and a matching format case in PreviewResultMapper, or results of
		// that type throw when mapped back.
		return when (model) {
			BarcodeType.UPC_A -> UPCAReader()
			BarcodeType.UPC_E -> UPCEReader()
			BarcodeType.EAN_8 -> EAN8Reader()
			BarcodeType.EAN_13 -> EAN13Reader()
			BarcodeType.CODE_39 -> Code39Reader()
			BarcodeType.CODE_93 -> Code93Reader()
			BarcodeType.CODE_128 -> Code128Reader()
			BarcodeType.CODABAR -> CodaBarReader()
			BarcodeType.ITF -> ITFReader()
			BarcodeType.QR_CODE -> QRCodeReader()
			BarcodeType.DATA_MATRIX -> DataMatrixReader()
			BarcodeType.AZTEC -> AztecReader()
			BarcodeType.PDF_417 -> PDF417Reader()
			BarcodeType.MAXICODE -> MaxiCodeReader()
			BarcodeType.RSS_14 -> RSS14Reader()
			BarcodeType.RSS_EXPANDED -> RSSExpandedReader()
		}
	}

	override fun inverseMap(model: Reader): BarcodeType {
		TODO("not implemented")
	}

}
