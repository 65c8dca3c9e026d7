package app.core

import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Stand-in for the media server that hazard clips and question videos are downloaded from
 * (the hosts in AppProviders and the remote config). Serves the files of [root] (stubs/media holds
 * the placeholder clips) by GET /<file name> on this machine; 404 for any other name. Point the app
 * at it with the system property DownloadConfig.MEDIA_URL_PROPERTY = [baseUrl].
 * Run alone: `java -cp target/classes app.core.MediaServerKt stubs/media 8089`.
 */
class MediaServer(private val root: File, port: Int = 0) : Closeable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val baseUrl: String
        get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val file = File(root, exchange.requestURI.path.removePrefix("/"))
            if (exchange.requestMethod == "GET" && file.isFile && file.parentFile == root) {
                exchange.responseHeaders.add("Content-Type", "video/mp4")
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}

fun main(args: Array<String>) {
    val server = MediaServer(File(args.getOrElse(0) { "stubs/media" }).absoluteFile, args.getOrElse(1) { "8089" }.toInt())
    println("media server at ${server.baseUrl}")
}
