/*
 * Gives fragments the same storage access, back stack reset and phone number helpers as
 * BaseActivity, working through childFragmentManager instead of the activity's manager.
 */
package com.m1.mobile.base

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.maskedPhoneNumber
import org.koin.android.ext.android.get

open class BaseFragment : Fragment() {
    /**
     * Resolved from Koin while the fragment object is being constructed.
     */
    protected val m1Storage: M1Storage = get()

    /**
     * Clears the child back stack and replaces the container with [fragment].
     */
    protected fun addFragment(frameContainer: Int, fragment: Fragment) {
        // Each pass asks the child manager to pop all entries; the queued pops run before the
        // replace, leaving the container with the new fragment tagged by its class simple name.
        for (i in 0..childFragmentManager.backStackEntryCount) {
            childFragmentManager.popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
        childFragmentManager
            .beginTransaction()
            .replace(frameContainer, fragment, fragment.javaClass.simpleName)
            .commit()
    }

    fun TextView.initPhoneNumberUser(){
        this.text = m1Storage.getPhoneNumber().maskedPhoneNumber()
    }

    @JvmName("initPhoneNumberUserOf")
    fun initPhoneNumberUser(textView: TextView) = textView.initPhoneNumberUser()

    /**
     * JvmName avoids a clash with the extension below, which compiles to the same JVM signature.
     */
    @JvmName("isSameAsUserPhoneNumberOf")
    fun isSameAsUserPhoneNumber(textView: TextView) = textView.isSameAsUserPhoneNumber()

    fun TextView.isSameAsUserPhoneNumber(): Boolean {
        val phoneNumber = m1Storage.getPhoneNumber()
        // Unlike the activity version, the text is compared with the stored number exactly as
        // returned, without masking.
        return this.text.toString() == phoneNumber
    }
}
