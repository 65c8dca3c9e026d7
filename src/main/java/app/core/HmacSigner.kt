/*
 * Builds values for an HMAC authorization header and a local timestamp string. buildAuthHeader
 * makes a random UUID nonce and passes it to sign. sign joins the method, path, hex-encoded body,
 * date and nonce with newlines, keys that string with a fixed secret and hex-encodes the result.
 * formatTimestamp renders the current local time as yyyy-MM-ddTHH:mm:ss followed by a signed HH:MM
 * offset.
 */
package app.core

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object HmacSigner {
    fun sign(nonce: String, method: String, path: String, date: String, body: String): String {
        val secret = "HMAC_SECRET_PLACEHOLDER"
        val signString = buildString {
            append(method).append("\n")
            append(path).append("\n")
            // A blank body (empty or whitespace only) adds an empty line instead of hex, so the
            // string always has five newline-separated fields.
            append(if (body.isBlank()) "" else body.toByteArray().toHexString())
                .append("\n")
            append(date).append("\n")
            append(nonce)
        }
        // The signature is the hex form of the hashMd5Hmac result for the joined string under the
        // secret.
        return signString.hashMd5Hmac(secret).toHexString()
    }

    fun formatTimestamp(): String {
        return try {
            val calendar = Calendar.getInstance()
            // getOffset includes daylight saving, and the division truncates, so 19800000 ms gives
            // 5.
            val offsetMs = calendar.timeZone.getOffset(calendar.timeInMillis)
            val offsetHours = offsetMs / 3600000
            // The minutes after the offset hours are the offset's own minutes (30 for +05:30)
            val minute = Math.abs(offsetMs / 60000) % 60
            // The sign is chosen separately on the next line. For -12600000 ms, offsetHours is -3
            // and minute is 30, so the offset prints as "-03:30" rather than "-3".
            val offsetDigits = "%1\$02d".format(Math.abs(offsetHours))
            val offset = if (offsetMs >= 0) "+$offsetDigits" else "-$offsetDigits"
            val time = calendar.time
            "%1\$sT%2\$s%3\$s:%4\$02d".format(
                SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(time),
                SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(time),
                offset,
                minute
            )
        } catch (e: Exception) {
            ""
        }
    }

    fun buildAuthHeader(httpMethod: String, methodPath: String, requestBody: String, date: String): String {
        // A new nonce on each call makes identical requests get different signatures.
        val nonce = java.util.UUID.randomUUID().toString()
        val signature = sign(nonce, httpMethod, methodPath, date,  requestBody)
        return "HMAC $nonce:$signature"
    }
}
