/*
 * Carries an account together with its optional nickname and its status, as an account event.
 */
package app.core

data class AccountUpdate(
    val account: Account,
    val nickname: String?,
    val status: AccountStatus,
) : AccountEvent()
