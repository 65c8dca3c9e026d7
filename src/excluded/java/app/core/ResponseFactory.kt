/*
 * Maps an API status code to a Response2 subtype. SUCCESS and TIMEOUT ignore the body, but every
 * other code, including unknown ones, passes it on, so a null data there throws
 * NullPointerException.
 */
package app.core

import org.json.JSONException
import org.json.JSONObject

object ResponseFactory {
    @Throws(JSONException::class)
    fun createResponse(statusCode: Int, data: JSONObject?): Response2 {
        return when (statusCode) {
            ApiStatusCode.SUCCESS.code -> SuccessResponse()
            ApiStatusCode.BAD_REQUEST.code -> ErrorResponse(data!!)
            ApiStatusCode.PAYLOAD_TOO_LARGE.code -> EmptyResponse(data!!)
            ApiStatusCode.TOO_MANY_REQUESTS.code -> TimeoutResponse(data!!)
            ApiStatusCode.TIMEOUT.code -> NetworkResponse()
            else -> OtherResponse(data!!)
        }
    }
}
