/*
 * Runs VideoIDActivity end to end under Robolectric against a local VideoIdServer. The emulated
 * phone has back and front cameras with autofocus, FrameCamera records opened cameras and can
 * change their size lists, and JpegYuvImage supplies a JPEG encoder. runSession starts the screen
 * with the app's extras. It feeds uniform preview frames to every open camera while advancing the
 * main looper, then returns the result code and intent once the screen finishes. Each test starts
 * its own server, and teardown closes it and clears the static camera state so nothing carries
 * into the next test.
 */
package eu.wellevex.sdk.videoid

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import eu.wellevex.sdklite.video.config.Environment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera
import videoid.VideoIdServer
import java.io.Serializable
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [FrameCamera::class, JpegYuvImage::class])
class VideoIDActivityTest {

    /**
     * Each test sets this, so it can choose the server's settings. Teardown reads it and throws if
     * a test never set it.
     */
    private lateinit var server: VideoIdServer

    @Before
    fun phoneWithTwoCameras() {
        // Camera 0 faces back and camera 1 faces front.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true)
    }

    @After
    fun stopServer() {
        // Koin is stopped first, then the server is closed, then the static FrameCamera and
        // ShadowCamera state is reset.
        stopKoin()
        server.close()
        ShadowCamera.clearCameraInfo()
        // Left in place, the static fields would carry this test's cameras and sizes into the next
        // test.
        FrameCamera.OPENED.clear()
        FrameCamera.sizes = null
    }

    @Test
    fun idCardSessionReturnsTheServersVideoId() {
        server = VideoIdServer().start()

        val (code, data) = runSession(documentType = 1, showFrames = true)

        assertEquals(Activity.RESULT_OK, code)
        // The server must have completed exactly one video, and its id must be the RESULT extra.
        assertEquals(server.completedVideos.single(), data?.getStringExtra("eu.wellevex.sdk.videoid.RESULT"))
    }

    @Test
    fun phoneWhoseSmallestPictureIsNarrowerThanThePreviewCompletesTheSession() {
        // Preview 960x540; picture sizes 800x450 and 1920x1080. The smallest picture width, 800,
        // is below the preview width, 960.
        FrameCamera.sizes = arrayOf("960x540", "800x450,1920x1080")
        server = VideoIdServer().start()

        val (code, _) = runSession(documentType = 1, showFrames = true)

        assertEquals(Activity.RESULT_OK, code)
    }

    @Test
    fun sessionWithoutVideoFailsWithTheServersCodeAndMessage() {
        // A 1 s frame timeout, with no frames sent, so the server ends the session with its
        // timeout error.
        server = VideoIdServer(frameTimeoutMs = 1_000).start()

        val (code, data) = runSession(documentType = 1, showFrames = false)

        assertEquals(Activity.RESULT_CANCELED, code)
        assertEquals("Video.Timeout", data?.getStringExtra("eu.wellevex.sdk.videoid.RESULT_ERROR_CODE"))
        assertEquals("No video arrived in time", data?.getStringExtra("eu.wellevex.sdk.videoid.RESULT_ERROR_MESSAGE"))
    }

    @Test
    fun unknownDocumentTypeEndsWithTheApiError() {
        server = VideoIdServer().start()

        // 99 is a document type the server's API call rejects.
        val (code, data) = runSession(documentType = 99, showFrames = false)

        assertEquals(Activity.RESULT_CANCELED, code)
        assertEquals("Api.CallError", data?.getStringExtra("eu.wellevex.sdk.videoid.RESULT_ERROR_CODE"))
    }

    /**
     * Starts the screen with the extras RegistrationConfirmMSISDNAct puts in its intent, and runs
     * the phone (camera frames, main thread) until the screen finishes.
     */
    private fun runSession(documentType: Int, showFrames: Boolean): Pair<Int, Intent?> {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = Intent(app, VideoIDActivity::class.java)
        // The cast picks the Serializable overload of putExtra.
        intent.putExtra("eu.wellevex.sdk.videoid.ENVIRONMENT", Environment(URL(server.url), "Bearer session-1") as Serializable)
        intent.putExtra("eu.wellevex.sdk.videoid.INTENT_LANGUAGE", "en")
        // Boxing to Serializable? stores a serializable Integer, not an int extra.
        intent.putExtra("eu.wellevex.sdk.videoid.INTENT_DOCUMENT_TYPE", documentType as Serializable?)

        val controller = Robolectric.buildActivity(VideoIDActivity::class.java, intent).setup()
        val activity = controller.get()
        // Gives up after 60 s. The result is then whatever the activity has set so far.
        val deadline = System.currentTimeMillis() + 60_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            if (showFrames) {
                // Only cameras the screen has not released receive frames.
                FrameCamera.OPENED.filter { !shadowOf(it).isReleased }.forEach { camera ->
                    val size = camera.parameters.previewSize
                    // An NV21 frame takes width*height*3/2 bytes, here all set to 100. For a
                    // 960x540 preview that is 777,600 bytes.
                    shadowOf(camera).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2) { 100 })
                }
            }
            // Each pass advances 50 ms of looper time, running delayed tasks. The 20 ms real sleep
            // lets server and network threads answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // The result is read before the lifecycle calls below.
        val result = shadowOf(activity).resultCode to shadowOf(activity).resultIntent
        // The screen goes through pause, stop and destroy before teardown closes the server.
        controller.pause().stop().destroy()
        return result
    }
}
