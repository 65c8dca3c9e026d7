package app.core

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Writes an e-mail in the user's mail app: `EmailSender.from(act).to(..).subject(..).body(..).send()`. */
class EmailSender private constructor(private val activity: Activity) {
    private var address = ""
    private var subject = ""
    private var body = ""

    fun to(address: String) = apply { this.address = address }

    fun subject(subject: String) = apply { this.subject = subject }

    fun body(body: String) = apply { this.body = body }

    /** Opens the mail app with the message; false when no app handles mail. */
    fun send(): Boolean {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        if (intent.resolveActivity(activity.packageManager) == null) return false
        activity.startActivity(intent)
        return true
    }

    companion object {
        fun from(activity: Activity) = EmailSender(activity)
    }
}
