package app.core

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage

/**
 * Only payloads carrying the "exam-server" key become ServerPushData; any other bundle yields
 * null. A missing title or body becomes an empty string, and a missing messageId reads as 0.
 */
fun Bundle.fromBundle(): ServerPushData? {
    if (!containsKey("exam-server")) return null

    return ServerPushData(
        title = getString("title").orEmpty(),
        body = getString("body").orEmpty(),
        messageId = getInt("messageId"),
        iconUrl = getString("icon"),
        iconColorHex = getString("color"),
        imageUrl = getString("image"),
        imageBigUrl = getString("image_large"),
        shortBigTitle = getString("large_title"),
        shortBigBody = getString("large_body"),
        destination = ServerPushData.toDestination(getString("click_action")),
    )
}

fun RemoteMessage.fromRemoteMessage(): ServerPushData? {
    if (!data.containsKey("exam-server")) {
        return null
    }

    // Data values are strings, so messageId is parsed; a missing or non-numeric value such as
    // "12a" gives 0, the same as the Bundle path.
    return ServerPushData(
        title = data["title"].orEmpty(),
        body = data["body"].orEmpty(),
        messageId = data["messageId"]?.toIntOrNull() ?: 0,
        iconUrl = data["icon"],
        iconColorHex = data["color"],
        imageUrl = data["image"],
        imageBigUrl = data["image_large"],
        shortBigTitle = data["large_title"],
        shortBigBody = data["large_body"],
        destination = ServerPushData.toDestination(data["click_action"]),
    )
}
