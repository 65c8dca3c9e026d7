/*
 * Carries a single user id, mapped by Moshi to the JSON key user_id and written to or read from a
 * Parcel as one string.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class GetPurchasesRequest(
    @Json(name = "user_id")
    val userId: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetPurchasesRequest> =
            object : Parcelable.Creator<GetPurchasesRequest> {
                override fun createFromParcel(parcel: Parcel): GetPurchasesRequest =
                    GetPurchasesRequest(parcel)

                override fun newArray(size: Int): Array<GetPurchasesRequest?> =
                    arrayOfNulls(size)
            }
    }

    /**
     * Reads back the one string that writeToParcel wrote. If the parcel holds a null string there,
     * the !! throws instead of building the object.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
    }
}
