package com.m1.mobile.utils.ext

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.m1.mobile.features.comingsoon.ComingSoonAct
import com.m1.mobile.features.notifications.NotificationListAct

/** Navigate from Activity to Coming Soon Screen */
fun Activity.goToComingSoonScreen() {
    startActivity(Intent(this, ComingSoonAct::class.java))
}

/** Navigate from Fragment to Coming Soon Screen */
fun Fragment.goToComingSoonScreen() {
    // Does nothing when the fragment is not attached to an activity.
    activity?.goToComingSoonScreen()
}

/** Navigate from Activity to Notifications Screen */
fun Activity.goToNotificationsScreen() {
    startActivity(Intent(this, NotificationListAct::class.java))
}

/** Navigate from Fragment to Notifications Screen */
fun Fragment.goToNotificationsScreen() {
    // Does nothing when the fragment is not attached to an activity.
    activity?.goToNotificationsScreen()
}
