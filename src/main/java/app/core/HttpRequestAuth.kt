/*
 * Builds the request's auth header by signing its method, path, body and stored date.
 */
package app.core

fun HttpRequest.authHeader(body: String): String =
    HmacSigner.buildAuthHeader(method, url, body, date)
