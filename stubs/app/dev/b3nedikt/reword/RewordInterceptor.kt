// Stand-in for the Reword library (dev.b3nedikt.reword), which no registry serves: a ViewPump
// interceptor that sets the text and hint of each inflated TextView again from the view's
// resources, so that strings replaced through Restring show on inflated layouts.
package dev.b3nedikt.reword

import android.widget.TextView
import dev.b3nedikt.viewpump.InflateResult
import dev.b3nedikt.viewpump.Interceptor

object RewordInterceptor : Interceptor {

    private const val ANDROID = "http://schemas.android.com/apk/res/android"

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        val result = chain.proceed(chain.request())
        val view = result.view as? TextView ?: return result
        val attrs = result.attrs ?: return result
        attrs.getAttributeResourceValue(ANDROID, "text", 0).takeIf { it != 0 }?.let { id ->
            stringOrNull(view, id)?.let { view.text = it }
        }
        attrs.getAttributeResourceValue(ANDROID, "hint", 0).takeIf { it != 0 }?.let { id ->
            stringOrNull(view, id)?.let { view.hint = it }
        }
        return result
    }

    private fun stringOrNull(view: TextView, id: Int): CharSequence? = try {
        if (view.resources.getResourceTypeName(id) == "string") view.resources.getText(id) else null
    } catch (e: Exception) {
        null
    }
}
