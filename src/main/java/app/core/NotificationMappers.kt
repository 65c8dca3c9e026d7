/*
 * Turns push payloads from an Android Bundle or a Firebase RemoteMessage into ServerPushData using
 * the same keys, and yields null when the exam-server marker key is absent.
 */
package app.core

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage

fun Bundle.fromBundle(): ServerPushData? {
    // Only the key's presence matters; its value is never read.
    if (!containsKey("exam-server")) return null

    return ServerPushData(
        title = getString("title").orEmpty(),
        body = getString("body").orEmpty(),
        messageId = getInt("messageId"),
        icon = getString("icon"),
        color = getString("color"),
        image = getString("image"),
        largeImage = getString("image_large"),
        largeTitle = getString("large_title"),
        largeBody = getString("large_body"),
        clickAction = ServerPushData.parseClickAction(getString("click_action")),
    )
}

fun RemoteMessage.fromRemoteMessage(): ServerPushData? {
    if (!data.containsKey("exam-server")) {
        return null
    }

    // Data values are strings, so messageId is parsed: "42" gives 42, while a missing or
    // non-numeric value such as "abc" gives 0, like Bundle.getInt for a missing key.
    return ServerPushData(
        title = data["title"].orEmpty(),
        body = data["body"].orEmpty(),
        messageId = data["messageId"]?.toIntOrNull() ?: 0,
        icon = data["icon"],
        color = data["color"],
        image = data["image"],
        largeImage = data["image_large"],
        largeTitle = data["large_title"],
        largeBody = data["large_body"],
        clickAction = ServerPushData.parseClickAction(data["click_action"]),
    )
}
