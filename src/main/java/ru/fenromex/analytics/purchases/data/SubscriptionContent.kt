/*
 * Holds optional title, subtitle and description text and lets it travel in an Android Parcel. The
 * constructors are private, so instances come only from the Builder or from CREATOR, and
 * writeToParcel writes the strings in the same order the Parcel constructor reads them back.
 */
package ru.fenromex.analytics.purchases.data

import android.os.Parcel
import android.os.Parcelable

class SubscriptionContent private constructor(val title: String?, val subtitle: String?, val description: String?) : Parcelable {


    override fun toString(): String =
        "SubscriptionContent{title='$title', subtitle='$subtitle', description='$description'}"

    /**
     * The write order must match the reads in the Parcel constructor, or fields would come back
     * swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(description)

    }

    private constructor(`in`: Parcel) : this(
        `in`.readString(),
        `in`.readString(),
        `in`.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    class Builder() {

        private var title: String? = null
        private var subtitle: String? = null
        private var description: String? = null

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun subtitle(subtitle: String): Builder {
            this.subtitle = subtitle
            return this
        }

        /**
         * Unlike title and subtitle, this accepts null, which clears a description set earlier.
         */
        fun description(description: String?): Builder {
            this.description = description
            return this

        }


        /**
         * Fields never set stay null in the built object.
         */
        fun build(): SubscriptionContent {
            return SubscriptionContent(title, subtitle, description)
        }

    }

    companion object CREATOR : Parcelable.Creator<SubscriptionContent> {
        override fun createFromParcel(parcel: Parcel): SubscriptionContent =
            SubscriptionContent(parcel)

        override fun newArray(size: Int): Array<SubscriptionContent?> = arrayOfNulls(size)
    }
}
