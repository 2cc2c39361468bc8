/*
 * Turns UI tracking callbacks into session-replay events and queues them for saving. Each callback
 * builds an Event from its metadata, turning view geometry and mask state into UIMetadata, and
 * passes it to trackEvent. trackEvent drops the event with a warning when TrackingState has no
 * current visit id. Otherwise enqueueEvent obtains a Context from ContextExecutor and launches a
 * coroutine on the main-dispatcher scope. An event without a bitmap is queued at once; with a
 * bitmap, the image is encoded, saved to temporary storage on the IO dispatcher, and its id and
 * size are stamped on the event before it is queued.
 */
package com.dynatrace.android.sessionreplay.core.observer

import android.content.Context
import android.graphics.Bitmap

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.DynatraceTestIdlingResource
import com.dynatrace.android.sessionreplay.core.TrackingState
import com.dynatrace.android.sessionreplay.core.executor.trackEventTask
import com.dynatrace.android.sessionreplay.core.executor.saveLogTask
import com.dynatrace.android.sessionreplay.core.executor.TaskManager
import com.dynatrace.android.sessionreplay.core.manager.ContextExecutor
import com.dynatrace.android.sessionreplay.core.metrics.SRScreenshotMetricsAccumulator
import com.dynatrace.android.sessionreplay.core.scheduler.SyncScheduler
import com.dynatrace.android.sessionreplay.core.usecases.event.TrackEventUseCase
import com.dynatrace.android.sessionreplay.core.usecases.log.SaveLogUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.SaveScreenshotUseCase
import com.dynatrace.android.sessionreplay.core.utils.DispatchersWrapper
import com.dynatrace.android.sessionreplay.core.utils.BitmapEncoder
import com.dynatrace.android.sessionreplay.data.repositories.ImageRepository
import com.dynatrace.android.sessionreplay.data.screenshots.ScreenshotInfo
import com.dynatrace.android.sessionreplay.data.screenshots.ScreenshotInfoHelper
import com.dynatrace.android.sessionreplay.model.AlertViewAction
import com.dynatrace.android.sessionreplay.model.AlertViewEvent
import com.dynatrace.android.sessionreplay.model.Checkpoint
import com.dynatrace.android.sessionreplay.model.CompoundButtonAction
import com.dynatrace.android.sessionreplay.model.CompoundButtonEvent
import com.dynatrace.android.sessionreplay.model.CustomEvent
import com.dynatrace.android.sessionreplay.model.DisplayViewEvent
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.FileError
import com.dynatrace.android.sessionreplay.model.FragmentEvent
import com.dynatrace.android.sessionreplay.model.GenericEvent
import com.dynatrace.android.sessionreplay.model.GestureEvent
import com.dynatrace.android.sessionreplay.model.InputEndEvent
import com.dynatrace.android.sessionreplay.model.InputKeystrokeEvent
import com.dynatrace.android.sessionreplay.model.InputStartEvent
import com.dynatrace.android.sessionreplay.model.KeyboardHiddenEvent
import com.dynatrace.android.sessionreplay.model.KeyboardPosition
import com.dynatrace.android.sessionreplay.model.KeyboardShownEvent
import com.dynatrace.android.sessionreplay.model.LifecycleAction
import com.dynatrace.android.sessionreplay.model.LifecycleEvent
import com.dynatrace.android.sessionreplay.model.Log
import com.dynatrace.android.sessionreplay.model.NavigationDrawerAction
import com.dynatrace.android.sessionreplay.model.NavigationDrawerEvent
import com.dynatrace.android.sessionreplay.model.NavigationEvent
import com.dynatrace.android.sessionreplay.model.NavigationType
import com.dynatrace.android.sessionreplay.model.ResolutionEvent
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.ScrollEvent
import com.dynatrace.android.sessionreplay.model.StartSessionEvent
import com.dynatrace.android.sessionreplay.model.TableReloadEvent
import com.dynatrace.android.sessionreplay.model.TouchEvent
import com.dynatrace.android.sessionreplay.model.UIMetadata
import com.dynatrace.android.sessionreplay.model.WebViewLoadEvent
import com.dynatrace.android.sessionreplay.tracking.model.CompoundButtonMetadata
import com.dynatrace.android.sessionreplay.tracking.model.CustomMetadata
import com.dynatrace.android.sessionreplay.tracking.model.FragmentMetadata
import com.dynatrace.android.sessionreplay.tracking.model.GestureMetadata
import com.dynatrace.android.sessionreplay.tracking.model.InputEndMetadata
import com.dynatrace.android.sessionreplay.tracking.model.InputStartMetadata
import com.dynatrace.android.sessionreplay.tracking.model.KeyboardMetadata
import com.dynatrace.android.sessionreplay.tracking.model.KeystrokeMetadata
import com.dynatrace.android.sessionreplay.tracking.model.MaskedState
import com.dynatrace.android.sessionreplay.tracking.model.ResolutionMetadata
import com.dynatrace.android.sessionreplay.tracking.model.ScrollMetadata
import com.dynatrace.android.sessionreplay.tracking.model.TouchMetadata
import com.dynatrace.android.sessionreplay.tracking.model.ViewMetadata
import com.dynatrace.android.sessionreplay.tracking.model.WebViewMetadata
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements TrackingObserver over shared TrackingState; the visit id and the set of session image
 * ids are read and written on that state rather than held here. dispatchersWrapper defaults to
 * Main and IO, and a test can pass other dispatchers to control where the launched work and the
 * image save run.
 */
