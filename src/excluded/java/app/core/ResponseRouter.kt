/*
 * Sends a response to the ResponseHandler method for its subtype, passing events and eventsString
 * through unchanged; anything not matching the five listed types is cast to OtherResponse.
 */
package app.core

import org.json.JSONException

/**
 * Declares JSONException for Java callers, since Kotlin has no checked exceptions.
 */
@Throws(JSONException::class)
fun ResponseHandler.dispatchResponse(response: Response<*>, events: Any, eventsString: String) {
    when (response) {
        is SuccessResponse -> handleSuccess(response, events, eventsString)
        is ErrorResponse -> handleError(response, events, eventsString)
        is EmptyResponse -> handleEmpty(response, events, eventsString)
        is TimeoutResponse -> handleTimeout(response, events, eventsString)
        is NetworkResponse -> handleNetwork(response, events, eventsString)
        else -> handleOther(response as OtherResponse, events, eventsString)
    }
}
