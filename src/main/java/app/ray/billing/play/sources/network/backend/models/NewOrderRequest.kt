/*
 * Bundles the six values of an order under snake_case JSON keys for Moshi: purchase, user and
 * device ids, store, amount and currency. No field is nullable, so the Parcel layout has no
 * presence flags. writeToParcel writes the fields in declaration order, and the private
 * constructor reads them back by position in that same order.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class NewOrderRequest(
    @Json(name = "purchase_id")
    val purchaseId: String,
    @Json(name = "user_id")
    val userId: String,
    @Json(name = "device_id")
    val deviceId: String,
    @Json(name = "store")
    val store: Store,
    @Json(name = "amount")
    val amount: Long,
    @Json(name = "currency")
    val currency: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewOrderRequest> =
            object : Parcelable.Creator<NewOrderRequest> {
                override fun createFromParcel(parcel: Parcel): NewOrderRequest =
                    NewOrderRequest(parcel)

                override fun newArray(size: Int): Array<NewOrderRequest?> =
                    arrayOfNulls(size)
            }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        Store.valueOf(parcel.readString()!!),
        parcel.readLong(),
        parcel.readString()!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(purchaseId)
        dest.writeString(userId)
        dest.writeString(deviceId)
        dest.writeString(store.name)
        dest.writeLong(amount)
        dest.writeString(currency)
    }
}
