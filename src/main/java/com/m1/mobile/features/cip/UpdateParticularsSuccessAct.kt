/*
 * Shows a success screen after particulars are updated. The layout is inflated in onCreate, and
 * the Okay button only finishes the activity. This returns the user to whatever screen lies
 * beneath it on the back stack.
 */
package com.m1.mobile.features.cip

import android.annotation.SuppressLint
import android.os.Bundle
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.databinding.ActivitySuccessUpdateParticularsBinding

class UpdateParticularsSuccessAct: BaseActivity() {

    private lateinit var binding: ActivitySuccessUpdateParticularsBinding

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySuccessUpdateParticularsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initOnClickView()
    }

    private fun initOnClickView() {

        binding.btnOkay.setOnClickListener {

            // Closes only this activity and passes no result back.
            finish()
        }
    }
}
