/*
 * Holds an order id or an error code and message, each nullable and mapped by Moshi from
 * snake_case JSON keys. Unlike the other models here, the companion object itself is named CREATOR
 * and implements Parcelable.Creator, which gives the class its static CREATOR field.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class NewOrderResponse(
    @Json(name = "order_id")
    val orderId: String? = null,
    @Json(name = "error_code")
    val errorCode: Long? = 0,
    @Json(name = "error_message")
    val errorMessage: String? = ""
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderId)
        if (errorCode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(errorCode)
        }
        dest.writeString(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewOrderResponse> {
        override fun createFromParcel(parcel: Parcel): NewOrderResponse {
            return NewOrderResponse(parcel)
        }

        override fun newArray(size: Int): Array<NewOrderResponse?> {
            return arrayOfNulls(size)
        }
    }
}
