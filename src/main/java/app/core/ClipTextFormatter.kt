package app.core

/**
 * Returns only the HMAC auth header. The body is signed but not included.
 */
fun HttpRequest.formatKeyHash(body: String): String {
    val cmdAuthHdr = HmacSigner
        .buildAuthHeader(random, url, body, date)
    return cmdAuthHdr
}
