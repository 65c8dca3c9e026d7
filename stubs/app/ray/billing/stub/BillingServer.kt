package app.ray.billing.stub

import app.core.ApiClient
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

/**
 * Stand-in for the billing backend (BillingApi), a billing service that can't be had: a plain
 * server on this machine that answers every user "no purchases" and records each purchase the
 * app registers, without granting it. Only a test's own call to [own] makes it report a
 * purchase. A test or run starts it; [start] points the app at it through the system property
 * ApiClient.baseUrlProperty.
 */
class BillingServer : AutoCloseable {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /**
     * The JSON bodies of the register-purchase requests received, in order.
     */
    val registered: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private val owned: MutableList<String> = Collections.synchronizedList(mutableListOf())

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/billing/") { exchange -> exchange.use { answer(it) } }
    }

    fun start(): BillingServer {
        http.start()
        System.setProperty(ApiClient.baseUrlProperty, baseUrl)
        return this
    }

    /**
     * From now on the backend reports an active in-app purchase of [sku] under [token].
     */
    fun own(sku: String, token: String) {
        owned.add("""{"sku":"$sku","purchase_token":"$token","is_entitlement_active":true,"store":"Google"}""")
    }

    override fun close() {
        System.clearProperty(ApiClient.baseUrlProperty)
        http.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().decodeToString()
        val status = when (exchange.requestURI.path) {
            "/billing/get-purchases" -> 200
            "/billing/register-purchase" -> 200.also { registered.add(body) }
            else -> 404
        }
        val reply = if (status == 200) purchases() else "{}"
        exchange.responseHeaders.add("Content-Type", "application/json")
        val bytes = reply.encodeToByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun purchases() = synchronized(owned) {
        """{"error_code":"SUCCESS","subscriptions":[],"inapps":[${owned.joinToString(",")}]}"""
    }
}
