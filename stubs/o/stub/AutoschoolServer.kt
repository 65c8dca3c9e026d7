package o.stub

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import o.ParamsLoader

/**
 * Stand-in for the params server's driving-school lookup (AutoschoolSync,
 * https://server.example/exam/autoschool.php?key=...), which can't be had: answers
 * GET /exam/autoschool.php?key=K with the school file K.json of [folder] (stubs/autoschool) on
 * this machine's loopback address; 404 for an unknown key or anything else. [start] points the
 * app at it through the setting ParamsLoader.serverUrl. Run alone:
 * `java -cp target/classes o.stub.AutoschoolServerKt 8092` (ParamsLoader's default address).
 */
class AutoschoolServer(private val folder: File = File("stubs/autoschool"), port: Int = 0) : Closeable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val defaultUrl = ParamsLoader.serverUrl

    val baseUrl: String
        get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val key = exchange.requestURI.rawQuery.orEmpty().split("&")
                .firstOrNull { it.startsWith("key=") }?.let { URLDecoder.decode(it.removePrefix("key="), "UTF-8") }
            val file = key?.takeIf { it.matches(Regex("[A-Za-z0-9_-]+")) }?.let { File(folder, "$it.json") }
            if (exchange.requestURI.path == "/exam/autoschool.php" && file != null && file.isFile) {
                val body = file.readBytes()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
    }

    fun start(): AutoschoolServer {
        server.start()
        ParamsLoader.serverUrl = baseUrl
        return this
    }

    override fun close() {
        server.stop(0)
        ParamsLoader.serverUrl = defaultUrl
    }
}

fun main(args: Array<String>) {
    val server = AutoschoolServer(port = args.getOrElse(0) { "8092" }.toInt()).start()
    println("driving-school server at ${server.baseUrl}")
}
