/*
 * Records audio with MediaRecorder into a timestamped file under the external cache and streams
 * that file as byte chunks. listen() starts recording and, on each tick, reads what was written
 * since the last read; an empty read ends the stream and deletes the folder. stop() halts and
 * releases the recorder and needs listen() to have run first, since the recorder is only created
 * there.
 */
package eu.wellevex.sdklite.video.simulatemodules.audio

import android.content.Context
import android.media.MediaRecorder
import eu.wellevex.sdklite.video.domain.audio.IAudioSource
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.TimeUnit
import kotlin.io.deleteRecursively
import kotlin.io.readBytes

class AudioSourceImp(
    context: Context,
    private val audioSource: Int,
    private val audioBitRate: Int,
    private val audioChannels: Int,
    private val audioSampleRate: Int,
    private val audioCodec: Int,
    private val fileFormat: Int,
    private val timeVideoSegment: Long,
    private val timeUnit: TimeUnit
) : IAudioSource {

    private lateinit var mediaRecorder: MediaRecorder

    /**
     * If externalCacheDir is null, the string interpolation yields a path that starts with the
     * text null.
     */
    private val audioFolderPath = "${context.externalCacheDir?.absolutePath}${File.separator}audio"
    private val audioPath =
        audioFolderPath + File.separator + "audio_cache" + System.currentTimeMillis()
    private val audioFolder = File(audioFolderPath)
    private val audioFile = File(audioPath)

    init {
        if (!audioFolder.exists()) audioFolder.mkdirs()
    }

    override fun listen(): Observable<ByteArray> {
        createMediaRecorder()
        mediaRecorder.prepare()
        mediaRecorder.start()
        val stream = FileInputStream(audioFile)
        var responseFinished = false
        // One stream serves every tick, so each readBytes() continues from the previous position
        // and returns only new data. With timeVideoSegment 2 and SECONDS, the first chunk arrives
        // after 2 s. takeWhile runs before flatMap, so the empty chunk that sets responseFinished
        // is still emitted, and the stream completes on the next tick.
        return Observable.interval(timeVideoSegment, timeVideoSegment, timeUnit)
            .takeWhile { !responseFinished }
            .flatMap {
                val result = stream.readBytes()
                if (result.isEmpty()) {
                    responseFinished = true
                    deleteCacheFile()
                }
                Observable.just(result)
            }
            .doOnDispose { deleteCacheFile() }
    }

    override fun stop() {
        mediaRecorder.stop()
        mediaRecorder.reset()
        mediaRecorder.release()
    }

    private fun deleteCacheFile() {
        if (audioFolder.exists()) {
            audioFolder.deleteRecursively()
        }
    }

    private fun createMediaRecorder() {
        // MediaRecorder needs the audio source set before the output format, and the encoder after
        // it, so this order must be kept.
        mediaRecorder = MediaRecorder().apply {
            setAudioSource(audioSource)
            setOutputFormat(fileFormat)
            setAudioEncodingBitRate(audioBitRate)
            setAudioChannels(audioChannels)
            setAudioEncoder(audioCodec)
            setAudioSamplingRate(audioSampleRate)
            setOutputFile(audioPath)
        }
    }
}
