package o

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Fetches the params server's data (ServerData). The server is a setting: [serverUrl] replaces
 * the host that the code names, pointed at this machine where a replacement runs.
 */
object ParamsLoader {
    private const val NAMED_SERVER = "https://server.example/"

    @Volatile
    var serverUrl: String = "http://127.0.0.1:8092/"

    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
    }

    /** The body of a successful answer; "" when the server can't be reached or refuses. */
    fun fetch(url: String): String {
        val request = Request.Builder().url(url.replace(NAMED_SERVER, serverUrl)).build()
        return try {
            client.newCall(request).execute().use { if (it.isSuccessful) it.body?.string().orEmpty() else "" }
        } catch (e: IOException) {
            log("params fetch failed: ${e.message}")
            ""
        }
    }
}
