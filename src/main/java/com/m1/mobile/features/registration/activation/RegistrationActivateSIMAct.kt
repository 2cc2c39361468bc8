/*
 * An activity that lets the user pick an available phone number and enter or scan a SIM ICCID,
 * then checks the SIM and moves on to the activation-code screen. RegistrationViewModel loads the
 * available numbers, and LiveData observers copy them into `list` and `listTemp`; the adapter
 * shows `listTemp` in a two-column grid. Tapping a number first checks `bookedNumberList`, which
 * is fed by socket "book-number" events. If no other device holds the number, it is marked
 * selected and a "book-number" event is emitted. Next posts a SIM check, and its success opens
 * RegistrationScanActivationCodeAct with the order type, the selected number and the ICCID.
 */
package com.m1.mobile.features.registration.activation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.Socket
import com.google.gson.Gson
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.registration.AvailableMsisdnObject
import com.m1.mobile.data.model.registration.RegistrationParamData
import com.m1.mobile.data.vm.GeneralViewModel
import com.m1.mobile.data.vm.RegistrationViewModel
import com.m1.mobile.databinding.ActivityRegistrationActivateSimBinding
import com.m1.mobile.features.registration.RegistrationScanActivationCodeAct
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.socket.M1Socket
import com.m1.mobile.socket.SocketNumber
import com.m1.mobile.storage.M1Storage
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.getSelectedItem
import com.m1.mobile.utils.ext.onClick
import com.m1.mobile.utils.ext.removeNumericChar
import com.m1.mobile.utils.ext.setIndexSelected
import com.m1.mobile.utils.ext.showSimpleDialog
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Timer
import java.util.TimerTask

class RegistrationActivateSIMAct : BaseActivity(), OnItemClickListener {
    /**
     * The order matters: `handleActivityResult` registers the result launcher here because
     * `registerForActivityResult` must run before the activity is started. The first number
     * request is sent right away, either directly or after a token is generated, before
     * `observeRegistration` attaches its observers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegistrationActivateSimBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        contactId = intent.getStringExtra("contactId")
        userDeviceIdValue = getUserDeviceId()
        initOnClickListener()
        handleActivityResult()
        initSwipeRefresh()
        initEditTextListener()

        // If Token is null, call generate token
        if (M1Storage().getTokenResponse() == null) generalViewModel.callGetGenerateToken() else registrationViewModel.callGetAvailableMSISDN(
            "", ""
        )

        // LiveData hands an observer the latest value when it attaches, so a response that arrives
        // before this call is still handled.
        observeRegistration()
        initSocketIO()
    }


    private lateinit var binding: ActivityRegistrationActivateSimBinding
    private val generalViewModel: GeneralViewModel by viewModel()
    private val registrationViewModel: RegistrationViewModel by viewModel()
    val list = arrayListOf<AvailableMsisdnObject?>() // Mirror, Do not to clear!
    val listTemp =
        arrayListOf<AvailableMsisdnObject?>() // Used for displaying in Recyclerview, Can be cleared from others like when searching
    private lateinit var previewRequest: ActivityResultLauncher<Intent>
    private var adapter: NumberActivationAdapter? = null
    var isFlowB = false
    var contactId: String? = ""
    private var mSocket: Socket? = null
    var userDeviceIdValue: String? = ""
    /**
     * Holds the latest booking for each socket user, keyed by the `user` field; only
     * `onUpdateNumberList` adds to it.
     */
    val bookedNumberList: ArrayList<SocketNumber> = ArrayList()
    /**
     * Parses `args[0]` as a SocketNumber JSON and replaces that user's previous entry, so each
     * user appears at most once. Example: [A:111, B:222] plus event A:333 gives [B:222, A:333],
     * with the newest entry moved to the end.
     */
    var onUpdateNumberList = Emitter.Listener { args ->
        val data = Gson().fromJson(args[0].toString(), SocketNumber::class.java)
        var isUpdated = false
        var updatePosition = 0

        // When several entries match, the loop keeps the last matching index, but it removes only
        // one entry.
        for (i in 0 until bookedNumberList.size) {
            // if user already selected a number before
            if (data.user == bookedNumberList[i].user) {
                isUpdated = true
                updatePosition = i
            }
        }

        if (isUpdated) {
            bookedNumberList.removeAt(updatePosition)
        }

        bookedNumberList.add(data)
    }

