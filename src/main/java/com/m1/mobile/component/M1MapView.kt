/*
 * MapView subclass that adds nothing. Its three constructors mirror MapView's, so it can be built
 * in code or inflated from XML, which uses the two-argument form.
 */
package com.m1.mobile.component

import android.content.Context
import android.util.AttributeSet
import com.google.android.gms.maps.MapView

/**
 * The map view of the store screens (layouts activity_location_detail and activity_new_locate_us);
 * callers use it as a plain [MapView] (onCreate, onResume, getMapAsync).
 */
class M1MapView : MapView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
