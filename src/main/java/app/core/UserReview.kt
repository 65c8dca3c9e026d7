/*
 * Holds a named review text with a display date built once at construction and formatted in the
 * default locale as day, full month name and year. The offset passed to AppUtils.addTime comes
 * from Random.nextInt(3, 547), because 547.5F truncates to 547 and the upper bound is exclusive.
 * That puts it between -546 and -3 days.
 */
package app.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class UserReview(name: String, text: String) {

    private val name: String = name

    private val text: String = text

    // Displayed date: a random number of days before today
    private val date = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
        .format(
            AppUtils.addTime(
                Date(),
                TimeUnit.DAYS,
                (Random.nextInt(3, 547.5F.toInt()) * -1.0F).toLong()
            )
        )

    /**
     * The date is fixed at construction, so repeated calls return the same text.
     */
    fun getDate(): String {
        return date
    }

    fun getName(): String {
        return name
    }

    fun getText(): String {
        return text
    }

    /**
     * Equality and hashCode use only name and text and ignore the random date, so equal reviews
     * can show different dates.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserReview) return false

        if (name != other.name) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserReview(name=$name, text=$text)"
    }
}
