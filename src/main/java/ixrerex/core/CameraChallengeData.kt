/*
 * Every field has a default, so CameraChallengeData() has no images and cameraChallengeEnabled is
 * false; takePicture is a separate flag.
 */
package ixrerex.core

import com.ixrerex.core.processor.ProcessorImage
import java.io.Serializable

/**
 * The camera challenge of a scan part: the images taken under changed capture settings, stored
 * under [classifier]. Without images there is no challenge.
 */
data class CameraChallengeData(
    val classifier: String = "",
    val images: List<ProcessorImage.ChallengeImage> = emptyList(),
    val takePicture: Boolean = false
) : Serializable {
    val cameraChallengeEnabled: Boolean
        get() = images.isNotEmpty()
}
