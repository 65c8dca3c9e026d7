/*
 * Moves a sku, token and user id between Moshi JSON, under the keys named in @Json, and Android
 * parcels.
 */
package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class TransferPurchaseRequest (
	@Json(name = "sku")
	val sku: String,

	@Json(name = "token")
	val token: String,

	@Json(name = "user_id")
	val userId: String
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Writes the three strings in the order createFromParcel reads them, so reordering either side
	 * swaps fields.
	 */
	override fun writeToParcel(out: Parcel, flag: Int) {
		out.writeString(sku)
		out.writeString(token)
		out.writeString(userId)
	}

	class Creator : Parcelable.Creator<TransferPurchaseRequest> {
		/**
		 * Each !! makes a null string in the parcel throw instead of building a request.
		 */
		override fun createFromParcel(parcel: Parcel): TransferPurchaseRequest {
			return TransferPurchaseRequest(
				sku = parcel.readString()!!,
				token = parcel.readString()!!,
				userId = parcel.readString()!!
			)
		}

		override fun newArray(size: Int): Array<TransferPurchaseRequest?> = arrayOfNulls(size)
	}

	@Suppress("unused")
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<TransferPurchaseRequest> = Creator()
	}
}
