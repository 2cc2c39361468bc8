/*
 * Builds the upload screen for a digital document: the title comes from the current document in
 * the shared activity ViewModel, the description may carry a tappable link, and the upload button
 * opens the system document picker. The picker's result reaches the callback's lastActivityResult
 * observer, which passes an opened file descriptor to the file attacher and stores the file's
 * display name under "selectedFilePath". A scan-step observer shows the view again on RETRY and
 * takes the retry reason from saved state. Observers are registered in onViewCreated, after
 * createLayout has found the views, and onDestroyView removes the result observer and drops the
 * view references.
 */
package com.ixrerex.defaultui.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.OpenableColumns
import android.system.ErrnoException
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.google.android.material.color.MaterialColors
import com.ixrerex.commons.log.Log
import com.ixrerex.commons.utils.dpToPx
import com.ixrerex.core.util.ClickableSpan
import com.ixrerex.defaultui.R
import com.ixrerex.sdk.document.IxrerexDigitalDocument
import com.ixrerex.sdk.document.IxrerexDocument
import com.ixrerex.sdk.enums.IxrerexAcquireMode
import com.ixrerex.sdk.enums.IxrerexScanStep
import com.ixrerex.sdk.retry.IxrerexRetryReason
import com.ixrerex.sdk.views.IxrerexFileAttacher
import ixrerex.scanui.IxrerexRetryViewModel
import ixrerex.scanui.setHeading
import java.util.regex.Pattern

/**
 * Lets the user pick a file for a digital document, hands it to a IxrerexFileAttacher and shows a
 * retry message when the file cannot be read.
 */
class DigitalIdentitySelectionFragment : BaseFragment() {

    private var retryReason: IxrerexRetryReason? = null
    /**
     * One attacher per fragment instance: createLayout attaches it to the acquired part, and its
     * requirements supply both the description link URL and the MIME types offered in the picker.
     */
    private val fileAttacher = IxrerexFileAttacher()

    // layout
    private var rootLayout: View? = null
    private var tvDescription: AppCompatTextView? = null
    private var btnUpload: LinearLayoutCompat? = null

    // ViewModel
    private val ixrerexViewModel: IxrerexRetryViewModel by activityViewModels()

    /**
     * Acts only on RETRY; the reason is copied only when saved state holds one, so a missing entry
     * keeps the previous reason.
     */
    private val scanStepObserver = Observer<IxrerexScanStep> {
        Log.i("DigitalIdentitySelectionFragment", "Event ${it?.name} received")
        if (it == IxrerexScanStep.RETRY) {
            view?.visibility = View.VISIBLE
            // upon RETRY the event should come from IxrerexRetryViewModel
            (ixrerexViewModel.savedState["currentRetryData"] as IxrerexRetryReason?)?.let { newReason ->
                retryReason = newReason
            }
        }
    }

    /**
     * Any result other than RESULT_OK, such as the user cancelling, makes the root layout visible
     * again after the click listener hid it; an OK result without Intent data returns with no
     * message.
     */
    private val activityResultObserver = Observer<ActivityResult> {
        if (it.resultCode == Activity.RESULT_OK) {
            try {
                val data = it.data ?: return@Observer
                val uri = data.data
                if (uri == null) {
                    showError("Could not get Uri")
                    return@Observer
                }
                val contentResolver = this@DigitalIdentitySelectionFragment.activity?.contentResolver
                if (contentResolver == null) {
                    showError("Could not open file descriptor")
                    return@Observer
                }

                // note: we are only supporting 1 file at the moment
                var noFileSelected = true
                // use closes the descriptor once setFileDescriptor returns; a null descriptor
                // skips attaching without raising an error.
                contentResolver.openFileDescriptor(uri, "r")?.use { fd ->
                    fileAttacher.setFileDescriptor(fd)
                }

                // noFileSelected is true only when the query gives no cursor; an empty cursor
                // leaves it false and stores no name.
                contentResolver.query(uri, null, null, null, null).use { cursor ->
                    noFileSelected = (cursor == null)
                    cursor?.let {
                        val fileNameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (cursor.moveToFirst()) {
                            val fileName: String = cursor.getString(fileNameIndex)
                            ixrerexViewModel.savedState["selectedFilePath"] = fileName
                        }
                    }
                }

                if (noFileSelected) {
                    showError("Could not open file descriptor")
                }
            } catch (e: ErrnoException) {
                // ErrnoException is only logged, with no error shown; it is caught before the
                // general Exception because it is a subclass of it.
                Log.printStackTrace(e)
            } catch (e: Exception) {
                Log.printStackTrace(e)
                // Other failures replace the description with the not-readable text, and a toast
                // appears only if the exception has a non-empty message.
                showError(e.message ?: "")
            }
        } else {
            rootLayout?.visibility = View.VISIBLE
        }
    }

