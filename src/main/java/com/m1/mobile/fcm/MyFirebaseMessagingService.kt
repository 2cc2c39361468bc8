/*
 * Handles Firebase pushes. Each new token is saved to M1Storage. Each message's notification title
 * and body are shown as a system notification that opens SplashAct. The channel is created again
 * on every display, and notify always uses id 0, so a newer notification replaces the one already
 * shown. parseResponseNotification builds an FCMResponse from a JSON string with five required
 * keys.
 */
package com.m1.mobile.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.m1.mobile.R
import com.m1.mobile.data.model.fcm.FCMResponse
import com.m1.mobile.features.auth.splash.SplashAct
import com.m1.mobile.storage.M1Storage
import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Kept for the OTP check, which sends the stored token along with the login.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        M1Storage().saveFCMToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (remoteMessage.notification !=null) {
            val click_action = remoteMessage.notification?.clickAction
        }
        val data = remoteMessage.data

        // These are null when the message has no notification payload, and they are passed on as
        // null.
        var title : String? = remoteMessage.notification?.title
        var body : String? = remoteMessage.notification?.body

        // Runs for every received message, even when there is no notification payload.
        showNotification(title, body)

    }

    private fun showNotification(title: String?, body: String?) {
        val intent = Intent(this, SplashAct::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an already running SplashAct is reused and receives the
        // intent instead of a new instance being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        val pendingIntent = PendingIntent.getActivity(this,0,intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        val channelID = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this,channelID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Creating a channel that already exists does not reset its importance or other
        // user-visible settings, so repeating this on each display does not undo them.
        val channel = NotificationChannel(channelID,"Channel human readable title",
            NotificationManager.IMPORTANCE_DEFAULT)
        channel.description ="M1 Maxx app"
        channel.enableLights(true)
        channel.lightColor= Color.RED
        channel.enableVibration(true)
        channel.vibrationPattern= longArrayOf(100,200,300,400,500,400,300,200,400)
        channel.setShowBadge(false)
        notificationBuilder.setChannelId(channelID)
        notificationManager.createNotificationChannel(channel)
        // The fixed id 0 makes each notification replace the previous one.
        notificationManager.notify(0,notificationBuilder.build())
    }

    /**
     * A missing key makes get throw JSONException, and toString turns numbers or a JSON null into
     * their text form.
     */
    @Throws(JSONException::class)
    fun parseResponseNotification(json: String): FCMResponse {
        val obj = JSONObject(json)
        val campaignName = obj.get("campaign_name").toString()
        val shortMessage = obj.get("short_message").toString()
        val campaignType = obj.get("campaign_type").toString()
        val title = obj.get("title").toString()
        val message = obj.get("message").toString()

        return FCMResponse(campaignName, shortMessage, campaignType, title, message)

    }
}
