package com.m1.mobile.features.registration.newflow

import android.util.Log

/** A [Runnable] that sets up the Socket IO listener and room events once connected. */
internal class SocketConnectionRunnable(private val activity: ChooseNumberActivationAct) :
  Runnable {
  override fun run() {
    if (activity.mSocket != null && activity.mSocket!!.connected()) {
      // The listener is registered before "joined" is emitted, so any "book-number" event after
      // the join already has a handler.
      activity.mSocket?.on("book-number", activity.onUpdateNumberList)
      Log.d("Socket IO", "Connected")
      // Emit "leave" first, then "joined", both with the device id.
      activity.mSocket?.emit("leave", activity.userDeviceIdValue)
      activity.mSocket?.emit("joined", activity.userDeviceIdValue)
    } else {
      Log.d("Socket IO", "Disconnect")
    }
  }
}
