/*
 * Shows the user's stored phone numbers in a bottom sheet and handles switching to one of them or
 * adding another. onViewCreated wires the add-number button, builds the list from M1Storage,
 * subscribes to LoginViewModel results, and enforces the three-number limit. A refresh started
 * through callApiRefreshToken reports back only through the refreshToken observer. On success with
 * data, the observer notifies the listener, reloads the list and closes the sheet.
 */
package com.m1.mobile.features.number

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.m1.mobile.R
import com.m1.mobile.constant.Status
import com.m1.mobile.data.model.login.NumberObject
import com.m1.mobile.data.vm.LoginViewModel
import com.m1.mobile.databinding.BottomSheetChooseNumberBinding
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.toast
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChooseNumberDialog : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "CustomBottomSheetDialogFragment"

        /**
         * The listener is set on the new instance, and every callback uses a null-safe call, so an
         * instance without one notifies nobody.
         */
        fun newInstance(listener: OnSwitchNumberListener): ChooseNumberDialog {
            val fragment = ChooseNumberDialog()
            fragment.listener = listener
            return fragment
        }
    }

    private lateinit var binding: BottomSheetChooseNumberBinding
    var listener: OnSwitchNumberListener? = null
    private lateinit var numberAdapter: NumberAdapter
    private val viewModel: LoginViewModel by viewModel()
    private val m1Storage: M1Storage = get()

    /**
     * This list is shared with NumberAdapter, and initAdapter clears and refills it from storage
     * on each rebuild.
     */
    val list = arrayListOf<NumberObject?>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?=BottomSheetChooseNumberBinding.inflate(layoutInflater).also { binding = it }.root

    /**
     * initAdapter must run before anything uses numberAdapter, and the limit check in initView
     * runs last on the already-wired button.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initOnClickListener()
        initAdapter()
        observeLogin()
        initView()
    }

    private fun initView() {
        // A null stored list counts as no numbers. For example, a size of 3 disables the add
        // button with the limit message, while 2 leaves it untouched.
        val size = m1Storage.getUserNumbers()?.size
        if (size != null && size >= 3) {
            binding.btnLoginAnotherNumber.disableButton(getString(R.string.errorMaximumNumbers))
        }
    }

    private fun observeLogin() {
        viewModel.loginLoader.observe(this) {

        }

        viewModel.refreshToken.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // A success without data is ignored, so the sheet stays open and the listener
                    // is not called.
                    if (it.data != null) {
                        listener?.afterNumberSwitch()
                        initAdapter()
                        dismissAllowingStateLoss()
                    }
                }
                Status.ERROR -> {
                    toast(it.message.toString())
                }

            }
        }
    }

    /**
     * The outcome of this request arrives only through the refreshToken observer.
     */
    fun callApiRefreshToken(phoneNumber: String) {
        viewModel.callPostRefreshToken(
            phoneNumber
        )
    }

    private fun initAdapter() {
        list.clear()
        m1Storage.getUserNumbers()?.let { list.addAll(it) }
        // A new adapter is created on every call, and it receives this fragment as its third
        // argument.
        numberAdapter = NumberAdapter(context, list , this)
        binding.rvPhoneNumber.also {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = numberAdapter
        }
    }

    private fun initOnClickListener() {
        binding.btnLoginAnotherNumber.onClick {
            startActivity(Intent(context, AddPhoneNumberAct::class.java))
            dismissAllowingStateLoss()
        }
    }
}
