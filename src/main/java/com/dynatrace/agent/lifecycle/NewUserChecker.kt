package com.dynatrace.agent.lifecycle

/**
 * Tracks whether the one-time new-user event is still pending for this installation.
 */
internal interface NewUserChecker {
    /**
     * Returns true when this is a new user. Backed by a SharedPreferences flag that is
     * marked false after the new-user event is dispatched.
     */
    fun isNewUser(): Boolean

    /**
     * Marks the new-user event as sent. After this call, [isNewUser] returns false
     * permanently, even if the app is restarted.
     *
     * The caller decides when the event has actually been dispatched.
     */
    fun markSent()
}
