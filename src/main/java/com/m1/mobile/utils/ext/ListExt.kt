package com.m1.mobile.utils.ext

import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.data.model.package_.UsageObject
import com.m1.mobile.data.model.registration.AvailableMsisdnObject

import java.util.ArrayList

/**
 * Clears every flag and then marks only the item at position, which must be in range when the list
 * is not empty.
 */
fun ArrayList<AvailableMsisdnObject?>.setIndexSelected(position: Int): ArrayList<AvailableMsisdnObject?> {

    if (this.size != 0) {
        for (item in this) {
            if (item != null) {
                item.isSelected = false
            }
        }
        val lastItem = this.get(position)
        if (lastItem != null) {
            lastItem.isSelected = true
        }
    }

    return this
}

fun ArrayList<AvailableMsisdnObject?>.resetSelectedNumber(): ArrayList<AvailableMsisdnObject?> {

    if (this.size != 0) {
        for (item in this) {
            if (item != null) {
                item.isSelected = false
            }
        }
    }

    return this
}

/**
 * With several items marked, the last one wins.
 */
fun ArrayList<AvailableMsisdnObject?>.getSelectedItem(): AvailableMsisdnObject? {

    var selectedItem: AvailableMsisdnObject? = null

    for (item in this) {
        if (item !=null && item.isSelected == true) {
            selectedItem = item
        }
    }

    return selectedItem
}

/**
 * Reorders each bundle's usages so LOCAL DATA comes first and ROAMING DATA second, keeping the
 * rest in order.
 */
fun ArrayList<BundleObject>.formatDataHome(): ArrayList<BundleObject> {
    if (this.size == 0) {
        //There is nothing to format
        return this
    }

    val listOfBundleFiltered = arrayListOf<BundleObject>()
    // The returned list is new, but the bundles inside it are the same objects and are changed in
    // place.
    listOfBundleFiltered.addAll(this)

    for (mBundleObject in listOfBundleFiltered) {

        val listOfUsages: ArrayList<UsageObject> = arrayListOf()

        //Get list of usages
        val usages = mBundleObject?.usages
        if (usages != null) {
            listOfUsages.addAll(usages)
        }

        var topLocalDataUsage: UsageObject? = null
        var topRoamingDataUsage: UsageObject? = null

        //Find the local data and roaming
        for (mUsageObject in listOfUsages) {
            // When a description repeats, the last match is moved and earlier ones stay in place.
            if (mUsageObject.description == "LOCAL DATA") {
                //Find the matched item and replace it to the first item in the list
                topLocalDataUsage = mUsageObject
            } else if (mUsageObject.description == "ROAMING DATA") {
                //Find the matched item and replace it to the second item in the list
                topRoamingDataUsage = mUsageObject
            }
        }

        //Remove the top 2
        if (topLocalDataUsage != null) {
            listOfUsages.remove(topLocalDataUsage)
        }
        if (topRoamingDataUsage != null) {
            listOfUsages.remove(topRoamingDataUsage)
        }

        //Add the top data usage
        if (topRoamingDataUsage != null) {
            // Roaming goes in at 0 before local, so local ends up ahead of it.
            listOfUsages.add(0, topRoamingDataUsage)
        }
        if (topLocalDataUsage != null) {
            listOfUsages.add(0, topLocalDataUsage)
        }

        //Then update the final list
        mBundleObject.usages = listOfUsages
    }

    return listOfBundleFiltered
}
