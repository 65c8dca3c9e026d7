package com.exam.data.leaderboard.stub

import app.core.HmacSigner
import app.core.toHexString
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.put

/**
 * Stand-in for the leaderboard server, which can't be had: a small working server in memory on
 * this machine for the endpoints the app calls (LeaderboardApi). It checks each request's
 * Authorization header the way the app makes it (HmacSigner, with the same secret), keeps the users
 * of each app (bundle id) with their points, push token, additional data and icon, and answers in
 * the server's JSON form with its error codes. A test or run starts it; [start] points the app at
 * it through the system property leaderboard.baseUrl.
 */
class LeaderboardServer(private val iconsByBundle: Map<String, List<Icon>>) : AutoCloseable {

    class Icon(val id: Int, val url: String, val description: String)

    private class User(val id: Int, val bundleId: String, var name: String, var iconId: Int, val created: Long) {
        val points = mutableListOf<Pair<Int, Long>>()
        var token: String? = null
        var streak: Int? = null
        var language: String? = null
        var email: String? = null
        val total get() = points.sumOf { it.first }
    }

    private class Failure(val code: Int, message: String) : Exception(message)

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val users = mutableListOf<User>()

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        http.createContext("/v1/") { exchange -> exchange.use { answer(it) } }
    }

    fun start(): LeaderboardServer {
        http.start()
        System.setProperty("leaderboard.baseUrl", baseUrl)
        return this
    }

    override fun close() {
        http.stop(0)
        System.clearProperty("leaderboard.baseUrl")
    }

    /** The e-mail that the user [userId] sent with the additional data, as the server keeps it. */
    fun email(userId: Int): String? = synchronized(users) { users.firstOrNull { it.id == userId }?.email }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().decodeToString()
        val date = exchange.requestHeaders.getFirst("Date") ?: ""
        val (nonce, signature) = (exchange.requestHeaders.getFirst("Authorization") ?: "")
            .removePrefix("HMAC ").split(":", limit = 2).let { it.first() to it.getOrElse(1) { "" } }
        val expected = HmacSigner.sign(nonce, exchange.requestMethod, path, date, body)
        val (status, reply) = when {
            exchange.requestMethod != "POST" -> 405 to error(Failure(0, "Method not allowed"))
            path == "/v1/test-auth" -> 200 to authTest(exchange.requestMethod, path, body, date, nonce, signature, expected)
            signature != expected -> 401 to error(Failure(30, "Wrong authorization"))
            else -> try {
                200 to ok(synchronized(users) { handle(path, Json.parseToJsonElement(body).jsonObject) })
            } catch (failure: Failure) {
                200 to error(failure)
            }
        }
        val bytes = reply.toString().encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun handle(path: String, request: JsonObject): JsonObject {
        val bundleId = request.string("bundle_id")
        val icons = iconsByBundle[bundleId] ?: throw Failure(40, "Unknown bundle_id")
        return when (path) {
            "/v1/registration" -> {
                val name = checkedName(bundleId, request.string("name"), null)
                val iconId = request.int("icon_id")
                if (icons.none { it.id == iconId }) throw Failure(20, "Unknown icon_id")
                val user = User((users.maxOfOrNull { it.id } ?: 0) + 1, bundleId, name, iconId, System.currentTimeMillis() / 1000)
                users += user
                buildJsonObject { put("id", user.id) }
            }
            "/v1/get-user" -> userInfo(user(request), icons)
            "/v1/get-leaderboards" -> user(request).let { me ->
                val ranking = users.filter { it.bundleId == bundleId }.sortedByDescending { it.total }
                buildJsonObject {
                    put("leaderboard", buildJsonArray { ranking.take(100).forEach { add(userInfo(it, icons)) } })
                    put("users_count", ranking.size)
                    put("user", userInfo(me, icons))
                }
            }
            "/v1/get-random-user" -> {
                val others = users.filter { it.bundleId == bundleId && it.id != request.int("id") }
                userInfo(others.randomOrNull() ?: throw Failure(13, "No other users yet"), icons)
            }
            "/v1/rename" -> user(request).let { it.name = checkedName(bundleId, request.string("new_name"), it); JsonObject(emptyMap()) }
            "/v1/get-icons" -> {
                if (icons.isEmpty()) throw Failure(21, "No icons for this app")
                buildJsonObject {
                    put("icons", buildJsonArray {
                        icons.forEach { icon -> add(buildJsonObject { put("id", icon.id); put("url", icon.url); put("description", icon.description) }) }
                    })
                }
            }
            "/v1/update-icon" -> user(request).let { user ->
                val iconId = request.int("new_icon_id")
                if (icons.none { it.id == iconId }) throw Failure(20, "Unknown icon_id")
                user.iconId = iconId
                JsonObject(emptyMap())
            }
            "/v1/update-points" -> user(request).let { user ->
                val points = request["points"]?.jsonArray?.map { it.jsonObject } ?: throw Failure(52, "No points")
                val entries = points.map { (it["point"]?.jsonPrimitive?.intOrNull ?: -1) to (it["date"]?.jsonPrimitive?.long ?: -1) }
                if (entries.any { it.first <= 0 || it.second <= 0 }) throw Failure(52, "Points must be positive, with a date")
                user.points += entries
                JsonObject(emptyMap())
            }
            "/v1/update-firebase-token" -> user(request).let { it.token = request.string("token"); JsonObject(emptyMap()) }
            "/v1/update-additional-data" -> user(request).let { user ->
                val data = request["data"]?.jsonObject ?: JsonObject(emptyMap())
                data["daily"]?.takeIf { it != JsonNull }?.jsonObject?.let { user.streak = it["streak"]?.jsonPrimitive?.int }
                data.string("language").takeIf { it.isNotEmpty() }?.let { user.language = it }
                data.string("email").takeIf { it.isNotEmpty() }?.let { user.email = it }
                JsonObject(emptyMap())
            }
            else -> throw Failure(0, "Unknown method")
        }
    }

    /** A nickname is 3 to 20 characters after trimming, and no other user of the app has it. */
    private fun checkedName(bundleId: String, raw: String, owner: User?): String {
        val name = raw.trim()
        if (name.isEmpty()) throw Failure(1, "Nickname is empty")
        if (name.length !in 3..20) throw Failure(11, "Nickname must be 3 to 20 characters long")
        if (users.any { it !== owner && it.bundleId == bundleId && it.name.equals(name, ignoreCase = true) }) {
            throw Failure(12, "Nickname is already taken")
        }
        return name
    }

    private fun user(request: JsonObject): User {
        val id = request.int("id")
        return users.firstOrNull { it.id == id && it.bundleId == request.string("bundle_id") }
            ?: throw Failure(10, "User not registered")
    }

    private fun userInfo(user: User, icons: List<Icon>): JsonObject {
        val ranking = users.filter { it.bundleId == user.bundleId }.sortedByDescending { it.total }
        val place = ranking.indexOf(user) + 1
        return buildJsonObject {
            put("id", user.id)
            put("place", place)
            put("place_league", place)
            put("points", user.total)
            put("name", user.name)
            put("league", 0)
            put("icon", buildJsonObject { put("id", user.iconId); put("url", icons.firstOrNull { it.id == user.iconId }?.url ?: "") })
            put("date_create", user.created)
            put("privilege", JsonNull)
            put("additional_info", buildJsonObject {
                put("points_graph", buildJsonArray {
                    user.points.forEach { (points, date) -> add(buildJsonObject { put("points", points); put("date", date) }) }
                })
                put("daily_streak", user.streak)
                put("total_points", user.total)
                put("top_position", place)
            })
        }
    }

    private fun authTest(method: String, path: String, body: String, date: String, nonce: String, signature: String, expected: String) =
        ok(buildJsonObject {
            put("result", signature == expected)
            put("authorization", "HMAC $nonce:$signature")
            put("date", date)
            put("url", path)
            put("body", body)
            put("method", method)
            put("body_md5", MessageDigest.getInstance("MD5").digest(body.encodeToByteArray()).toHexString())
            put("nonce", nonce)
            put("data", listOf(method, path, body.encodeToByteArray().toHexString(), date, nonce).joinToString("\n"))
            put("sign", expected)
        })

    private fun ok(fields: JsonObject) = JsonObject(mapOf("status" to JsonPrimitive("ok"), "error" to JsonNull) + fields)

    private fun error(failure: Failure) = buildJsonObject {
        put("status", "error")
        put("error", buildJsonObject { put("code", failure.code); put("message", failure.message) })
    }

    private fun JsonObject.string(key: String): String = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content ?: ""

    private fun JsonObject.int(key: String): Int = (this[key] as? JsonPrimitive)?.intOrNull ?: -1
}
