package com.dynatrace.android.sessionreplay.tracking.listeners

import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.interceptors.InterceptorFactory
import com.dynatrace.android.sessionreplay.tracking.interceptors.KeyboardInterceptor
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.trackers.TrackerFactory
import com.dynatrace.android.sessionreplay.tracking.utils.getRootView
import com.dynatrace.android.sessionreplay.tracking.utils.getScreenRotation

import java.lang.ref.WeakReference

/**
 * Class responsible to capture life cycle changes and force a current activity watch.
 */
@Suppress("TooManyFunctions")
internal class ApplicationCallback(
    private val trackerFactory: TrackerFactory,
    private val uiState: UIState,
    private val interceptorFactory: InterceptorFactory,
) : Application.ActivityLifecycleCallbacks {
    /**
     * Kept at -1 until the first tracked activity records its rotation, so the first display
     * change always differs from it.
     */
    private var lastKnownRotation: Int = ROTATION_UNSET
    /**
     * True only between onActivityCreated with a saved state and the next trackActivity, which
     * resets it.
     */
    private var activityRecreating: Boolean = false
    /**
     * Held weakly so a finished activity can be collected even if onActivityDestroyed never clears
     * it.
     */
    private var currentActivity: WeakReference<Activity>? = null

    private var displayManager: DisplayManager? = null

    private val keyboardInterceptor: KeyboardInterceptor = interceptorFactory.keyboardInterceptor

    fun registerDisplayListener(context: Context) {
        registerDisplayListener(context = context, handler = Handler(Looper.getMainLooper()))
    }

    /**
     * Since onConfigurationChange does not reliably intercept the UIChange on Android
     * this method try keep track of display configuration changes.
     *  If there is a change, we create a new [UIView] and send the new configuration only.
     *  it won't create a new [com.dynatrace.android.sessionreplay.tracking.model.SessionRecord] on the backend.
     *
     * @param handler - Used to ease up on testing, callers will always call this method without passing this parameter.
     */
    internal fun registerDisplayListener(context: Context, handler: Handler) {
        // The display listener is registered at most once for the life of this callback.
        if (displayManager == null) {
            // look up is only done the first time is needed
            displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
            displayManager?.also { manager ->
                manager.registerDisplayListener(displayListener, handler)
            }
        }
    }

    internal val displayListener =
        object : DisplayManager.DisplayListener {
            override fun onDisplayChanged(displayId: Int) {
                // Only display id 0 is followed; events for any other display are ignored.
                if (displayId == 0) {
                    currentActivity?.get()?.let { activity ->
                        activity.window.decorView.post {
                            displayManager?.getDisplay(displayId)?.let { display ->
                                handleRotationDetected(display.rotation)
                            }
                        }
                    }
                }
            }

            override fun onDisplayRemoved(displayId: Int) {}

            override fun onDisplayAdded(displayId: Int) {}
        }

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
        // A non-null saved state means the activity is being recreated, for example after a
        // rotation, and not opened for the first time.
        activityRecreating = savedInstanceState != null
    }

    override fun onActivityStarted(activity: Activity) {
        DTLogger.info("Activity $activity Started")
        trackerFactory.lifecycleTracker?.onActivityStarted(activity)
    }

    /**
     * taken as entry point to watch the layout change before executing
     * @param activity the activity
     */
    override fun onActivityResumed(activity: Activity) { // current view captures the decor view
        DTLogger.info("Activity $activity Resumed")
        val decorView: View = activity.window.decorView
        // The current view is replaced on every resume, so after returning from a background
        // activity it points at the resumed one.
        uiState.currentView = UIView(decorView, activity.window)
        currentActivity = WeakReference(activity)

        // Run only when the view size is 0, to avoid setting the observeTreeListener twice.
        if (decorView.height == 0 && decorView.width == 0) {
            // The listener removes itself on its first callback, so the activity is tracked once
            // per resume even though global layouts repeat.
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // the decor view has been laid out, track it once
                    decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    trackActivity(activity)
                }
            }
            decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        } else { // run immediately when the decor view has size
            trackActivity(activity)
        }

        // Interceptors are attached on every resume, whether tracking runs now or waits for
        // layout.
        val view: ViewGroup = activity.getRootView()
        interceptorFactory.viewInterceptor.interceptView(view)
        keyboardInterceptor.intercept(root = view, decorView = decorView, window = activity.window)
    }

    override fun onActivityPaused(activity: Activity) {
        DTLogger.info("Activity $activity Paused")
        trackerFactory.lifecycleTracker?.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        DTLogger.info("Activity $activity Stopped")
        trackerFactory.lifecycleTracker?.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
        DTLogger.info("Activity $activity SaveInstanceState")
    }

    override fun onActivityDestroyed(activity: Activity) {
        DTLogger.info("Activity $activity Destroyed")
        // Cleared only when the destroyed activity is the current one, so destroying a background
        // activity keeps the foreground state.
        if (currentActivity?.get() === activity) {
            uiState.currentView = null
            currentActivity = null
        }
    }

    /**
     * Tracks the current activity view.
     * Orientation and rotation changes will cause onResumed to be called multiple times.
     */
    internal fun trackActivity(activity: Activity) {
        // A recreated activity reports a resolution change rather than a new display view, so no
        // new session record is made.
        if (activityRecreating) {
            // prefer to use DisplayManager when checking rotation, therefore more reliable.
            val rotation = displayManager?.getDisplay(0)?.rotation ?: activity.getScreenRotation()
            handleRotationDetected(rotation)
        } else {
            // track view change the first time
            trackerFactory.displayViewTracker?.trackDisplayView()
            // Stores the starting rotation so later display events compare against it.
            lastKnownRotation = activity.getScreenRotation()
        }
        // Reset here so a later resume without a saved state is treated as a first display again.
        activityRecreating = false
    }

    private fun handleRotationDetected(rotation: Int) {
        // A repeated rotation value is dropped, so onResume and the display listener both firing
        // for one rotation report it only once.
        if (rotation != lastKnownRotation) {
            // this checks handles multiple calls to onResume, when this happens a full view is sent
            // no tracking is needed.
            currentActivity?.get()?.also { activity ->
                val newView = UIView(activity.window.decorView, activity.window)
                // Updated only when an activity is present; with no activity the rotation stays
                // pending and is reported on the next call.
                lastKnownRotation = rotation
                trackerFactory.resolutionTracker?.trackResolutionChange(
                    viewHolder = newView,
                    orientation = rotation.translateOrientation(),
                )
            }
        }
    }

    /**
     * Maps Surface rotations to orientation degrees in the opposite direction, for example
     * ROTATION_90 becomes 270 and ROTATION_270 becomes 90; any other value gives -1.
     */
    private fun Int.translateOrientation(): Int =
        when (this) {
            Surface.ROTATION_90 -> ORIENTATION_LANDSCAPE
            Surface.ROTATION_270 -> ORIENTATION_REVERSE_LANDSCAPE
            Surface.ROTATION_180 -> ORIENTATION_REVERSE_PORTRAIT
            Surface.ROTATION_0 -> ORIENTATION_PORTRAIT
            else -> ROTATION_UNSET
        }

    companion object {
        private const val ROTATION_UNSET = -1
        private const val ORIENTATION_PORTRAIT = 0
        private const val ORIENTATION_LANDSCAPE = 270
        private const val ORIENTATION_REVERSE_PORTRAIT = 180
        private const val ORIENTATION_REVERSE_LANDSCAPE = 90
    }
}
