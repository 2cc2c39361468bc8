// Stand-in for the Restring library (dev.b3nedikt.restring), which no registry serves: string
// resources replaced at runtime per locale. Only the members the app calls: init, putStrings and
// wrapContext. The strings are kept in memory for the life of the process.
package dev.b3nedikt.restring

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import java.util.Locale

object Restring {

    private val strings = HashMap<Locale, MutableMap<String, CharSequence>>()
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /** Adds or replaces the texts of the named string resources for [locale]. */
    fun putStrings(locale: Locale, strings: Map<String, CharSequence>) {
        synchronized(this.strings) { this.strings.getOrPut(locale) { HashMap() }.putAll(strings) }
    }

    /** A context whose resources answer string lookups with the texts put for its locale. */
    fun wrapContext(context: Context): Context = object : ContextWrapper(context) {
        private val resources by lazy { RestringResources(context.resources) }
        override fun getResources(): Resources = resources
    }

    internal fun textFor(name: String, locale: Locale): CharSequence? = synchronized(strings) {
        (strings[locale] ?: strings[Locale(locale.language)])?.get(name)
    }

    @Suppress("DEPRECATION")
    private class RestringResources(private val base: Resources) :
        Resources(base.assets, base.displayMetrics, base.configuration) {

        init {
            // This constructor takes the system class loader for drawables named by class (a
            // ProgressBar's spinner); the app's own loader is the one that knows its framework.
            try {
                Resources::class.java.getDeclaredField("mClassLoader").apply { isAccessible = true }
                    .let { it.set(this, it.get(base)) }
            } catch (e: ReflectiveOperationException) {
            }
        }

        override fun getText(id: Int): CharSequence = replaced(id) ?: base.getText(id)

        override fun getText(id: Int, def: CharSequence?): CharSequence? = replaced(id) ?: base.getText(id, def)

        private fun replaced(id: Int): CharSequence? {
            val name = try {
                if (base.getResourceTypeName(id) != "string") return null
                base.getResourceEntryName(id)
            } catch (e: NotFoundException) {
                return null
            }
            return textFor(name, base.configuration.locales[0])
        }
    }
}
