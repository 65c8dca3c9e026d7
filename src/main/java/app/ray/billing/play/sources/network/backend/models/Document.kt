/*
 * Describes a document by number, numeric type and name, with an optional car number that defaults
 * to null.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

@Parcelize
data class Document(

    @Json(name="number")
    val number : String,

    @Json(name="type")
    val type : Long,

    @Json(name="name")
    val name : String,

    @Json(name="car_number")
    val carNumber : String? = null


) : Parcelable
