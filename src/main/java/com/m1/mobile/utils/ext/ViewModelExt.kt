/*
 * Helpers that let view models check connectivity before doing work, plus a Throwable extension.
 * Connectivity comes from the application's ConnectivityManager and depends only on the transport
 * type of the active network.
 */
package com.m1.mobile.utils.ext

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI

import androidx.lifecycle.AndroidViewModel

import com.m1.mobile.M1Application

import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * The callback runs only when a connection is found; the same Boolean is returned either way.
 */
fun AndroidViewModel.isHasInternetConnection(hasInternet: () -> Unit = {}): Boolean {
    if (this.isHasInternetConnection()) {
        hasInternet()
        return true
    }
    return false
}

fun AndroidViewModel.isHasInternetConnection(): Boolean {
    val connectivityManager =
        getApplication<M1Application>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network, or no capabilities for it, the result is false.
    val network = connectivityManager.activeNetwork ?: return false
    val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
    // Only Wi-Fi, cellular and Ethernet transports count; any other transport gives false.
    return when {
        networkCapabilities.hasTransport(TRANSPORT_WIFI) -> true
        networkCapabilities.hasTransport(TRANSPORT_CELLULAR) -> true
        networkCapabilities.hasTransport(TRANSPORT_ETHERNET) -> true
        else -> false
    }
}

fun Throwable.handleErrorThrowable() {
    when (this) {
        is IOException -> { }
        is CancellationException -> {  }
        else -> {}
    }
}
