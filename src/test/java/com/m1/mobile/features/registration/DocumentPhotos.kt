/*
 * Shared steps for registration tests that fake the camera and follow screen starts in
 * Robolectric. offerCamera must run before a screen asks for a photo, so that the permission is
 * granted and an image-capture intent resolves. cameraAnswers then returns a result for the last
 * request this screen started for a result. next turns the latest started intent into a running
 * activity, and photographBothSides combines these steps for the document screen.
 */
package com.m1.mobile.features.registration

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.test.core.app.ApplicationProvider
import com.m1.mobile.R
import com.m1.mobile.features.registration.Aflow.RegistrationScanDocument
import com.m1.mobile.testing.settle
import com.m1.mobile.testing.tap
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A phone with a camera app that the person lets the app use. */
fun offerCamera() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    // Registers an activity for ACTION_IMAGE_CAPTURE, so that a query for a camera app finds one.
    shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } })
}

/** The camera's answer to what this screen asked of it last: a scanned code in [data], or null for a photo. */
fun Activity.cameraAnswers(data: Intent?) {
    // Takes this screen's last start-for-result, so receiveResult can match its request code
    // through the intent.
    val asked = shadowOf(this).nextStartedActivityForResult
    // Clearing the application's started list keeps a later next from picking up the camera
    // intent.
    shadowOf(ApplicationProvider.getApplicationContext<Application>()).clearNextStartedActivities()
    shadowOf(this).receiveResult(asked.intent, Activity.RESULT_OK, data)
    // Idling runs the work that the result posts.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Both sides of the document photographed (the camera writes the file it was given), confirmed, Next. */
fun RegistrationScanDocument.photographBothSides() {
    for (side in listOf(R.id.pickImageDocFront, R.id.pickImageDocBack)) {
        findViewById<View>(side).tap()
        // The file at currentPhotoPath is written as a camera would write it, so it exists when
        // the null result arrives.
        File(currentPhotoPath).writeBytes(byteArrayOf(1, 2, 3))
        cameraAnswers(null)
    }
    findViewById<CheckBox>(R.id.cbConfirm).isChecked = true
    findViewById<View>(R.id.btnNext).tap()
}

/** The screen the app started last, which must be [type], running; earlier starts are dropped. */
fun <T : Activity> next(type: Class<T>): T {
    val app = ApplicationProvider.getApplicationContext<Application>()
    // Waits until some start is queued, then takes the most recent one; clearing drops older
    // starts so the next call sees only new ones.
    settle { shadowOf(app).peekNextStartedActivity() != null }
    val intent = shadowOf(app).nextStartedActivity
    shadowOf(app).clearNextStartedActivities()
    // Fails, naming both classes, if the latest start is a different screen or there is none.
    assertEquals(type.name, intent?.component?.className)
    // The activity is built with the started intent, so its extras reach the new screen.
    return Robolectric.buildActivity(type, intent).setup().get()
}

fun <T : View> Activity.view(id: Int): T = findViewById(id)
fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)

/** A choice in a drop-down: the spinner lays out the chosen row and tells its listener. */
fun Spinner.pick(position: Int) {
    // Passing false skips the selection animation, and idling then delivers the selection callback
    // the spinner posts.
    setSelection(position, false)
    shadowOf(Looper.getMainLooper()).idle()
}
