/*
 * Drives the Singpass particulars-update flow from a single button. A click asks SingpassViewModel
 * for an auth URL, and urlObject then delivers the URL and a session id. The session id is stored
 * temporarily, and the URL is opened in a Custom Tab through singpassLauncher. When that tab
 * returns RESULT_OK, its "code" extra and the stored session id are posted for personal data. A
 * successful result hands the data to InformationDetailsSingpassAct. The launcher is registered in
 * onViewCreated, so it exists before any click can reach its launch call.
 */
package com.m1.mobile.features.cip

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import com.m1.mobile.R
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.constant.Status
import com.m1.mobile.data.vm.SingpassViewModel
import com.m1.mobile.databinding.FragmentUpdateParticularsBinding
import com.m1.mobile.features.esim.ErrorBottomSheetDialog
import com.m1.mobile.features.singpass.SingpassAct
import com.m1.mobile.listener.OnChangeSimListener
import com.m1.mobile.utils.ext.setTextViewHTML
import org.koin.androidx.viewmodel.ext.android.viewModel

class UpdateParticularsFragment : BaseFragment(), OnChangeSimListener {

    private val binding by lazy {
        FragmentUpdateParticularsBinding.inflate(layoutInflater)
    }

    private val act by lazy {
        // The cast throws unless the host activity is a SingpassAct.
        requireActivity() as SingpassAct
    }
    private val singpassViewModel by viewModel<SingpassViewModel>()
    private lateinit var singpassLauncher: ActivityResultLauncher<Intent>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        act.setTitleWithNumberSelection(getString(R.string.labelUpdateParticulars))
        initView()
        initOnClickView()
        observeViewModel()
        handleActivityResult()
    }

    @SuppressLint("StringFormatInvalid")
    private fun initView() {
        // Falls back to the string resource when the 5G checker is null, its URL is null or the
        // URL is empty.
        val selectUrl = m1Storage.get5GChecker()?.m1ShopsUrl?.takeIf { it.isNotEmpty() } ?:getString(R.string.urlSelectedM1ShopsFallback)
        // Substitutes the literal token "urlTarget" in the resource text, not a format argument.
        val labelDescription = getString(R.string.labelUpdateParticularsDesc).replace("urlTarget",selectUrl)
        setTextViewHTML(requireContext(), binding.tvDesc, labelDescription)
    }
    private fun handleActivityResult() {
        singpassLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val data: Intent? = result.data
                // Code stays null if the result carries no intent or no "code" extra, and null is
                // still posted.
                val code = data?.getStringExtra("code") // Retrieve data from Intent

                //Call Get Personal Detail API
                callAPIPersonDataSingpass(code)

            }
        }
    }
     fun callAPIPersonDataSingpass(code: String?) {
        // Skips the call if the fragment is no longer attached to its activity.
        if (!isAdded) return
        val saveStateSessionId =  m1Storage.getSessionIdTemp()
        // An empty string is sent when no session id was saved.
        singpassViewModel.postPersonalData(code,"","","","",false,"cop",saveStateSessionId?:"")
        // Clears the id so the next attempt cannot reuse a stale session.
        m1Storage.removeSessionIdTemp()
    }

    private fun initOnClickView() {
        binding.btnSingpass.setOnClickListener {

            singpassViewModel.callGetGenerateURLAuth("", "", "", "", false, "cop")
        }
    }

    private fun observeViewModel() {
        singpassViewModel.loader.observe(viewLifecycleOwner) {
            if(it) {
                act.showLoader()
            } else {
                act.hideLoader()
            }
        }

        singpassViewModel.urlObject.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Returns early without launching when the success result carries no data.
                    val (generateAuthUrl, sessionId) = it.data ?: return@observe
                    m1Storage.saveSessionIdTemp(sessionId)

                    val customTabsIntent = CustomTabsIntent.Builder().build()
                    // A null URL leaves the intent data null.
                    customTabsIntent.intent.data = generateAuthUrl?.let { url -> Uri.parse(url) }
                    singpassLauncher.launch(customTabsIntent.intent)
                }

                Status.ERROR -> {}
            }
        }

        singpassViewModel.singpassPersonalData.observe(viewLifecycleOwner) {
            when (it.status) {
                Status.SUCCESS -> {
                    // Only the second element of the data pair is passed on.
                    val personalInfoDetail = (it.data ?: return@observe).second
                    startActivity(Intent(requireActivity(), InformationDetailsSingpassAct::class.java)
                        .putExtra("personalInfo",  (personalInfoDetail)))
                    // Finishes the host activity so Back does not return to this flow.
                    requireActivity().finish()
                }

                Status.ERROR -> {}
            }
        }
        // The error sheet cannot be dismissed by tapping outside it.
        singpassViewModel.singpassPersonalDataErrorMessage.observe(viewLifecycleOwner) {

            ErrorBottomSheetDialog(
                this,
                errorMessage = it.message,
                cancelable = false
            ).show(childFragmentManager, "EsimRequestedDialog")

        }

    }

}
