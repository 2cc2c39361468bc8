/*
 * Wraps a ManualPictureClient as a String-to-Unit function that passes each string to skipImage.
 */
package ixrerex.core

import com.ixrerex.core.extraction.manual.ManualPictureClient

internal class SkipImageFunction(private val receiver: ManualPictureClient) : Function1<String, Unit> {
    override fun invoke(p0: String) {
        receiver.skipImage(p0)
    }
}
