/*
 * Plain value holder for a user's id, nickname and icon URL.
 */
package app.core

data class UserBaseInfo(
    val id: Int,
    val nickname: String,
    val iconUrl: String,
)
