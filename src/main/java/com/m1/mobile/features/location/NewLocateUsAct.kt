/*
 * Shows booth locations both as a list and as map pins, loading them page by page from
 * BoothLocatorViewModel. The map arrives asynchronously in onMapReady, and only then does the
 * device's last known position trigger the first page request. A debounced search box reissues the
 * request from page 1, and getMoreItems asks for the following page. All three share the page
 * counter, search text and coordinates, and the list observer reads page to decide whether a
 * result replaces or extends list and the markers. Marker tags carry booth ids, so a pin tap looks
 * the booth back up in list.
 */
package com.m1.mobile.features.location

import com.facebook.shimmer.Shimmer
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Bundle
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.component.M1Dialog
import com.m1.mobile.constant.Status
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.locate.BoothLocationObject
import com.m1.mobile.data.vm.BoothLocatorViewModel
import com.m1.mobile.databinding.ActivityNewLocateUsBinding
import com.m1.mobile.listener.OnItemClickListener
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.afterTextChanged
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.toast
import com.m1.mobile.utils.ext.visible
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class NewLocateUsAct : BaseActivity(), OnMapReadyCallback , GoogleMap.OnMarkerClickListener,
    OnItemClickListener {
    /**
     * Stays 0.0 until a last known location arrives, so a search typed before then sends 0.0, 0.0
     * as the position.
     */
    private var latitude: Double = 0.0
    private var longitude : Double = 0.0
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locateUsAdapter: NewLocateUsAdapter
    lateinit var binding: ActivityNewLocateUsBinding
    var mGoogleMap: GoogleMap? = null
    private val boothLocatorViewModel: BoothLocatorViewModel by viewModel()
    /**
     * Shared with the adapter, so an index here is the same as an adapter position used by
     * onClickItem.
     */
    val list: ArrayList<BoothLocationObject?> = arrayListOf()
    var search : String =""
    /**
     * Page of the request in flight; while it is 1, the next successful result replaces the list
     * instead of extending it.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewLocateUsBinding.inflate(layoutInflater)
        setContentView(binding.root)


        initActionBar(binding.toolBar,
            getString(R.string.labelLocateUs), ToolbarStyle.WHITE.toString(), cb = { goToNotificationsScreen() }
        )
        // The map is only handed over later in onMapReady, which is where location loading starts.
        initMapLocation()
        initAdapter()
        // Runs after initAdapter because addData notifies locateUsAdapter, which must already be
        // initialised.
        observeBoothLocator()
        initOnSearchListener()
    }

    private fun getLastKnownLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                location?.let {
                    latitude = it.latitude
                    longitude = it.longitude
                    // Asks for page 1 but leaves page unchanged, so it only replaces the list
                    // while page is still 1.
                    boothLocatorViewModel.callGetBoothLocatorList(1, search, longitude, latitude)
                    Utils.zoomLocationOnMap(latitude, longitude, mGoogleMap)
                }
            }
    }

    private fun initOnSearchListener() {
        // Example: typing "a" then "b" within 500 ms produces one request for "ab".
        binding.etSearch.setOnDebounceTextWatcher(lifecycle) {
            search = if (it.isNotEmpty()) it else ""
            // Reset before the request so the observer treats the answer as a fresh first page and
            // clears old rows and pins.
            page = 1
            boothLocatorViewModel.callGetBoothLocatorList(1, search, longitude, latitude)
        }
    }

    private fun initMapLocation() {
        binding.mapView.onCreate(null)
        binding.mapView.onResume()
        binding.mapView.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        // Routes pin taps to onMarkerClick below.
        mGoogleMap?.setOnMarkerClickListener(this)
        getLastKnownLocation()
    }

    private fun initAdapter(){
        locateUsAdapter = NewLocateUsAdapter(this, list)
        binding.rvLocation.setHasFixedSize(true)
        binding.rvLocation.layoutManager = LinearLayoutManager(this)
        binding.rvLocation.adapter = locateUsAdapter
    }

    /**
     * Appends to list and adds one pin per booth; a booth with a null latitude or longitude stays
     * in the list but gets no pin.
     */
    private fun addData(listItems: ArrayList<BoothLocationObject>) {
        list.addAll(listItems)
        locateUsAdapter.notifyDataSetChanged()
        var marker: Marker? = null
        listItems.forEach { booth ->
            val boothLat = booth?.getLatitude()?.toDouble() ?: return@forEach
            val boothLng = booth.getLongitude()?.toDouble() ?: return@forEach
            marker = mGoogleMap?.addMarker(
                MarkerOptions()
                    .position(LatLng(boothLat, boothLng))
                    .icon(BitmapDescriptorFactory.fromBitmap(resizeBitmap("ic_pin_location", 100, 100)))
            )
            // The id stored here is what getLocationByID matches against when the pin is tapped.
            marker?.tag = booth?.getId()
        }
        // Current location marker; tag -1 makes marker clicks ignore it
        marker = mGoogleMap?.addMarker(
            MarkerOptions()
                .position(LatLng(latitude, longitude))
        )
        marker?.tag = -1
    }


    fun getMoreItems(){
        // Keeps the current search and coordinates; because page is now above 1, the result is
        // appended.
        page++
        boothLocatorViewModel.callGetBoothLocatorList(page, search, longitude, latitude)
    }

    private fun observeBoothLocator() {
        boothLocatorViewModel.boothLocatorLoader.observe(this@NewLocateUsAct) { isLoader ->
            if (isLoader) {
                binding.rvLocation.visible(false)
                binding.shimmerLoader.visible(true)
                binding.shimmerLoader.setShimmer(Shimmer.AlphaHighlightBuilder().setBaseAlpha(0.7f).build())
                binding.shimmerLoader.startShimmer()
            } else {
                binding.rvLocation.visible(true)
                binding.shimmerLoader.visible(false)
                binding.shimmerLoader.stopShimmer()
            }
        }

        boothLocatorViewModel.boothLocatorList.observe(this@NewLocateUsAct) {
            when (it.status) {
                Status.SUCCESS -> {
                    val items = it.data
                    if (items != null) {
                        // A first-page result replaces the list and the map markers; results from
                        // getMoreItems append to the previous page.
                        if (page == 1) {
                            list.clear()
                            mGoogleMap?.clear()
                        }
                        if (items.isNotEmpty()) {
                            val model = items[0]
                            val lat = model?.getLatitude()?.toDouble()
                            val longi = model?.getLongitude()?.toDouble()
                        }
                        addData(items as ArrayList<BoothLocationObject>)
                    }
                }
                Status.ERROR -> {
                    // Errors only show a toast; the list and the markers keep their current
                    // contents.
                    toast(it.message.toString())
                }
            }
        }
    }

    override fun onClickItem(position: Int) {
        startActivity(Intent(this, LocationDetailAct::class.java)
            .putExtra("booth", list[position]))
    }

    private fun resizeBitmap(drawableName: String, width: Int, height: Int): Bitmap {
        // The drawable is looked up by name at runtime and decoded again for every pin; the copy
        // is scaled to width by height pixels without filtering.
        val bitmap = BitmapFactory.decodeResource(resources, resources.getIdentifier(drawableName, "drawable", packageName))
        return Bitmap.createScaledBitmap(bitmap, width, height, false)
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // The current-location pin is tagged -1, so tapping it opens no dialog.
        if(marker.tag != -1) {
            M1Dialog.showLocationDetailDialog(this, getLocationByID(
                marker.tag as Int?
            )).show()
        }
        // Returning true consumes every tap, so the map's default reaction, such as showing an
        // info window, never runs.
        return true
    }

    /**
     * Linear scan that returns the first booth whose id equals tag, or null if none does.
     */
    private fun getLocationByID(tag: Int?): BoothLocationObject? {
        list.forEach {
            if (it?.getId() == tag)
                return it
        }
        return null
    }
}

/**
 * Hands the text to onTextChanged once typing has paused for half a second; a change within that
 * time restarts the wait. Waits stop with the lifecycle.
 */
private fun EditText.setOnDebounceTextWatcher(lifecycle: Lifecycle, onTextChanged: (String) -> Unit) {
    // Captured by the listener closure, so each EditText keeps its own pending job between
    // keystrokes.
    var job: Job? = null
    afterTextChanged { text ->
        job?.cancel()
        job = lifecycle.coroutineScope.launch {
            // Cancelling the job during this delay stops it before onTextChanged runs.
            delay(500)
            onTextChanged(text)
        }
    }
}
