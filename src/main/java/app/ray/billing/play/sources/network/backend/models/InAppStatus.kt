/*
 * Describes one in-app item's status, mapped by Moshi to snake_case JSON keys. Defaults fill in
 * entitlement, price, currency, purchase type and store when a caller omits them. writeToParcel
 * and the private Parcel constructor must stay in step: both handle the seven fields in the same
 * order. Enums travel as their names, and the nullable store is preceded by an int presence flag.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class InAppStatus(
    @Json(name = "sku")
    val sku: String,
    @Json(name = "purchase_token")
    val purchaseToken: String,
    @Json(name = "is_entitlement_active")
    val isEntitlementActive: Boolean = false,
    @Json(name = "price")
    val price: Long = 0,
    @Json(name = "currency")
    val currency: String = "USD",
    @Json(name = "purchase_type")
    val purchaseType: Purchase = Purchase.Free,
    @Json(name = "store")
    val store: Store? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InAppStatus> = object : Parcelable.Creator<InAppStatus> {
            override fun createFromParcel(parcel: Parcel): InAppStatus = InAppStatus(parcel)
            override fun newArray(size: Int): Array<InAppStatus?> = arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(
        sku = parcel.readString()!!,
        purchaseToken = parcel.readString()!!,
        isEntitlementActive = parcel.readInt() != 0,
        price = parcel.readLong(),
        currency = parcel.readString()!!,
        purchaseType = Purchase.valueOf(parcel.readString()!!),
        store = if (parcel.readInt() == 0) null else Store.valueOf(parcel.readString()!!)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sku)
        dest.writeString(purchaseToken)
        dest.writeInt(if (isEntitlementActive) 1 else 0)
        dest.writeLong(price)
        dest.writeString(currency)
        dest.writeString(purchaseType.name)
        // A lone 0 means store is null. A 1 is followed by the enum name, which the constructor
        // reads only after it sees that 1.
        if (store == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeString(store.name)
        }
    }
}
