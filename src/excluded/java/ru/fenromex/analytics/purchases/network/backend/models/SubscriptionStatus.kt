package ru.fenromex.analytics.purchases.network.backend.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * пакет с информацией о состоянии подписки
 */
data class SubscriptionStatus (
	// артикул товара
	@Json(name = "sku")
	val sku: String,

	// токен покупки
	@Json(name = "purchase_token")
	val purchaseToken: String,

	// есть ли активная подписка с этим sku и этим токеном
	@Json(name = "is_entitlement_active")
	val isEntitlementActive: Boolean = false,

	// будет ли продлеваться подписка
	// false - если подписка скоро завершится
	@Json(name = "will_renew")
	val willRenew: Boolean = false,

	// когда наступит завершение доступа (время в millisec)
	@Json(name = "active_until_millisec")
	val activeUntilMillisec: Long = 0,

	// действует ли сейчас пробный период
	@Json(name = "is_free_trial")
	val isFreeTrial: Boolean = false,

	// активен ли льготный период
	@Json(name = "is_grace_period")
	val isGracePeriod: Boolean = false,

	// приостановлен ли аккаунт
	@Json(name = "is_account_hold")
	val isAccountHold: Boolean = false,

	// приостановлена ли подписка
	@Json(name = "is_paused")
	val isPaused: Boolean = false,

	// время автоматического возобновления подписки (в millisec)
	@Json(name = "auto_resume_time_millis")
	val autoResumeTimeMillis: Long = 0,

	// источник покупки
	@Json(name = "store")
	val store: Store? = null
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Fields are written in a fixed order that createFromParcel reads back exactly; add or reorder
	 * fields in both places together.
	 */
	override fun writeToParcel(out: Parcel, flag: Int) {
		out.writeString(sku)
		out.writeString(purchaseToken)
		out.writeInt(if (isEntitlementActive) 1 else 0)
		out.writeInt(if (willRenew) 1 else 0)
		out.writeLong(activeUntilMillisec)
		out.writeInt(if (isFreeTrial) 1 else 0)
		out.writeInt(if (isGracePeriod) 1 else 0)
		out.writeInt(if (isAccountHold) 1 else 0)
		out.writeInt(if (isPaused) 1 else 0)
		out.writeLong(autoResumeTimeMillis)

		// A 0/1 marker precedes the optional store so the reader knows whether a name follows.
		if (store == null) {
			out.writeInt(0)
		} else {
			out.writeInt(1)
			// The enum travels by name, so renaming a Store constant makes valueOf throw on read.
			out.writeString(store.name)
		}
	}

	class Creator : Parcelable.Creator<SubscriptionStatus> {
		/**
		 * Nonzero ints read back as true; a null string throws via !!.
		 */
		override fun createFromParcel(parcel: Parcel): SubscriptionStatus {
			return SubscriptionStatus(
				sku = parcel.readString()!!,
				purchaseToken = parcel.readString()!!,
				isEntitlementActive = parcel.readInt() != 0,
				willRenew = parcel.readInt() != 0,
				activeUntilMillisec = parcel.readLong(),
				isFreeTrial = parcel.readInt() != 0,
				isGracePeriod = parcel.readInt() != 0,
				isAccountHold = parcel.readInt() != 0,
				isPaused= parcel.readInt() != 0,
				autoResumeTimeMillis = parcel.readLong(),
				store = if (parcel.readInt() == 0) null else Store.valueOf(parcel.readString()!!)
			)
		}

		override fun newArray(size: Int): Array<SubscriptionStatus?> = arrayOfNulls(size)
	}

	@Suppress("unused")
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SubscriptionStatus> = Creator()
	}
}
