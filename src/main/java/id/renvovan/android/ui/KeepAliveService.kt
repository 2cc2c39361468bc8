/*
 * An Android service whose binding clients all get one Binder instance, held in the companion
 * object.
 */
package id.renvovan.android.ui

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

class KeepAliveService : Service() {
    override fun onBind(intent: Intent): IBinder? = binder

    companion object {
        val binder = Binder()
    }
}
