/*
 * Builds an exception whose message reports the failed ad action, ad type, code and provider
 * message.
 */
package app.core

class AdFailedException(
    adType: AdType,
    failType: AdAction,
    messageFromAdProvider: String,
    code: Int
) :
    Throwable() {

    override val message: String =
        "Failed to $failType $adType ad\nCode: $code\nMessage: $messageFromAdProvider"

}