    private fun initView() {

        // Determine if Flow A or Flow B
        isFlowB = intent.getStringExtra("flag") == "isFlowB"
        // Flow A and Flow B differ here only in the toolbar title; the header text is the same for
        // both.
        var actionBarTitle = getString(R.string.labelSignUpNewAccount)
        if (isFlowB) actionBarTitle = getString(R.string.labelAddSIMToMyAccount)
        initActionBar(binding.toolBar, actionBarTitle, ToolbarStyle.WHITE.toString())
        binding.tvHeader.text = getString(R.string.labelActivateSimHeader)
    }

    private fun initSwipeRefresh() {
        binding.swipeRefresh.setOnRefreshListener {
            // The keyword stays empty unless the barcode field holds 16 or more characters.
            // Example: a 12-character ICCID refreshes the default list, while a 16-character one
            // asks for numbers tied to that SIM.
            var keyword = ""
            binding.btnNext.disableButton(binding.btnNext.text.toString())

            // If Barcode digit is not met, then refresh and bring the default list available (1st call)
            // Else, validate whether is there a new number or not by calling the API
            if (binding.etBarcodeNumber.text.toString().length >= 16) keyword =
                binding.etBarcodeNumber.text.toString()
            registrationViewModel.callGetAvailableMSISDN("", keyword)

        }
    }

