/*
 * Groups question IDs under a numbered theme, filters them against stored answered IDs, splits
 * them into fixed-size pages and round-trips through a Parcel as number, name, IDs.
 */
package org.fenromex.pdd.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import common.AppFlavor
import common.ExamConstants
import common.ExamResultStore
import common.NotificationScheduler

class Theme(
    val number: Int,
    val name: String,
    val questionIDs: IntArray
) : Parcelable {

    val title get() = "%d. %s".format(number, name)

    /**
     * Keeps questionIDs order and returns only IDs present in what ExamResultStore.loadAnswered
     * returns.
     */
    fun getAvailableQuestionIds(ctx: Context) : List<Int> =
        ArrayList<Int>().apply {
            val answered = ExamResultStore.loadAnswered(ctx)
            questionIDs.forEach { if (it in answered) add(it) }
        }

    fun getPages() = mutableListOf<NotificationScheduler>().apply {
        val qs = mutableListOf<Int>()
        questionIDs.forEach { qs.add(it) }
        var remaining = questionIDs.size
        // e.g. 95 IDs with 40 per page give pages 0 and 1 of 40 and page 2 of 15.
        val questionsPerPage = if (AppFlavor.hasMediaPath()) 40 else ExamConstants.pageSize

        var pageNumber = 0
        while (remaining >= questionsPerPage) {
            val page = qs.take(questionsPerPage)
            // Each page gets the zero-based theme index number - 1 and its page number.
            add(NotificationScheduler(number - 1, pageNumber, page.toList()))
            qs.removeAll(page)
            remaining -= questionsPerPage
            pageNumber++
        }
        // A leftover shorter than a full page becomes the last page; an exact multiple adds none.
        if (remaining != 0)
            add(NotificationScheduler(number - 1, pageNumber, qs.toList()))
    }

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.createIntArray()!!
    )

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(number)
        writeString(name)
        writeIntArray(questionIDs)
    }

    override fun describeContents(): Int  = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Theme> {
            override fun createFromParcel(parcel: Parcel): Theme =
                Theme(parcel)

            override fun newArray(size: Int): Array<Theme?> {
                return arrayOfNulls(size)
            }
        }
    }
}
