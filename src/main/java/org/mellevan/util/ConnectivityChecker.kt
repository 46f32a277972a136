package org.mellevan.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a network connection, so an error can be told apart from being
 * offline.
 */
object ConnectivityChecker {
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