    private fun initEditTextListener() {
        // Phone Number
        binding.etSearchNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                binding.tvEmptyMsisdn.visible(false)

                // Restore the full list once the search text is cleared
                if (s.toString().isEmpty()) {
                    // `listTemp` is rebuilt from `list`, the copy kept from the first response, so
                    // search results are discarded once the field is emptied.
                    listTemp.clear()
                    listTemp.addAll(list)
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Barcode ICCID Number
        binding.etBarcodeNumber.addTextChangedListener(object : TextWatcher {
            // Runs on every barcode edit, alongside the delayed watcher below. Under 16 characters
            // Next is enabled; at 16 or more it is disabled until a successful available-number
            // response enables it again.
            override fun afterTextChanged(s: Editable?) {
                val iccidNumber = s.toString().length
                if (iccidNumber < 16) binding.btnNext.enableButton(binding.btnNext.text.toString())
                else binding.btnNext.disableButton(binding.btnNext.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Debounces the barcode lookup, so a fast typing burst or a pasted scan leads to one
        // request.
        binding.etBarcodeNumber.addTextChangedListener(object : TextWatcher {
            private val DELAY = 500L // milliseconds
            private var timer = Timer()
            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int, before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // Cancelling the previous Timer drops any lookup still pending. Example: typing 16
                // digits quickly sends one request, 500 ms after the last key.
                timer.cancel()
                timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {

                        // Introduce delay timer
                        val iccidNumber = binding.etBarcodeNumber.text.toString().length
                        // Reads the current text when the timer fires, not the text from the edit
                        // that scheduled it.
                        if (iccidNumber >= 16) {
                            registrationViewModel.callGetAvailableMSISDN(
                                "", binding.etBarcodeNumber.text.toString()
                            )
                        }
                    }
                }, DELAY)
            }
        })
    }

    private fun observeRegistration() {

        // Get Token
        generalViewModel.tokenObject.observe(this) {
            // Once a token is obtained, the default list is loaded with an empty search and an
            // empty keyword.
            when (it.status) {
                Status.SUCCESS -> registrationViewModel.callGetAvailableMSISDN("", "")

                Status.ERROR -> {
                    toast(it.message.toString())
                }
                else -> {}
            }
        }

        // Hide or show loading
        registrationViewModel.registrationLoader.observe(this) {
            // Any loader change ends the pull-to-refresh animation, and the full-screen loader is
            // then shown or hidden.
            binding.swipeRefresh.isRefreshing = false // Hide refresher
            if (it) showLoader()
            else hideLoader()
        }

        // Visible or not swipe refresh
        registrationViewModel.registrationLoaderSwipeRefresh.observe(this) {
            binding.swipeRefresh.isRefreshing = it
        }

        // Available MSISDN List to select
        registrationViewModel.availableMsisdnTypeList.observe(this) {
            // On success Next is enabled again, `listTemp` is refilled, and the grid adapter is
            // rebuilt.
            when (it.status) {
                Status.SUCCESS -> {
                    binding.btnNext.enableButton(binding.btnNext.text.toString())
                    if (list.size == 0) list.clear()
                    listTemp.clear()
                    binding.tvEmptyMsisdn.visible(false)
                    // `second` of the response pair holds the numbers; if it is null, the lists
                    // and adapter are left as they are.
                    it.data?.second?.let {
                        listTemp.addAll(it)

                        // The first object decides whether the search bar is shown and whether it is preselected
                        val winnerData = 0
                        // `list` is filled only from the first non-empty response; later responses
                        // only adjust the first entry.
                        if (list.size == 0) list.addAll(it)
                        else {
                            // On later responses the first returned item decides the layout. If it
                            // is preallocated, search is hidden and item 0 is preselected in both
                            // lists; if not, search is shown and item 0 is unselected.
                            if (it.isNotEmpty()) {
                                val isVisible = it[winnerData]?.preallocated != true
                                binding.btnSearch.visible(isVisible)
                                binding.etSearchNumber.visible(isVisible)
                                listTemp[winnerData]?.isSelected = it[winnerData]?.preallocated == true
                                list[winnerData]?.isSelected = it[winnerData]?.preallocated == true
                            }
                        }

                        // The adapter is recreated on each success instead of being notified, and
                        // it also shows the empty message when there are no numbers.
                        initAdapter()
                    }
                }
                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
                else -> {}
            }
        }

        // Check SIM
        registrationViewModel.checkSIMResult.observe(this) {
            // The SIM check is triggered only by Next.
            when (it.status) {
                Status.SUCCESS -> {

                    // The number is read from whichever item in `listTemp` is currently selected,
                    // and the ICCID from the field as it is now.
                    val data = RegistrationParamData(
                        orderType = it.data?.order_type,
                        msisdnObject = listTemp.getSelectedItem()?.msisdn,
                        sim = binding.etBarcodeNumber.text.toString()
                    )

                    // The extra key is RegistrationParamData's simple class name, so the receiving
                    // screen must read it with the same key.
                    Intent(this, RegistrationScanActivationCodeAct::class.java).putExtra(
                        RegistrationParamData::class.simpleName, data
                    ).also { intent ->
                        if (isFlowB) {
                            intent.putExtra("flag", "isFlowB")
                        }
                        startActivity(intent)
                    }
                }
                Status.ERROR -> {
                    showSimpleDialog(it.message.toString())
                }
                else -> {}
            }
        }
    }

    private fun handleActivityResult() {
        // The scanner returns its result under "barcode". Setting the text fires both barcode
        // watchers, so a scan of 16 or more characters starts the delayed lookup.
        previewRequest = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let {
                    binding.etBarcodeNumber.setText(it.getStringExtra("barcode"))
                }
            }
        }
    }

    private fun initOnClickListener() = with(binding) {
        // Phone Number

        // Will call api search each time pressed
        btnSearch.onClick {
            // A blank search is ignored; clearing the field restores the list through the text
            // watcher instead.
            if (binding.etSearchNumber.text.toString().length == 0 ) {
                return@onClick
            }
            registrationViewModel.callGetAvailableMSISDN(etSearchNumber.text.toString(), "")
        }

        // Barcode ICCID Number
        btnScanBarcode.onClick {
            // Request code 2 is matched in `onRequestPermissionsResult`, which opens the scanner
            // only when the permission is granted.
            ActivityCompat.requestPermissions(this@RegistrationActivateSIMAct, arrayOf(Manifest.permission.CAMERA), 2)
        }

        btnNext.onClick {
            // The device id is passed here on each tap, while socket bookings use
            // `userDeviceIdValue`, which is read once in `onCreate`.
            val iccIdNo = etBarcodeNumber.text.toString()
            val selectedItem = listTemp.getSelectedItem()
            // prepare for checkSIM(...)
            registrationViewModel.callPostCheckSIM(iccIdNo, selectedItem, Utils.getDeviceId(this@RegistrationActivateSIMAct), false)
        }
    }

