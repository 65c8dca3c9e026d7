/*
 * Keeps a billing client connected by acting as its state listener. A successful setup is reported
 * through onConnect. After a disconnect or a failed setup, a coroutine is launched in scope that
 * waits retryDelay and restarts the connection only if the client still reports DISCONNECTED.
 * retryDelay is shared by these callbacks and the launched coroutines: it doubles on each restart
 * up to maxRetryDelay and goes back to defaultRetryDelay after a successful setup.
 */
package app.core

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Listens to the billing client's connection state and, after a disconnect,
 * starts the connection again with a delay that doubles up to [maxRetryDelay].
 */
class BillingConnector(
    private val billingClient: BillingClient,
    private val logger: AppLogger,
    private val onConnect: () -> Unit,
    private val onDisconnect: (connectionState: Int) -> Unit,
    private val scope: CoroutineScope,
) : BillingClientStateListener {

    /**
     * This is the wait for the next scheduled reconnect, growing 1s, 2s, 4s and so on, until 512s
     * doubles to 1024s and is capped at 900s.
     */
    private var retryDelay: Duration = defaultRetryDelay

    companion object {
        private const val TAG = "BillingClientStateListnr"

        // response code and connection states as reported by the billing client
        private const val OK = 0
        private const val DISCONNECTED = 0
        private const val CONNECTING = 1
        private const val CONNECTED = 2
        private const val CLOSED = 3

        val defaultRetryDelay: Duration = 1.seconds
        val maxRetryDelay: Duration = 15.minutes
    }

    override fun onBillingServiceDisconnected() {
        logger.debug(TAG, "onBillingServiceDisconnected")
        scheduleReconnect()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == OK) {
            logger.debug(TAG, "onBillingSetupFinished: ok")
            retryDelay = defaultRetryDelay
            onConnect()
        } else {
            val connectionState = billingClient.connectionState
            logger.warn(
                TAG,
                "onBillingSetupFinished: connection state=" +
                        "$connectionState, " +
                        "responseCode=${billingResult.responseCode}, " +
                        "debugMessage=${billingResult.debugMessage}",
            )
            // Only DISCONNECTED leads to a retry. CLOSED reports the loss without retrying,
            // CONNECTED throws IllegalStateException through error, and CONNECTING or any other
            // value is ignored.
            when (connectionState) {
                DISCONNECTED -> {
                    onDisconnect(connectionState)
                    scheduleReconnect()
                }
                CLOSED -> onDisconnect(connectionState)
                // a failed setup while the client reports being connected is unexpected
                CONNECTED -> error(
                    "Client is connected but get response code ${billingResult.responseCode} in onBillingSetupFinished"
                )
                // CONNECTING: nothing to do
                else -> Unit
            }
        }
    }

    fun scheduleReconnect() {
        scope.launch {
            // wait before reconnecting
            logger.debug(TAG, "retryBillingServiceConnection: waiting for $retryDelay")
            // The delay read here is the value before this attempt doubles it, so the first
            // reconnect waits 1 second and the next one waits 2.
            delay(retryDelay)
            logger.debug(TAG, "retryBillingServiceConnection: waiting done")
            // check BillingClient state and start connection if state is DISCONNECTED
            when (val connectionState = billingClient.connectionState) {
                DISCONNECTED -> {
                    logger.debug(TAG, "retryBillingServiceConnection: start connection")
                    retryDelay = minOf(retryDelay * 2, maxRetryDelay)
                    // Passing this connector again sends the outcome back to
                    // onBillingSetupFinished, which either resets the delay or schedules another,
                    // longer wait.
                    billingClient.startConnection(this@BillingConnector)
                }
                // Any other state skips the restart without rescheduling, and a later disconnect
                // callback starts a new wait.
                CONNECTING,
                CONNECTED,
                CLOSED ->
                    logger.debug(
                        TAG,
                        "retryBillingServiceConnection: connectionState=$connectionState, no need to start connection",
                    )
            }
        }
    }

}
