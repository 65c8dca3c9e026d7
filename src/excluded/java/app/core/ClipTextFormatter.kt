package app.core

/**
 * Returns only the HMAC auth header. The body is signed but not included.
 */
fun HttpRequest.format(body: String): String {
    val cmdAuthHdr = HmacSigner
        .buildAuthHeader(method, path, body, secret)
    return cmdAuthHdr
}
