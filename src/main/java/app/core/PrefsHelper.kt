/*
 * Stateless Android extension helpers for preferences, date formatting and day truncation, theme
 * and density lookups, view visibility, hashing, cursor reads and bitmap sample sizing. The date
 * helpers use the fixed dd.MM.yyyy pattern in Locale.US, and day truncation chains formatDate into
 * parseDate.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Toast
import androidx.preference.PreferenceManager
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime

val Context.defaultPreferences: SharedPreferences
    get() = PreferenceManager.getDefaultSharedPreferences(this)

@JvmName("defaultPreferencesOf")
fun Context.getDefaultPreferences(): SharedPreferences = defaultPreferences

fun Date.formatDate(): String {
    val formatter = SimpleDateFormat("dd.MM.yyyy", Locale.US)
    return formatter.format(this)
}

fun String.parseDate(): Date {
    return SimpleDateFormat("dd.MM.yyyy", Locale.US).parse(this)!!
}

/**
 * Drops the time of day by printing only day, month and year and parsing that back, which gives
 * midnight in the default time zone.
 */
fun Date.truncateToDay(): Date = this
    .formatDate()
    .parseDate()

fun Date.truncateToDayMillis(): Long = this
    .truncateToDay()
    .time

/** The static call form of Date.truncateToDayMillis(). */
@JvmName("truncateDateToDayMillis")
fun truncateToDayMillis(date: Date): Long = date.truncateToDayMillis()

val Context.isDarkTheme: Boolean
    get() {
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES
    }

// Keeps only the non-letter characters of the default zone's short name
val LocalDateTime.timeZoneAbbreviation: String
    get() = DateTimeZone.getDefault()
        .getShortName(this.toDateTime().millis)
        .filterNot { it.isLetter() }

fun isBlankOrNullText(s: String?): Boolean {
    // Also true for text that reads null after trimming, such as " null ", so a literal null
    // string counts as blank.
    return s.isNullOrBlank() || s.trim() == "null"
}

fun Float.dpToPxFloat(): Float = dpToPxFloat

val Float.dpToPxFloat: Float
    get() = (this * Resources.getSystem().displayMetrics.density)

/**
 * The product is truncated, not rounded: 3 dp at density 2.75 gives 8.25, so the result is 8.
 */
val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

fun yesNo(value: Boolean): String {
    return if (value) "yes" else "no"
}

fun onOff(value: Boolean): String {
    return if (value) "on" else "off"
}

fun View.applyVisibility(visible: Boolean, removeSpaceWhenHidden: Boolean = true) {
    // visible takes precedence. When the view is hidden, GONE frees its layout space, while
    // INVISIBLE keeps it.
    visibility = when {
        visible -> View.VISIBLE
        removeSpaceWhenHidden -> View.GONE
        else -> View.INVISIBLE
    }
}

fun View.setScale(scale: Float) {
    scaleX = scale
    scaleY = scale
}

fun Context.showToast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}

fun String.hashMd5Hmac(salt: String? = null): ByteArray {
    // A null or blank salt falls back to a plain MD5 digest; otherwise the salt's UTF-8 bytes
    // become the HmacMD5 key. Both paths return 16 bytes.
    if (salt.isNullOrBlank()) {
        return MessageDigest.getInstance("MD5").digest(this.toByteArray(Charsets.UTF_8))
    }

    val mac = Mac.getInstance("HmacMD5").apply {
        init(SecretKeySpec(salt.toByteArray(Charsets.UTF_8), algorithm))
    }
    return mac.doFinal(this.toByteArray(Charsets.UTF_8))
}

fun <T> List<T>.nextElement(current: T): T {
    val index = indexOf(current)
    // Wraps around: in [a, b, c], c gives a, and a value not in the list also gives the first
    // element. An empty list throws.
    return if (index == -1 || index == size - 1) get(0) else get(index + 1)
}

fun Date.formatDateWith(format: String): String {
    return SimpleDateFormat(format, Locale.US).format(this)
}

fun Date.addTime(timeUnit: java.util.concurrent.TimeUnit, amount: Long): Date {
    val millisToAdd = timeUnit.toMillis(amount)
    return Date(this.time + millisToAdd)
}

fun Date.getCalendarField(field: Int): Int {
    val calendar = Calendar.getInstance().apply { this.time = this@getCalendarField }
    return calendar.get(field)
}

fun android.content.res.AssetManager.readAssetText(fileName: String): String {
    return open(fileName).bufferedReader().use { it.readText() }
}

fun ByteArray.toHexString(): String {
    return joinToString(separator = "") { byte -> "%02x".format(byte) }
}

fun Cursor.getIntColumn(column: String): Int {
    return getInt(getColumnIndex(column))
}

fun Cursor.getStringColumn(column: String): String? {
    return getString(getColumnIndex(column))
}

/**
 * Reads outHeight and outWidth, so they must already hold the image bounds. The sample size
 * doubles while both halved sides, divided by it, stay at or above the request. For a 1000x800
 * image with a 200x200 request, the halves are 500 and 400: the check passes at 1 and 2 and fails
 * at 4, since 125 < 200, so inSampleSize is 4.
 */
fun BitmapFactory.Options.computeSampleSize(reqWidth: Int, reqHeight: Int) {
    var inSampleSizeValue = 1
    val (height: Int, width: Int) = outHeight to outWidth

    if (height > reqHeight || width > reqWidth) {
        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2

        while ((halfHeight / inSampleSizeValue) >= reqHeight && (halfWidth / inSampleSizeValue) >= reqWidth) {
            inSampleSizeValue *= 2
        }
    }

    inSampleSize = inSampleSizeValue
}