internal class EventsObserver(
    private val contextExecutor: ContextExecutor,
    private val state: TrackingState,
    private val taskManager: TaskManager,
    private val screenshotInfoHelper: ScreenshotInfoHelper,
    private val saveTmpScreenshotUseCase: SaveScreenshotUseCase,
    private val syncScheduler: SyncScheduler,
    private val screenshotMetricsAccumulator: SRScreenshotMetricsAccumulator,
    private val dispatchersWrapper: DispatchersWrapper = DispatchersWrapper(
        mainDispatcher = Dispatchers.Main,
        ioDispatcher = Dispatchers.IO,
    )
) : TrackingObserver {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later events can still
     * be launched. The main dispatcher means each launch body starts on Main, and only encoding
     * and persistImage switch away from it.
     */
    private val coroutineScope = CoroutineScope(dispatchersWrapper.mainDispatcher + SupervisorJob())

    override fun onFragmentShown(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        fragmentMetadata: FragmentMetadata,
        bitmap: Bitmap?
    ) {
        // The fragment's name goes into the event as fullName. The shown view's geometry and mask
        // flag become its UIMetadata.
        trackEvent(
            event = FragmentEvent(
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
                fullName = fragmentMetadata.name,
            ),
            bitmap = bitmap
        )
    }

    override fun onDialogShown(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        bitmap: Bitmap?
    ) {
        // Dialog appear and disappear share AlertViewEvent and differ only in alertViewAction,
        // APPEAR here and DISAPPEAR in onDialogHidden.
        trackEvent(
            event = AlertViewEvent(
                alertViewAction = AlertViewAction.APPEAR,
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
            ),
            bitmap = bitmap
        )
    }

    override fun onDialogHidden(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        bitmap: Bitmap?
    ) {
        trackEvent(
            event = AlertViewEvent(
                alertViewAction = AlertViewAction.DISAPPEAR,
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
            ),
            bitmap = bitmap
        )
    }

    override fun onDisplay(time: Date, viewMetadata: ViewMetadata, isMasked: Boolean, bitmap: Bitmap?) {
        trackEvent(
            event = DisplayViewEvent(
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
            ),
            bitmap = bitmap
        )
    }

    override fun onResolutionChange(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        resolutionMetadata: ResolutionMetadata,
        bitmap: Bitmap?
    ) {
        // The pixel width and height come from the same viewMetadata as the UIMetadata dimensions,
        // so both always agree for one call.
        trackEvent(
            event = ResolutionEvent(
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
                orientation = resolutionMetadata.orientation,
                time = time,
                widthPx = viewMetadata.viewWidth,
                heightPx = viewMetadata.viewHeight,
            ),
            bitmap = bitmap
        )
    }

    override fun onTouch(time: Date, systemTimestamp: Long, touchMetadata: TouchMetadata) {
        // No bitmap is passed, so trackEvent's null default sends a touch down the path that
        // queues it without a screenshot. systemTimestamp is kept beside the Date time.
        trackEvent(
            TouchEvent(
                systemTimestamp = systemTimestamp,
                x = touchMetadata.x,
                y = touchMetadata.y,
                clickDuration = touchMetadata.duration,
                time = time
            )
        )
    }

    override fun onGesture(time: Date, gestureMetadata: GestureMetadata) {
        trackEvent(
            GestureEvent(time = time).apply {
                // Each checkpoint is stored relative to the gesture start. If time.time is 1000
                // and a checkpoint's time is 1250, its timeOffset is 250. An empty checkpoints
                // list yields a GestureEvent with no checkpoints.
                gestureMetadata.checkpoints.forEach {
                    addCheckpoint(
                        Checkpoint(
                            x = it.x,
                            y = it.y,
                            timeOffset = it.time - time.time
                        )
                    )
                }
            }
        )
    }

    override fun onTableReload(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        bitmap: Bitmap?
    ) {
        trackEvent(
            event = TableReloadEvent(
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
            ),
            bitmap = bitmap
        )
    }

    override fun onCustom(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        customMetadata: CustomMetadata,
        bitmap: Bitmap?
    ) {
        trackEvent(
            event = CustomEvent(
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
                customName = customMetadata.customName,
            ),
            bitmap = bitmap
        )
    }

    override fun onInputStart(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        inputStartMetadata: InputStartMetadata
    ) {
        // Input start carries no bitmap and so is always queued without a screenshot.
        // inputModificationId is copied as given and is the same field the end and keystroke
        // events carry.
        trackEvent(
            InputStartEvent(
                field = inputStartMetadata.field,
                value = inputStartMetadata.value,
                name = inputStartMetadata.name,
                time = time,
                inputModificationId = inputStartMetadata.inputModificationId,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
            )
        )
    }

    override fun onInputEnd(
        time: Date,
        viewMetadata: ViewMetadata,
        maskedState: MaskedState,
        inputEndMetadata: InputEndMetadata,
        bitmap: Bitmap?
    ) {
        // Unlike the Boolean callbacks, this passes the caller's MaskedState straight through, so
        // a Masked state keeps its own colorHex instead of the fixed one used by the isMasked
        // overload.
        trackEvent(
            event = InputEndEvent(
                field = inputEndMetadata.field,
                value = inputEndMetadata.value,
                duration = inputEndMetadata.duration,
                name = inputEndMetadata.name,
                time = time,
                inputModificationId = inputEndMetadata.inputModificationId,
                uiMetadata = getUiMetadata(viewMetadata, maskedState),
            ),
            bitmap = bitmap
        )
    }

    override fun onKeystroke(
        time: Date,
        viewMetadata: ViewMetadata,
        maskedState: MaskedState,
        keystrokeMetadata: KeystrokeMetadata,
        bitmap: Bitmap?
    ) {
        trackEvent(
            event = InputKeystrokeEvent(
                time = time,
                keyStroke = keystrokeMetadata.keystrokeValue,
                inputModificationId = keystrokeMetadata.inputModificationId,
                uiMetadata = getUiMetadata(viewMetadata, maskedState),
            ),
            bitmap = bitmap
        )
    }

    override fun onScroll(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        scrollMetadata: ScrollMetadata,
        bitmap: Bitmap?
    ) {
        trackEvent(
            event = ScrollEvent(
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
                x = scrollMetadata.x,
                y = scrollMetadata.y,
            ),
            bitmap = bitmap
        )
    }

    override fun onKeyboardChange(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        keyboardMetadata: KeyboardMetadata,
        bitmap: Bitmap?
    ) {
        DTLogger.tracking("Keyboard change [isOpen: ${keyboardMetadata.isOpen}]")
        // isOpen picks the event type. Only KeyboardShownEvent carries the keyboard's position and
        // size; KeyboardHiddenEvent has UI metadata alone.
        val event: Event = if (keyboardMetadata.isOpen) {
            KeyboardShownEvent(
                keyboardPosition = KeyboardPosition(
                    x = keyboardMetadata.x,
                    y = keyboardMetadata.y,
                    width = keyboardMetadata.width,
                    height = keyboardMetadata.height,
                ),
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
            )
        } else {
            KeyboardHiddenEvent(
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
            )
        }

        trackEvent(event, bitmap)
    }

    override fun onNavigationDrawerOpened(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        bitmap: Bitmap?
    ) {
        trackEvent(
            event = NavigationDrawerEvent(
                navigationDrawerAction = NavigationDrawerAction.OPEN,
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
            ),
            bitmap = bitmap
        )
    }

    override fun onNavigationDrawerClosed(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        bitmap: Bitmap?
    ) {
        trackEvent(
            event = NavigationDrawerEvent(
                navigationDrawerAction = NavigationDrawerAction.CLOSE,
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
            ),
            bitmap = bitmap
        )
    }

    override fun onWebViewLoad(
        time: Date,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        webViewMetadata: WebViewMetadata,
        bitmap: Bitmap?
    ) {
        trackEvent(
            event = WebViewLoadEvent(
                url = webViewMetadata.url,
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
            ),
            bitmap = bitmap
        )
    }

    override fun onForeground(time: Date) {
        // Lifecycle transitions carry no view metadata or bitmap and are queued without a
        // screenshot.
        trackEvent(
            LifecycleEvent(
                LifecycleAction.TO_FOREGROUND,
                time = time
            )
        )
    }

    override fun onBackground(time: Date) {
        trackEvent(
            LifecycleEvent(
                LifecycleAction.TO_BACKGROUND,
                time = time
            )
        )
    }

    override fun onBackNavigation(time: Date) {
        // The three system navigation callbacks differ only in NavigationType and never attach a
        // screenshot.
        trackEvent(NavigationEvent(NavigationType.BACK, time = time))
    }

    override fun onHomeNavigation(time: Date) {
        trackEvent(NavigationEvent(NavigationType.HOME, time = time))
    }

    override fun onRecentsNavigation(time: Date) {
        trackEvent(NavigationEvent(NavigationType.RECENTS, time = time))
    }

    override fun onStartSessionEvent(time: Date, bitmap: Bitmap?) {
        // The session start event has no UIMetadata but may still carry a screenshot when a bitmap
        // is given.
        trackEvent(
            event = StartSessionEvent(
                time = time
            ),
            bitmap = bitmap
        )
    }

    override fun onGenericEvent(
        time: Date,
        name: String,
        viewMetadata: ViewMetadata,
        isMasked: Boolean,
        bitmap: Bitmap?
    ) {
        // The free-form name is stored as given; it is not checked against any fixed set.
        trackEvent(
            event = GenericEvent(
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, isMasked),
                name = name,
            ),
            bitmap = bitmap
        )
    }

    override fun onCompoundStateChanged(
        time: Date,
        viewMetadata: ViewMetadata,
        maskedState: MaskedState,
        compoundButtonMetadata: CompoundButtonMetadata,
        bitmap: Bitmap?
    ) {
        // Maps the tracking enum to the model enum by constant name. Both enums must therefore
        // share names, because valueOf throws IllegalArgumentException for a name it does not
        // contain.
        trackEvent(
            event = CompoundButtonEvent(
                compoundButtonAction = CompoundButtonAction.valueOf(compoundButtonMetadata.action.name),
                time = time,
                uiMetadata = getUiMetadata(viewMetadata, maskedState),
            ),
            bitmap = bitmap
        )
    }

    /**
     * This is the only way an event enters the queue. A null visit id means the event is discarded
     * with just a warning log, and any bitmap is ignored.
     */
    private fun trackEvent(event: Event, bitmap: Bitmap? = null) {
        state.currentVisitId?.let {
            enqueueEvent(event, bitmap)
        } ?: DTLogger.warning("There is no valid visit id")
    }

    private fun enqueueEvent(event: Event, bitmap: Bitmap?) {
        // Marks work as pending for the test idling resource. The matching decrements below run
        // only after an event has been handed to the task manager.
        DynatraceTestIdlingResource.increment("EventsObserver: enqueueEvent ${event.type}")
        // The event is processed later on the Context given by contextExecutor. Ordering between
        // events then depends on that executor and on coroutine scheduling, not on call order.
        contextExecutor.execute { context ->
            coroutineScope.launch {
                if (bitmap == null) {
                    // The visit id is read again inside the coroutine because it can change or
                    // become null between trackEvent and this point. A null here skips queuing
                    // silently.
                    state.currentVisitId?.let { visitId ->
                        enqueueTrackEventTask(context, visitId, event)
                        DynatraceTestIdlingResource.decrement("EventsObserver: enqueueEvent without screenshot ${event.type}")
                    }
                    return@launch
                }

                // Encoding suspends through dispatchersWrapper. The resulting byte array is used
                // both to build ScreenshotInfo and as the bytes to save, so the id, size and
                // stored data come from the same encoding.
                val encodedBitmap = BitmapEncoder(dispatchersWrapper).encode(bitmap)
                val screenshotInfo = screenshotInfoHelper.getScreenshotInfo(encodedBitmap)
                // As in the no-bitmap branch, a visit id that is null by now drops the event, even
                // though the screenshot has already been encoded.
                state.currentVisitId?.let { visitId ->
                    when (val result = persistImage(screenshotInfo, encodedBitmap)) {
                        is Result.Success -> {
                            // On success the event is changed in place so that the queued event
                            // points at the saved screenshot by id and size.
                            event.apply {
                                screenshotSize = result.data.info.size
                                screenshotId = result.data.info.id
                            }
                            DTLogger.capture(
                                "emit md5=" + result.data.info.id +
                                    " bytes=" + result.data.info.size +
                                    " type=" + event.type +
                                    " at=" + event.startTime.time
                            )
                            // The sync scheduler is told the encoded byte count, which is not
                            // always the size reported in the save result.
                            syncScheduler.notifyScreenshotTaken(encodedBitmap.size)
                            // record only once counting based on unique screenshot(id) uploaded
                            val isUnique = state.sessionImages.add(result.data.info.id)
                            // add returns false for an id already in sessionImages. For example,
                            // two events with identical screenshots record their size only once,
                            // while both events still get the id.
                            if (isUnique) {
                                screenshotMetricsAccumulator.record(result.data.info.size)
                            }
                        }

                        is Result.Error -> {
                            // On a failed save the event keeps no screenshot id or size. It is
                            // still queued below, so the interaction is recorded without its
                            // image.
                            val message =
                                "Error trying to persist screenshot to tmp for ${event.type} event: ${result.error}"
                            DTLogger.error(message)
                            // Besides the local error log, the failure message is queued as a Log
                            // task under the current visit id so it is stored with the session
                            // data.
                            enqueueLogTask(
                                context,
                                Log(visitId, message)
                            )
                        }
                    }

                    // Queuing happens only after persistImage returns, so in the success case the
                    // task receives the event with its screenshot fields already set.
                    enqueueTrackEventTask(context, visitId, event)
                    DynatraceTestIdlingResource.decrement("EventsObserver: enqueueEvent screenshot ${event.type}")
                }
            }
        }
    }

    /**
     * Runs the save use case on the IO dispatcher and returns its Result without changes. Save
     * failures come back as a FileError in Result.Error rather than as a thrown exception.
     */
    internal suspend fun persistImage(
        screenshotInfo: ScreenshotInfo,
        encodedBitmap: ByteArray,
    ): Result<ImageRepository.ScreenshotSaveResult, FileError> {
        return withContext(dispatchersWrapper.ioDispatcher) {
            saveTmpScreenshotUseCase.start(
                SaveScreenshotUseCase.Params(
                    screenshotInfo = screenshotInfo,
                    bytes = encodedBitmap
                )
            )
        }
    }

    internal fun enqueueTrackEventTask(context: Context, visitId: String, event: Event) {
        // Wraps the visit id and event in TrackEventUseCase params and gives the task to
        // taskManager, which runs it with the supplied Context.
        taskManager.enqueueTask(
            context,
            trackEventTask(TrackEventUseCase.Params(visitId, event))
        )
    }

    internal fun enqueueLogTask(context: Context, log: Log) {
        // Same as enqueueTrackEventTask but for a Log, using the save-log task.
        taskManager.enqueueTask(context, saveLogTask(SaveLogUseCase.Params(log)))
    }

    /**
     * Converts the Boolean mask flag to a MaskedState. True becomes Masked with the fixed colorHex
     * "000000" and false becomes Unmasked, and both then go through the MaskedState overload.
     */
    private fun getUiMetadata(
        viewMetadata: ViewMetadata,
        isMasked: Boolean
    ): UIMetadata {
        return getUiMetadata(viewMetadata, MaskedState.Masked("000000").takeIf { isMasked } ?: MaskedState.Unmasked)
    }

    private fun getUiMetadata(
        viewMetadata: ViewMetadata,
        maskedState: MaskedState
    ): UIMetadata {
        // Position comes from positionX and positionY. isMasked and maskedColorHex are both
        // derived from maskedState, so maskedColorHex is null exactly when isMasked is false.
        return UIMetadata(
            viewHeight = viewMetadata.viewHeight,
            viewWidth = viewMetadata.viewWidth,
            x = viewMetadata.positionX,
            y = viewMetadata.positionY,
            isMasked = maskedState is MaskedState.Masked,
            maskedColorHex = (maskedState as? MaskedState.Masked)?.colorHex,
        )
    }
}
