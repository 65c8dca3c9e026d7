/*
 * Holds the number, kind, title and body of one local notification.
 */
package app.core

import com.exam.data.services.push.LocalPushType

data class LocalPush(
    val number: Int,
    val type: LocalPushType,
    val title: String,
    val text: String,
)
