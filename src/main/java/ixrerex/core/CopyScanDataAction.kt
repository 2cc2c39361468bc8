/*
 * Copies data from the target into a byte-array scan result's data.
 */
package ixrerex.core

import com.ixrerex.core.data.scan.ByteArrayData
import com.ixrerex.core.data.scan.ByteArrayResult
import com.ixrerex.core.data.scan.DataInterface
import com.ixrerex.core.data.scan.ScanResult
import com.ixrerex.core.data.scan.copyFrom
import kotlinx.coroutines.CoroutineScope

class CopyScanDataAction(
    private val result: ScanResult,
    private val target: DataInterface,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Results that are not ByteArrayResult are left untouched, and a null getData() skips the
        // copy; the target must be a ByteArrayData.
        if (result is ByteArrayResult) {
            result.getData()?.copyFrom(target as ByteArrayData)
        }
    }
}
