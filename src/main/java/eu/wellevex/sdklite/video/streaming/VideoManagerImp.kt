/*
 * Captures camera previews at a fixed interval, maps each one to a Frame and offers it to a shared
 * blocking queue. The constructor starts the camera preview, and setCaptureRunning(true) begins
 * the ticking subscription. Capture and switchCamera share the resumed flag: switchCamera clears
 * it so that ticks are skipped, and sets it again once the switch succeeds. Both capture and
 * camera-switch subscriptions are held in one CompositeDisposable, so turning capture off also
 * disposes a pending switch.
 */
package eu.wellevex.sdklite.video.streaming

import android.widget.ImageView

import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceCandidate
import eu.wellevex.sdklite.video.control.Frame
import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper
import eu.wellevex.sdklite.video.lite.IVideoManager

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * {@inheritDoc}
 */
class VideoManagerImp constructor(private val camera: ICamera,
                                  private val frequency: Long,
                                  private val timeUnit: TimeUnit,
                                  private val frameMapper: Mapper<PreviewImage, Frame>,
                                  private val framesQueue: BlockingQueue<Frame>,
                                  private val imageView: ImageView) : IVideoManager {

    private val tag: String = javaClass.name

    private val disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Starts true, so ticks pass the filter as soon as capture is enabled.
     */
    private val resumed: AtomicBoolean = AtomicBoolean(true)

    private val threadSubcribeOn: Scheduler = Schedulers.io()

    init {
        // The preview is started once here, before any capture or switch can run.
        camera.startPreview()
    }

    /**
     * {@inheritDoc}
     */
    override fun setCaptureRunning(status: Boolean) {
        if (status) {
            // A tick fires every frequency units on the io scheduler. Ticks are dropped while a
            // camera switch is in progress, and a failed preview or a full queue skips that
            // frame only, so capture keeps running.
            Observable.interval(frequency, timeUnit)
                .filter { resumed.get() }
                .subscribeOn(threadSubcribeOn)
                .flatMap { camera.takePreview().toObservable().onErrorResumeNext(Observable.empty<PreviewImage>()) }
                .map { frameMapper.map(it) }
                .subscribe({ frame -> framesQueue.offer(frame) }) {}
                .addDisposable()
        } else {
            // Clearing disposes current subscriptions but keeps the composite usable, so enabling
            // capture again keeps the new subscription.
            disposable.clear()
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun enableStatsEvents(periodMs: Long) {
        TODO("Not yet implemented")
    }

    /**
     * {@inheritDoc}
     */
    override fun disableStatsEvent() {
        TODO("Not yet implemented")
    }

    /**
     * {@inheritDoc}
     */
    override fun switchCamera(runnable: Runnable) {
        // Clearing the flag first makes the capture filter drop ticks for the whole switch.
        resumed.set(false)

        // Blocks the calling thread for one tick period before requesting the switch. For example,
        // a frequency of 100 with MILLISECONDS sleeps 100 ms.
        Thread.sleep(timeUnit.toMillis(frequency))
        camera.switchCamera(CameraSide.FRONT)
            .subscribeOn(threadSubcribeOn)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                resumed.set(true)
                // The runnable runs on the main thread, and only after a successful switch. An
                // error is swallowed and the runnable is not called.
                runnable.run()
            }) {}
            .addDisposable()
    }

    private fun Disposable.addDisposable() {
        disposable.add(this)
    }

    /**
     * {@inheritDoc}
     */
    override fun onRemoteDescription(description: String) {
    }

    /**
     * {@inheritDoc}
     */
    override fun onRemoteIceCandidate(candidate: IceCandidate) {
    }

    /**
     * {@inheritDoc}
     */
    override fun startCall() {
    }


}
