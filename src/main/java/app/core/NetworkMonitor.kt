/*
 * Watches for networks with internet capability and forwards their arrival and loss to one
 * listener. The callback reads listener at each event, so setNetworkListener works whether it is
 * called before or after registerCallback. registerCallback and restart both replace any earlier
 * callback, so this object has at most one registered with the system.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkMonitor(private val context: Context) {
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    interface NetworkListener {
        fun onAvailable()
        fun onLost()
    }

    private var listener: NetworkListener? = null

    fun setNetworkListener(callback: NetworkListener) {
        listener = callback
    }

    fun registerCallback() {

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Unregistering the previous callback first stops repeated calls from stacking
        // registrations that would each notify the listener.
        networkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }

        val capabilities =
            NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

        networkCallback =
            object : ConnectivityManager.NetworkCallback() {
                // Called for each matching network, so with several networks up the listener can
                // be told more than once, and onLost for one network does not mean none is left.
                override fun onAvailable(network: Network) {
                    listener?.onAvailable()
                }

                override fun onLost(network: Network) {
                    listener?.onLost()
                }
            }

        connectivityManager.registerNetworkCallback(capabilities, networkCallback!!)
    }

    /**
     * Unregisters the current callback, if any, and registers a fresh one.
     */
    fun restart() {
        registerCallback()
    }
}