    override fun createLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.ixrerex_fragment_digital_identity_selection, container, false)

        // The cast throws if the current document is missing or not a IxrerexDigitalDocument.
        val currentDocument = ixrerexViewModel.savedState["currentDocument"] as IxrerexDocument?
        val docType = currentDocument as IxrerexDigitalDocument

        rootLayout = view.findViewById(R.id.upload_digital_identity_layout)
        val tvTitle = view.findViewById<AppCompatTextView>(R.id.tv_title_selection)
        tvTitle.text = docType.title
        tvTitle.setHeading()
        // Clears the name from any earlier selection, so saved state holds no file name until a
        // new file is picked.
        ixrerexViewModel.savedState["selectedFilePath"] = ""

        // The attacher is attached only when acquirePart returns a part.
        ixrerexViewModel.acquirePart()?.let {
            fileAttacher.attach(it)
        }

        val description = getString(R.string.ixrerex_brazil_cnh_subtitle)
        val linkColor = MaterialColors.getColor(view, android.R.attr.colorPrimary)

        tvDescription = view.findViewById<AppCompatTextView>(R.id.tv_description_selection)?.also {
            it.text = run {
                val uri = fileAttacher.requirements.url
                // Matches link markup of the form [({text})] in the subtitle, where group 0 is the
                // whole marker and group 1 the inner text; for example, "See [({the guide})] now"
                // becomes "See the guide now" with the span over "the guide".
                val pattern = Pattern.compile("\\[\\(\\{(.*)\\}\\)\\]")
                val matcher = pattern.matcher(description)
                if (matcher.find()) {
                    val group = matcher.group(0) ?: ""
                    val linkText = matcher.group(1) ?: ""
                    return@run description.replace(group, linkText).let { text ->
                        val spannable = SpannableString(text)
                        // Without a requirements URL the marker is still stripped, but no span is
                        // set.
                        uri?.let { url ->
                            val clickableSpan = ClickableSpan(url, linkColor)
                            spannable.setSpan(clickableSpan, text.indexOf(linkText), text.indexOf(linkText) + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        spannable
                    }
                }
                // When the subtitle has no marker, it is shown as written.
                return@run SpannableString(description)
            }

            // LinkMovementMethod is what lets the ClickableSpan react to taps.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.isClickable = true
            it.isFocusable = true
        }

        // The help image is shown only for country code "BRA"; for other codes it keeps the
        // visibility set in the layout.
        if (ixrerexViewModel.countryCode() == "BRA") {
            view.findViewById<AppCompatImageView>(R.id.did_help_image_container).visibility = View.VISIBLE
        }

        btnUpload = view.findViewById<LinearLayoutCompat>(R.id.did_file_container)

        btnUpload?.applyButtonSettings(view)

        return view
    }

    /**
     * Turns the reused item layout into the upload button: it sets the name, hides the item
     * description, sizes the icon to 40 dp and builds the content description as select + name +
     * button.
     */
    private fun LinearLayoutCompat.applyButtonSettings(view: View) {
        val context = view.context
        val size = dpToPx(40, context)
        val name = getString(R.string.ixrerex_brazil_cnh_upload_button)

        val tvName = findViewById<AppCompatTextView>(R.id.item_name)
        tvName?.let {
            it.text = name
        }

        val tvDescription = findViewById<AppCompatTextView>(R.id.item_desc)
        tvDescription?.visibility = View.GONE

        val ivIcon = findViewById<AppCompatImageView>(R.id.item_icon)
        ivIcon?.let {
            it.setImageResource(R.drawable.ixrerex_upload_file)
            it.layoutParams.width = size
            it.layoutParams.height = size
        }

        isClickable = true
        isFocusable = true
        setOnClickListener {
            // The acquire mode is set to FILE before the picker is launched.
            ixrerexViewModel.setAcquireMode(IxrerexAcquireMode.FILE)

            // set the visibility to INVISIBLE (_not_ GONE) because we want to return to this view
            // if the user cancels the file upload without selecting a file
            rootLayout?.visibility = View.INVISIBLE

            Intent(Intent.ACTION_OPEN_DOCUMENT).also { intent ->
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.putExtra(Intent.EXTRA_MIME_TYPES, fileAttacher.requirements.mimeTypes.toTypedArray())
                intent.type = "*/*"
                try {
                    callback?.launcher?.launch(intent)
                } catch (e: Exception) {
                    // If launching fails, the not-readable text is shown without a toast.
                    showError()
                }
            }
        }
        contentDescription = getString(R.string.ixrerex_select) + " " + name + " " + getString(R.string.ixrerex_button)
    }

    /**
     * The default empty message changes only the description text.
     */
    private fun showError(toastMessage: String = "") {
        tvDescription?.text = getString(R.string.ixrerex_dv_retry_not_readable)
        if (toastMessage.isNotEmpty()) {
            Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The result observer is removed explicitly, and the view fields are nulled so the
        // fragment does not keep the destroyed views.
        callback?.lastActivityResult?.removeObserver(activityResultObserver)

        // reset
        tvDescription = null
        btnUpload = null
        rootLayout = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
    }

    private fun initObservers() {
        // Both observers are bound to viewLifecycleOwner, so they stop receiving events once the
        // view is destroyed.
        ixrerexViewModel.scanStep.observe(viewLifecycleOwner, scanStepObserver)
        callback?.lastActivityResult?.observe(viewLifecycleOwner, activityResultObserver)
    }
}
