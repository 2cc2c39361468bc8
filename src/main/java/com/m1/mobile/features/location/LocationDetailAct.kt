/*
 * Shows one booth's name, address and position on a map. onCreate reads the booth from the "booth"
 * intent extra, then initView copies name, address and coordinates into fields before
 * initMapLocation starts the map, so onMapReady finds the coordinates already set when it places a
 * marker and zooms. The camera-idle listener is only built in configureCameraIdle and is attached
 * in onMapReady, after which it adds a marker at the stored coordinates each time the camera comes
 * to rest.
 */
package com.m1.mobile.features.location

import android.os.Bundle
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.data.model.locate.BoothLocationObject
import com.m1.mobile.databinding.ActivityLocationDetailBinding
import com.m1.mobile.utils.Utils
import com.m1.mobile.utils.ext.castNullableToDouble
import com.m1.mobile.utils.ext.goToNotificationsScreen
import com.m1.mobile.utils.ext.onClick

open class LocationDetailAct : BaseActivity(), OnMapReadyCallback {

    lateinit var binding: ActivityLocationDetailBinding
    private var boothLocationObject: BoothLocationObject? = null
    private var latitude = 0.0
    private var longitude = 0.0
    var mGoogleMap: GoogleMap? = null
    private var onCameraIdleListener: GoogleMap.OnCameraIdleListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocationDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActionBar(binding.toolBar, getString(R.string.labelLocationDetail),
            ToolbarStyle.TRANSPARENT_NOTIFICATION.toString()) {
            goToNotificationsScreen()
        }

        initPhoneNumberUser(binding.include.tvPhoneNumber)

        boothLocationObject = intent.getParcelableExtra("booth")

        initView()
        initOnClickView()
        initMapLocation()
    }

    private fun initMapLocation() {
        // Drives the MapView's create and resume steps here, with no saved state, before asking
        // for the map.
        binding.mapView.onCreate(null)
        binding.mapView.onResume()
        binding.mapView.getMapAsync(this)

        configureCameraIdle()
    }

    private fun configureCameraIdle() {
        onCameraIdleListener = GoogleMap.OnCameraIdleListener {
            // mGoogleMap is assigned in onMapReady before this listener is attached, so it is set
            // whenever the listener runs.
            mGoogleMap!!.addMarker(MarkerOptions().position(LatLng(latitude, longitude)))
        }
    }

    private fun initView() {
        binding.tvBoothName.text = boothLocationObject?.getBooth_name()
        binding.tvAddress.text = boothLocationObject?.getAddress()
        latitude = boothLocationObject?.getLatitude().castNullableToDouble()
        longitude = boothLocationObject?.getLongitude().castNullableToDouble()
    }

    private fun initOnClickView() {
        binding.include.linChooseNumber.onClick {
            // This listener type comes from the number package, not the same-named interface in
            // this package.
            showBottomSheetChooseNumber(object : com.m1.mobile.features.number.OnSwitchNumberListener {
                override fun afterNumberSwitch() {
                    initPhoneNumberUser(binding.include.tvPhoneNumber)
                }
            })
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        googleMap.addMarker(MarkerOptions().position(LatLng(latitude, longitude)))
        mGoogleMap?.setOnCameraIdleListener(onCameraIdleListener)
        Utils.zoomLocationOnMap(latitude, longitude, mGoogleMap)
        mGoogleMap?.uiSettings?.isMyLocationButtonEnabled = true
    }
}
