package com.ixrerex.defaultui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.ixrerex.defaultui.R
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A [androidx.appcompat.widget.AppCompatTextView] that cycles through a list of progressive messages.
 *
 * Each message has its own `durationMillis`, after which it moves on to the next message.
 * The final message remains visible.
 *
 * A single message will be shown statically (no loop).
 *
 * Key features:
 * - **Lifecycle-aware**: Automatically cancels its own coroutines when detached
 * - **HTML-ready**: Message text supports HTML tags for rich formatting
 * - **Independent duration**: Each message has its own display time (not a single interval)
 */
class ProgressiveMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope; Main is needed because
     * children change the text.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private var messageJob: Job? = null

    internal fun updateText(message: String?) {
        // A null message clears the text instead of passing null to the HTML parser.
        text = if (message != null) HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY) else ""
        announceForAccessibility(message)
    }

    /**
     * Stopping the job before cancelling the scope leaves no delay running after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
        // Once cancelled, this scope launches nothing more, so startMessages after detach shows no
        // cycled messages.
        coroutineScope.cancel()
    }

    /**
     * Starts cycling through the given [messages].
     *
     * @param messages List of [ProgressiveMessage] to display sequentially.
     * @see getDefaultMessages
     */
    fun startMessages(messages: List<ProgressiveMessage>) {
        // Cancels any cycle already running so two jobs never write the text at the same time.
        stop()
        if (messages.isEmpty()) return
        if (messages.size == 1) {
            updateText(messages.first().text)
            return
        }

        messageJob = coroutineScope.launch {
            messages.forEachIndexed { index, message ->
                updateText(message.text)
                // The last message is never delayed, so it stays on screen; a zero or negative
                // duration moves on at once.
                if (index < messages.lastIndex && message.durationMillis > 0) {
                    delay(message.durationMillis)
                }
            }
        }
    }

    /**
     * Stops the message cycling and cancels the coroutine.
     */
    fun stop() {
        messageJob?.cancel()
        messageJob = null
    }

    /**
     * A single message with its display duration.
     *
     * @property text The message text. Supports HTML tags when using [updateText].
     * @property durationMillis How long to display this message before moving on to the next.
     */
    data class ProgressiveMessage(
        val text: String,
        val durationMillis: Long
    ) : Serializable

    /**
     * Defaults run 4 s, then 6 s, then stay on the final message, which shows from about 10 s on.
     */
    companion object {
        /**
         * Default cycling messages.
         * Each message has its own dedicated display time.
         */
        fun getDefaultMessages(context: Context) = listOf(
            ProgressiveMessage(
                text = context.getString(R.string.ixrerex_loaders_working_on_it),
                durationMillis = 4000L
            ),
            ProgressiveMessage(
                text = context.getString(R.string.ixrerex_loaders_almost_there),
                durationMillis = 6000L
            ),
            ProgressiveMessage(
                text = context.getString(R.string.ixrerex_loaders_finishing_up),
                durationMillis = 0L
            )
        )
    }
}
