package com.ixrerex.core.camera

import com.ixrerex.core.ServiceLocator
import java.io.Serializable

data class CameraConnectionData(
    val data: Array<String> = emptyArray()
) : Serializable {

    companion object {
        /**
         * Returns the CameraConnectionData of the registered CameraConnectionInterface. If none is registered via ServiceLocator it uses a DefaultCameraConnection
         *
         * @param isEnabled only returns the CameraConnectionData if isEnabled is true, otherwise returns null
         * @return CameraConnectionData instance retrieved via connection probe
         */
        fun get(isEnabled: Boolean): CameraConnectionData? =
            if (isEnabled)
                /**
                 * If no implementation is registered, a DefaultCameraConnection is created and
                 * probed on every call.
                 */
                ServiceLocator.getServiceImplementation(
                    CameraConnectionInterface::class.java
                ) { DefaultCameraConnection() }.get()
            else null
    }

    /**
     * The data class equality would compare the array by reference, so equality is redefined to
     * compare contents. Two instances holding equal strings are then equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CameraConnectionData

        if (!data.contentEquals(other.data)) return false

        return true
    }

    /**
     * This must stay consistent with equals, so it hashes the array contents rather than its
     * identity.
     */
    override fun hashCode(): Int {
        return data.contentHashCode()
    }
}
