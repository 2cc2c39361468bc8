/*
 * Builds one T lazily from the argument of the first getInstance call, using double-checked
 * locking, and returns that same instance on every later call.
 */
package eu.wellevex.sdklite.video.kotlin_utils

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                // Runs at most once, so arg is ignored on later calls; creator is nulled
                // afterwards so the lambda and anything it captured are no longer held.
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
