/*
 * A null button or listener is allowed; the implementation shown skips a null button and still
 * tracks without a listener.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl.compound

import android.widget.CompoundButton

/**
 * Installs the app's checked-change listener on a button, wrapped so state changes are tracked.
 */
interface CompoundButtonInterceptor {
    fun intercept(compoundButton: CompoundButton?, listener: CompoundButton.OnCheckedChangeListener?)
}
