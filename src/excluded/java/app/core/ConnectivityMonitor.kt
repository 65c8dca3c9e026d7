/*
 * Tracks whether any network with internet capability is up and reports changes to a listener.
 * Construction registers a callback for internet-capable networks; each available or lost event
 * rechecks every known network and passes the combined result to onConnectivityChanged.
 * isConnected asks the same question on demand, and shutdown unregisters the callback registered
 * in init.
 */
package app.core

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class ConnectivityMonitor(private val connectivityManager: ConnectivityManager, private val callback: MemoryMonitor.Listener) : MemoryMonitor {
  private val networkCallback = object : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: android.net.Network) {
      updateConnectivity(network, connected = true)
    }

    override fun onLost(network: android.net.Network) {
      updateConnectivity(network, connected = false)
    }
  }

  init {
    connectivityManager.registerNetworkCallback(
      NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .build(),
      networkCallback
    )
  }

  /**
   * True if at least one known network reports internet capability, false when there are no
   * networks.
   */
  override fun isConnected(): Boolean = connectivityManager.allNetworks.any(::hasInternetCapability)

  private fun hasInternetCapability(network: android.net.Network): Boolean =
    connectivityManager.getNetworkCapabilities(network)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

  // The changed network may not report its new state yet, so the event's state is used for it
  private fun updateConnectivity(network: android.net.Network, connected: Boolean) {
    // Example: Wi-Fi is lost while mobile data still has internet, so Wi-Fi counts as false,
    // mobile as true, and the listener receives true.
    val isConnected = connectivityManager.allNetworks.any { if (it == network) connected else hasInternetCapability(it) }
    callback.onConnectivityChanged(isConnected)
  }

  override fun shutdown() {
    connectivityManager.unregisterNetworkCallback(networkCallback)
  }
}