    private fun initAdapter() {
        // The empty message is only turned on here; both text watchers and the success branch turn
        // it off.
        if (listTemp.size == 0) binding.tvEmptyMsisdn.visible(true)
        adapter = NumberActivationAdapter(this@RegistrationActivateSIMAct, listTemp)
        binding.rvPhoneNumber.setHasFixedSize(true)
        binding.rvPhoneNumber.layoutManager = GridLayoutManager(this@RegistrationActivateSIMAct, 2)
        binding.rvPhoneNumber.adapter = adapter

    }

    // Permission Camera
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // dedicated for Barcode
        if (requestCode == 2) {
            // An empty `grantResults` counts as denied, which can happen when the permission
            // request is interrupted.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                previewRequest.launch(
                    Intent(this@RegistrationActivateSIMAct, RegistrationBarcodeScannerAct::class.java)
                        .putExtra("title", getString(R.string.labelSignUpNewAccount))
                        .putExtra("desc", getString(R.string.labelActivateSimHeader))
                )
            } else {
                toast(getString(R.string.permission_denied_camera))
            }
        }
    }

    override fun onClickItem(position: Int) {
        // The tap is handled after a random delay starting at ten times this length and below 200
        // ms. Example: a length of 5 gives 50 to 199 ms.
        val deviceIdLength = Utils.getDeviceId(this).removeNumericChar().length

        Handler(Looper.getMainLooper()).postDelayed({
            var isAvailable = true

            // A number booked by this same device id does not block the tap, so the user can tap
            // their own booking again.
            for (data in bookedNumberList) {
                // 1. Compare selected number exists on booked number list or not.
                if (listTemp[position]?.msisdn == data.msisdn) {

                    // 2. If exists and exclude existing one that choose by current logged device id
                    if (data.user != userDeviceIdValue) {
                        isAvailable = false
                        toast(
                            "${listTemp[position]?.msisdn!!} ${getString(R.string.labelBooked)}"
                        )
                        break
                    }
                }
            }

            if (isAvailable) {
                // Selection changes locally first, and then the booking is broadcast with this
                // device's id.
                listTemp.setIndexSelected(position)
                adapter?.notifyDataSetChanged()
                bookNumber(userDeviceIdValue, listTemp[position]?.msisdn)
            }
        }, (deviceIdLength * 10 until 200).random().toLong())
    }

    private fun bookNumber(user: String?, msisdnData: String?) {
        // Despite its name, this is an org.json JSONObject carrying the user and msisdn fields.
        val gson = JSONObject()
        gson.put("user", user)
        gson.put("msisdn", msisdnData)
        mSocket?.emit("book-number", gson)
    }

    private fun initSocketIO() {
        // `connect` returns before the connection is made, so the connection state is checked
        // later on a timer.
        mSocket = M1Socket().getSocket()
        mSocket?.connect()

        // Wait briefly before checking whether the socket is connected
        Timer("SetupSocket", false).schedule(object : TimerTask() {
            override fun run() {

                // The check runs on the UI thread after 500 ms. If the socket is not connected by
                // then, the "book-number" listener is not attached here, and `bookedNumberList`
                // gets no updates.
                runOnUiThread {
                    if (mSocket != null && mSocket!!.connected()) {
                        mSocket?.on("book-number", onUpdateNumberList)
                        Log.d("Socket IO", "Connected")
                        // "leave" is emitted before "joined" with the same device id, so rejoining
                        // does not stack a second join.
                        mSocket?.emit("leave", userDeviceIdValue)
                        mSocket?.emit("joined", userDeviceIdValue)
                    } else {
                        Log.d("Socket IO", "Disconnect")
                    }
                }
            }
        }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // "leave" is emitted before the disconnect so the server sees the device exit; exceptions
        // from these socket calls are only printed.
        try {
            mSocket?.emit("leave", userDeviceIdValue)
            mSocket?.disconnect()
            mSocket?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
