/*
 * One shared constant object whose DEFAULT refers to the UploadResolution.FHD constant.
 */
package ixrerex.core

import com.ixrerex.core.enums.UploadResolution

/**
 * Upload resolution used until the server asks for another: full HD, UploadResolution's fallback.
 */
object UploadResolutionDefaults {
    val DEFAULT = UploadResolution.FHD
}
