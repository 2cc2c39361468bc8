/*
 * The start command's host (Robolectric stands in for the device): it starts the backend
 * replacement, launches the app's launcher activity as the manifest names it, and follows the
 * screens the app opens, printing what each shows and writing a PNG of it to target/screens/.
 * With -Dm1.login=<number>, it types the number on the login screen and the OTP the backend
 * replacement sent, as a person would. Run it with the README's start command.
 */
package host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import m1backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val backend = Backend().start()
        val out = File("target/screens").apply { mkdirs() }
        try {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var n = 0
            while (intent != null && n < 8) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                settle { shadowOf(app).peekNextStartedActivity() != null }
                show(activity, File(out, "%02d-%s.png".format(++n, type.simpleName)))
                intent = shadowOf(app).nextStartedActivity
                val login = System.getProperty("m1.login")
                if (intent == null && login != null && type.simpleName == "LoginAct") intent = logIn(activity, login, backend)
                else if (intent == null && login != null && type.simpleName == "OTPAct") intent = typeOtp(activity, login, backend)
            }
        } finally {
            backend.stop()
        }
    }

    private fun logIn(activity: Activity, number: String, backend: Backend): Intent? {
        activity.views().filterIsInstance<EditText>().first().setText(number)
        // the app's click handler takes one click a second: let a second pass first
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        activity.views().first { it.resources.getResourceEntryNameOrNull(it.id) == "btnSendOTP" }.performClick()
        settle { shadowOf(activity.application).peekNextStartedActivity() != null }
        return shadowOf(activity.application).nextStartedActivity
    }

    private fun typeOtp(activity: Activity, number: String, backend: Backend): Intent? {
        val otp = backend.sms["65" + number.removePrefix("65")] ?: return null
        activity.views().filterIsInstance<EditText>().first().setText(otp)
        settle { shadowOf(activity.application).peekNextStartedActivity() != null }
        return shadowOf(activity.application).nextStartedActivity
    }

    /** Runs the main looper while the app waits for the network, until [done] or a few quiet seconds. */
    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(activity: Activity, png: File) {
        val texts = activity.views().filterIsInstance<TextView>()
            .filter { it.isShown && it.text.isNotBlank() }
            .map { (if (it is EditText) "[${it.text}]" else it.text.toString()).replace('\n', ' ') }
        println("== ${activity.javaClass.simpleName}: " + texts.joinToString(" | "))
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screen written to $png")
    }

    private fun Activity.views(): List<View> {
        val all = ArrayList<View>()
        fun walk(v: View) {
            all += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(window.decorView)
        return all
    }

    private fun android.content.res.Resources.getResourceEntryNameOrNull(id: Int) =
        if (id == View.NO_ID) null else runCatching { getResourceEntryName(id) }.getOrNull()
}
