/*
 * Holds an optional error code and message, mapped by Moshi from error_code and error_message.
 * Both are copied through a Parcel field by field in the same order.
 */
package app.ray.billing.play.sources.network.backend.models

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json

data class LoginResponse(
    @Json(name = "error_code")
    val errorCode: Int? = 0,
    @Json(name = "error_message")
    val errorMessage: String? = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginResponse> =
            object : Parcelable.Creator<LoginResponse> {
                override fun createFromParcel(parcel: Parcel): LoginResponse =
                    LoginResponse(parcel)

                override fun newArray(size: Int): Array<LoginResponse?> =
                    arrayOfNulls(size)
            }
    }

    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (errorCode == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(errorCode)
        }
        dest.writeString(errorMessage)
    }
}
