package ixrerex.core

import android.os.Build
import android.os.Bundle
import com.ixrerex.core.models.AuthorizationModel
import java.io.Serializable

internal object BundleCompat {
    @JvmStatic
    fun getSerializableCompat(savedInstanceState: Bundle): Serializable {
        // From API 33, the typed overload is used and returns null for a value that is not an
        // AuthorizationModel.
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // !! throws when "Ixrerex1" is missing or, on API 33+, has the wrong type.
            savedInstanceState.getSerializable("Ixrerex1", AuthorizationModel::class.java)!!
        } else {
            @Suppress("DEPRECATION")
            savedInstanceState.getSerializable("Ixrerex1")!!
        }
    }

}
