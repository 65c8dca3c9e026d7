package com.exam.feature.checklist.stub

import app.core.ChecklistStorage
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Stand-in for the checklist server (ServerChecklistApi, https://checklist.example/), which can't be
 * had: serves the checklist file shipped with it (stubs/checklist/uk-checklist-points.json) at
 * GET /exam/uk-checklist-points.json on this machine's loopback address; 404 for anything else.
 * [start] points the app at it through the system property ChecklistStorage.BASE_URL_PROPERTY.
 * Run alone: `java -cp target/classes com.exam.feature.checklist.stub.ChecklistServerKt 8090`, then start
 * the app with -Dchecklist.baseUrl=http://127.0.0.1:8090/.
 */
class ChecklistServer(private val file: File = File("stubs/checklist/uk-checklist-points.json"), port: Int = 0) : Closeable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val baseUrl: String
        get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            if (exchange.requestMethod == "GET" && exchange.requestURI.path == "/exam/uk-checklist-points.json") {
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

    fun start(): ChecklistServer {
        server.start()
        System.setProperty(ChecklistStorage.BASE_URL_PROPERTY, baseUrl)
        return this
    }

    override fun close() {
        server.stop(0)
        System.clearProperty(ChecklistStorage.BASE_URL_PROPERTY)
    }
}

fun main(args: Array<String>) {
    val server = ChecklistServer(port = args.getOrElse(0) { "8090" }.toInt()).start()
    println("checklist server at ${server.baseUrl}")
}
