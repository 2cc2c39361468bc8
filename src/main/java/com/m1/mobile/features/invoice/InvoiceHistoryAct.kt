/*
 * Shows the invoice history for the currently selected phone number and opens a chosen invoice in
 * the PDF viewer. On creation it sets up the toolbar and the number label, wires the number
 * switcher, attaches the view-model observers, and then asks for the history. Each successful
 * result refills the shared list and hands it to a new adapter. The adapter's download button
 * calls back into onClickItem, which keeps the first link's path and the invoice number, then
 * starts PDFViewerAct. A storage-permission check uses request code 10 to reopen the viewer once
 * the user grants access.
 */
package com.m1.mobile.features.invoice

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.invoice.InvoiceHistoryObject
import com.m1.mobile.data.vm.InvoiceHistoryViewModel
import com.m1.mobile.databinding.ActivityInvoiceHistoryBinding
import com.m1.mobile.features.number.OnSwitchNumberListener
import com.m1.mobile.features.pdf.PDFViewerAct
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.toast
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Must implement OnItemClickListener, because InvoiceHistoryAdapter casts its context to that
 * interface to report clicks.
 */
class InvoiceHistoryAct : BaseActivity(), OnItemClickListener {

    private lateinit var binding: ActivityInvoiceHistoryBinding

    private val viewModel by viewModel<InvoiceHistoryViewModel>()
    /**
     * The same instance is passed to every adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    val list = ArrayList<InvoiceHistoryObject?>()
    private var rawPath: String? = null
    /**
     * filePath and invoiceNumber are lateinit and are first set in onClickItem, so
     * navigateToPDFViewer must not run before an item has been clicked.
     */
    private lateinit var filePath: String
    private lateinit var invoiceNumber: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInvoiceHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(binding.toolBar, getString(R.string.labelInvoiceHistory), ToolbarStyle.TRANSPARENT_NOTIFICATION.toString()) {
            goToNotificationsScreen()
        }
        initPhoneNumberUser(binding.include.tvPhoneNumber)
        initOnClickView()
        observeInvoiceHistory()
        viewModel.getInvoiceHistory()
    }

    private fun initOnClickView() {
            // Switching numbers refreshes the label and fetches again, so the list always matches
            // the number shown.
            binding.include.linChooseNumber.onClick {
                showBottomSheetChooseNumber(object : OnSwitchNumberListener{
                    override fun afterNumberSwitch() {
                        initPhoneNumberUser(binding.include.tvPhoneNumber)
                        viewModel.getInvoiceHistory()
                    }
                })
            }
    }
    private fun initAdapter(){
        // A fresh adapter is built on each successful load, wrapping the list that was just
        // refilled.
        val adapter = InvoiceHistoryAdapter(this,list)
        binding.rvInvoiceHistory.setHasFixedSize(true)
        binding.rvInvoiceHistory.layoutManager =
            LinearLayoutManager(this)
        binding.rvInvoiceHistory.adapter = adapter
    }
    private fun observeInvoiceHistory() {
        // The view model's loading flag shows or hides the loader.
        viewModel.loader.observe(this) { isLoading ->
            if (isLoading) showLoader() else hideLoader()
        }
        viewModel.invoiceHistoryList.observe(this) { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    // A success with null data leaves the previously shown list and adapter as
                    // they were.
                    response.data?.let { its ->
                        list.clear()
                        list.addAll(its)
                        initAdapter()
                    }
                }
                Status.ERROR -> {
                    toast(response.message.toString())
                }
            }
        }
        // Download results are reported as a toast on success and as a dialog on error.
        viewModel.downloadFile.observe(this) { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    toast(response.data.toString())
                }
                Status.ERROR -> {
                    showSimpleDialog(response.message.toString())
                }
            }
        }


        }

    /**
     * position is the index the adapter bound to the clicked row. Only the first link is read. The
     * adapter shows the download button only for rows whose links are not empty.
     */
    override fun onClickItem(position: Int) {
       rawPath = list[position]?.links?.get(0)?.raw_path.toString()
        filePath =  list[position]?.links?.get(0)?.file_path.toString()
        invoiceNumber = list[position]?.InvoiceNumber.toString()
        navigateToPDFViewer()
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, it goes straight to the viewer. Otherwise it
     * asks for it with request code 10, and the answer arrives in onRequestPermissionsResult.
     */
    private fun checkPermision() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                10
            )
        } else {
            navigateToPDFViewer()
        }
    }
    //onRequestPermissionResult of permissions you required
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        deviceId: Int
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults, deviceId)
        // 10 matches the code used in checkPermision. Only one permission is requested, so only
        // the first grant result is checked.
        if (requestCode == 10) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                navigateToPDFViewer()
            } else {
                val message = getString(R.string.permission_denied_storage)
                toast(message)
            }
        }
    }
    /**
     * The values go in under the string keys "filePath" and "invoiceNumber". Renaming a key
     * changes what the started activity receives.
     */
    private fun navigateToPDFViewer(){
        val intent = Intent(this, PDFViewerAct::class.java)
        intent.putExtra("filePath", filePath)
        intent.putExtra("invoiceNumber", invoiceNumber)
        startActivity(intent)
    }
}
