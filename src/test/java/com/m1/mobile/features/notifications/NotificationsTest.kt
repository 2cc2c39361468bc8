/*
 * Robolectric tests of the notification list, its detail screen, swipe-to-delete and incoming push
 * messages, checked against the test backend's stored notifications. openList goes from the
 * Account tab to the list and waits until the first rows are bound. stored reads the backend's
 * notification array for a number, so a test can watch a read flag flip or a row disappear after a
 * UI action. The push test hands a message straight to the messaging service and inspects what the
 * notification manager shows.
 */
package com.m1.mobile.features.notifications

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.m1.mobile.R
import com.m1.mobile.fcm.MyFirebaseMessagingService
import com.m1.mobile.features.account.accountTab
import com.m1.mobile.features.auth.splash.SplashAct
import com.m1.mobile.testing.BackendRule
import com.m1.mobile.testing.follow
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import com.m1.mobile.testing.texts
import m1backend.arr
import m1backend.obj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule
    val server = BackendRule()

    private fun openList(msisdn: String, rows: Int): NotificationListAct {
        server.accountTab(msisdn).binding.btnNotifications.tap()
        val screen = follow(NotificationListAct::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvNotifications)
        // Waits for a view holder at every position below rows, for example 0 and 1 when rows is
        // 2, so the caller can read row texts without its own wait.
        settle { (0 until rows).all { list.findViewHolderForAdapterPosition(it) != null } }
        return screen
    }

    /** A person's finger across most of the first row, right to left. */
    private fun RecyclerView.swipeLeft() {
        // 10 px below the first row's top keeps every event inside that row.
        val y = getChildAt(0).y + 10
        val t = SystemClock.uptimeMillis()
        // The finger goes down 10 px from the right edge, makes a short move, moves on to 20 % of
        // the width and lifts at 10 %. On a 1000 px list it starts at 990 and lifts at 100,
        // travelling 890 px to the left.
        listOf(MotionEvent.ACTION_DOWN to width - 10f, MotionEvent.ACTION_MOVE to width - 60f, MotionEvent.ACTION_MOVE to width * 0.2f,
            MotionEvent.ACTION_UP to width * 0.1f).forEachIndexed { i, (action, x) -> dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, action, x, y, 0)) }
        // A second of looper time runs the main-thread work the swipe posted before the test
        // checks the backend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * asJsonObject returns the same Gson objects held in backend state, so a test that edits one
     * changes what the backend serves.
     */
    private fun stored(msisdn: String) = server.backend.state.obj("notifications").arr(msisdn).map { it.asJsonObject }

    @Test
    fun anUnreadNotificationOpensItsMessageAndIsMarkedRead() {
        val screen = openList("6581234567", 2)
        val row = screen.findViewById<RecyclerView>(R.id.rvNotifications).findViewHolderForAdapterPosition(0)!!.itemView
        // Blank texts are dropped, so empty views in the row do not affect the match.
        assertEquals(listOf("Your bill is ready", "Your March bill is ready to view.", "02/03/2025"),
            row.texts().filter { it != "" })
        row.tap()
        val detail = follow(NotificationDetailAct::class.java)
        // settle's result is asserted, so the test fails here if the backend never marks
        // notification 101 as read.
        assertTrue(settle { stored("6581234567").first { it.get("id").asString == "101" }.get("is_read").asBoolean })
        assertTrue(detail.texts().contains(
            "Your March bill is ready. You can view and download it under Account, Invoice History."))
    }

    @Test
    fun swipingAwayTheLastNotificationDeletesItAndShowsTheEmptyState() {
        val screen = openList("6581234568", 1)
        screen.findViewById<RecyclerView>(R.id.rvNotifications).swipeLeft()
        // Deleting the only notification for this number must leave its backend array empty, after
        // which the screen swaps the list for the empty-state layout.
        assertTrue(settle { stored("6581234568").isEmpty() })
        assertTrue(screen.findViewById<View>(R.id.layoutEmptyNotification).isShown)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rvNotifications).visibility)
    }

    @Test
    fun aNotificationWithoutAShortMessageStillShowsItsTitle() {
        // The field is removed from backend state before the screen loads, so the list receives a
        // notification that has no short message.
        stored("6581234568").single().obj("notification").remove("short_message")
        val list = openList("6581234568", 1).findViewById<RecyclerView>(R.id.rvNotifications)
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.texts().contains("Welcome"))
    }

    @Test
    fun aPushMessageShowsANotificationThatOpensTheApp() {
        // A RemoteMessage is built from a Bundle in the form the messaging library delivers; the
        // title and body keys become the shown notification's title and text.
        val push = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Your bill is ready")
            putString("gcm.n.body", "Your March bill is ready to view.")
        })
        // setupService creates the service through its lifecycle, and the message goes directly to
        // onMessageReceived with no network involved.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(push)

        val app = ApplicationProvider.getApplicationContext<Context>()
        // single fails the test if no notification, or more than one, was posted.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Your bill is ready", shadowOf(shown).contentTitle)
        assertEquals("Your March bill is ready to view.", shadowOf(shown).contentText)
        // The pending intent's saved intent shows that a tap would launch the splash screen.
        assertEquals(SplashAct::class.java.name, shadowOf(shown.contentIntent).savedIntent.component?.className)
    }
}
