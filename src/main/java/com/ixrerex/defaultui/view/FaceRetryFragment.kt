/*
 * Shows why a face capture has to be retried and lets the user start the retry. It reads the retry
 * reason stored under "currentRetryData" in the saved state of a view model shared across the
 * activity. It maps that reason's code to a title, a list of tips and an image, then inflates one
 * bullet row per tip. Tapping retry disables the button and asks the view model to start the
 * retry. When the view model's scan step becomes IMAGE_TAKEN, the callback is told to show an
 * analyzing progress state. The view fields are assigned in createLayout and cleared in
 * onDestroyView.
 */
package com.ixrerex.defaultui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.ixrerex.commons.log.Log
import com.ixrerex.defaultui.R
import com.ixrerex.sdk.enums.IxrerexScanStep
import com.ixrerex.sdk.retry.IxrerexRetryReason
import ixrerex.scanui.IxrerexRetryViewModel
import ixrerex.scanui.RetryUiData
import ixrerex.scanui.setHeading

class FaceRetryFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the retry reason and scan steps are shared with other fragments
     * of the same activity rather than owned by this fragment.
     */
    private val ixrerexViewModel: IxrerexRetryViewModel by activityViewModels()

    private var retryButton: MaterialButton? = null
    private var retryTitle: AppCompatTextView? = null
    private var retryImageView: AppCompatImageView? = null

    /**
     * Only IMAGE_TAKEN changes the UI; every other step, including null, is just logged. If
     * callback is null, no loading state is shown.
     */
    private val scanStepObserver: Observer<IxrerexScanStep?> = Observer {
        Log.i(TAG, "Event ${it?.name} received")
        when (it) {
            IxrerexScanStep.IMAGE_TAKEN -> {
                callback?.updateLoadingState(
                    LoadingView.State(
                        LoadingView.ViewState.PROGRESS,
                        getString(R.string.ixrerex_analyzing_biometric)
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * With no stored reason, the tap does nothing and the button stays enabled. Otherwise the
     * button is disabled before starting, so repeated taps cannot start several retries. onStart
     * enables it again. If startRetry throws, the error is reported as "N00006" and the button
     * stays disabled.
     */
    private fun onRetryClicked(view: View) {
        val reason = ixrerexViewModel.savedStateHandle.get<IxrerexRetryReason>("currentRetryData") ?: return
        retryButton?.isEnabled = false
        try {
            ixrerexViewModel.startRetry(reason)
        } catch (e: Exception) {
            Log.d("Retry reason not valid: $reason")
            ixrerexViewModel.reportError("N00006")
        }
    }

    /**
     * Codes 3002 to 3008 each get their own title, tips and image, and any other code gets the
     * generic set. For example, 3003 yields the too-bright title, two tips (too bright, then
     * lighting) and the lighting image.
     */
    private fun getUiDataForFaceRetryCode(code: Int): RetryUiData {
        return when (code) {
            3002 -> RetryUiData(getString(R.string.ixrerex_face_reject_title_too_much_movement), listOf(getString(R.string.ixrerex_face_help_too_much_movement), getString(R.string.ixrerex_face_help_generic_angle), getString(R.string.ixrerex_face_help_generic_center)), R.drawable.ixrerex_ic_face_reject_movement)
            3003 -> RetryUiData(getString(R.string.ixrerex_face_reject_title_too_bright), listOf(getString(R.string.ixrerex_face_help_too_bright), getString(R.string.ixrerex_face_help_lighting)), R.drawable.ixrerex_ic_face_reject_lighting)
            3004 -> RetryUiData(getString(R.string.ixrerex_face_reject_title_too_dark), listOf(getString(R.string.ixrerex_face_help_too_dark), getString(R.string.ixrerex_face_help_lighting)), R.drawable.ixrerex_ic_face_reject_dark)
            3005 -> RetryUiData(getString(R.string.ixrerex_face_reject_title_eyes_closed), listOf(getString(R.string.ixrerex_face_help_eyes_closed), getString(R.string.ixrerex_face_help_lighting)), R.drawable.ixrerex_ic_face_reject_sunglasses)
            3006 -> RetryUiData(getString(R.string.ixrerex_face_reject_title_obscured_face), listOf(getString(R.string.ixrerex_face_help_obscured_face), getString(R.string.ixrerex_face_help_generic_angle), getString(R.string.ixrerex_face_help_generic_center)), R.drawable.ixrerex_ic_face_reject_sunglasses)
            3007 -> RetryUiData(getString(R.string.ixrerex_face_reject_title_multiple_people), listOf(getString(R.string.ixrerex_face_help_multiple_people), getString(R.string.ixrerex_face_help_generic_angle), getString(R.string.ixrerex_face_help_generic_center)), R.drawable.ixrerex_ic_face_reject_multiple)
            3008 -> RetryUiData(getString(R.string.ixrerex_face_reject_title_sunglasses), listOf(getString(R.string.ixrerex_face_help_sunglasses), getString(R.string.ixrerex_face_help_generic_angle), getString(R.string.ixrerex_face_help_generic_center)), R.drawable.ixrerex_ic_face_reject_sunglasses)
            else -> RetryUiData(getString(R.string.ixrerex_face_reject_title_generic), listOf(getString(R.string.ixrerex_face_help_lighting), getString(R.string.ixrerex_face_help_generic_angle), getString(R.string.ixrerex_face_help_generic_center)), R.drawable.ixrerex_ic_reject_face_general)
        }
    }

    /**
     * Tied to viewLifecycleOwner, so delivery stops when the view is destroyed. onDestroyView also
     * removes the observer.
     */
    private fun initObservers() {
        ixrerexViewModel.scanStep.observe(viewLifecycleOwner, scanStepObserver)
    }

    /**
     * Called from createLayout after retryTitle and retryImageView are found, so they are set by
     * the time they are written here. Without a stored reason, the title, image and tip list keep
     * whatever the layout defines.
     */
    private fun populateTipsContainer(container: ViewGroup, inflater: LayoutInflater) {
        val reason = ixrerexViewModel.savedStateHandle.get<IxrerexRetryReason>("currentRetryData")
        reason?.let { retryData ->
            val (title, tips, imageRes) = getUiDataForFaceRetryCode(retryData.code)
            retryTitle?.text = title
            retryImageView?.setImageResource(imageRes)
            // The image reuses the title as its description, so accessibility services announce
            // the same failure reason.
            retryImageView?.contentDescription = title
            tips.forEach { tip ->
                val view = inflater.inflate(R.layout.ixrerex_fragment_bullet_point_item, container, false)
                val textView = view.findViewById<AppCompatTextView>(R.id.tv_bullet_point)
                textView.text = "\u2022 $tip"
                container.addView(view)
            }
        }
    }

    override fun createLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        val layout = inflater.inflate(R.layout.ixrerex_fragment_face_retry, container, false)
        retryTitle = layout.findViewById(R.id.tv_face_retry_title)
        retryTitle?.run { setHeading(this) }
        retryImageView = layout.findViewById<AppCompatImageView>(R.id.iv_face_retry_image)
        retryButton = layout.findViewById<MaterialButton>(R.id.btn_face_retry)
        retryButton?.run {
            setOnClickListener { onRetryClicked(it) }
            visibility = View.VISIBLE
        }

        // If the layout has no tips container, no tips are added, but the title and image are
        // still left unset because populateTipsContainer is skipped.
        layout.findViewById<LinearLayoutCompat>(R.id.face_retry_tips_container)?.let { container ->
            populateTipsContainer(container, inflater)
        }

        return layout
    }

    /**
     * Releases the view references, since the fragment can outlive its view and would otherwise
     * keep the destroyed views alive.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ixrerexViewModel.scanStep.removeObserver(scanStepObserver)
        retryTitle = null
        retryImageView = null
        retryButton = null
    }

    /**
     * Runs on every start, which re-enables a button disabled by an earlier tap. The label is only
     * set while the fragment has a context.
     */
    override fun onStart() {
        super.onStart()
        retryButton?.run {
            isEnabled = true
            if (context != null) {
                text = getString(R.string.ixrerex_button_retry)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()

        // After recreation, restore the loading state if the image was already taken
        if (savedInstanceState != null && ixrerexViewModel.scanStep.value == IxrerexScanStep.IMAGE_TAKEN) {
            scanStepObserver.onChanged(ixrerexViewModel.scanStep.value)
        }
    }

    companion object {
        private const val TAG = "FaceRetryFragment"
    }
}
