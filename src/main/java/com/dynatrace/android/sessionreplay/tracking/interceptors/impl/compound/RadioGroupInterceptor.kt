/*
 * Same contract as for compound buttons: a null group is accepted, and the listener may be null.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl.compound

import android.widget.RadioGroup

/**
 * Installs the app's checked-change listener on a radio group, wrapped so choices are tracked.
 */
interface RadioGroupInterceptor {
    fun intercept(radioGroup: RadioGroup?, listener: RadioGroup.OnCheckedChangeListener?)
}
