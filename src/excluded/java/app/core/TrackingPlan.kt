/*
 * Holds a tracking plan's four optional strings and converts them to and from a JSONObject. toJson
 * writes only fields that are not empty, so after a round trip through fromJson an empty string
 * comes back as null.
 */
package app.core

import org.json.JSONException
import org.json.JSONObject

open class TrackingPlan(val branch: String?, val source: String?, val version: String?, val versionId: String?) {
    /**
     * Builds a new instance over the same four references.
     */
    fun copy(): TrackingPlan {
        return TrackingPlan(branch, source, version, versionId)
    }

    fun toJson(): JSONObject {
        val json = JSONObject()
        // If put throws a JSONException, the error is logged and the partly filled object is still
        // returned.
        try {
            if (!branch.isNullOrEmpty()) {
                json.put("branch", branch)
            }
            if (!source.isNullOrEmpty()) {
                json.put("source", source)
            }
            if (!version.isNullOrEmpty()) {
                json.put("version", version)
            }
            if (!versionId.isNullOrEmpty()) {
                json.put("versionId", versionId)
            }
        } catch (e: JSONException) {
            ConsoleLogger.instance.error("JSON Serialization of tacking plan object failed")
        }
        return json
    }

    companion object {
        /**
         * Each key that is missing falls back to null through optString's fallback argument.
         */
        fun fromJson(jsonObject: JSONObject): TrackingPlan {
            return TrackingPlan(
                branch = jsonObject.optString("branch", null),
                source = jsonObject.optString("source", null),
                version = jsonObject.optString("version", null),
                versionId = jsonObject.optString("versionId", null)
            )
        }
    }
}
