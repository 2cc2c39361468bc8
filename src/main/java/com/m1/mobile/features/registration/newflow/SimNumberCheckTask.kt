package com.m1.mobile.features.registration.newflow

import android.text.Editable

import java.util.TimerTask

/** A private [TimerTask] class used for SIM Number checking during input. */
private class SimNumberCheckTask(
  private val editable: Editable,
  private val activity: ChooseNumberActivationAct,
) : TimerTask() {
  override fun run() {
    val simNumber = editable.toString()
    // If the number length is more than or equal to 16 characters, request the available numbers.
    if (simNumber.length >= 16) {
      // run() fires on the Timer's background thread, so the request is posted to the UI thread.
      activity.runOnUiThread { activity.requestAvailableMsisdn("", simNumber) }
    }
  }
}
