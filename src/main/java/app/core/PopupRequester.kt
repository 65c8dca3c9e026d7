/*
 * Invokes the callback with CustDevResult only if the manager says to show it; otherwise nothing
 * happens.
 */
package app.core

class PopupRequester(private val custDevResultPopupManager: CustDevResultPopupManager) {
    fun requestPopup(onPopupRequest: (PopupRequest) -> Unit) {
        if (custDevResultPopupManager.shouldShowPopup()) onPopupRequest(PopupRequest.CustDevResult)
    }
}
