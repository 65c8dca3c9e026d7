/*
 * Collects a free-text message and, on each tap of send, passes it to
 * ExternalLinks.sendSupportEmail together with the user id from UserPreferences and the
 * leaderboard's local user id.
 */
package org.fenromex.pdd.ui.fragments

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import app.core.ExternalLinks
import app.core.LeaderboardPrefs
import app.core.UserPreferences
import org.fenromex.pdd.ui.activities.ActivityWithStyling
import ray.prawo_jazdy.R

/** A message to the developers: written here, sent as an e-mail to the app's support. */
class WriteDevelopersForm : ActivityWithStyling() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.write_developers_form)
        setupToolbar(findViewById<Toolbar>(R.id.mainToolbar), true).setTitle(R.string.email_write_to_us)
        findViewById<Button>(R.id.sendButton).setOnClickListener {
            // The text is read when send is tapped, so an empty field goes out as an empty
            // message; nothing here stops that.
            val message = findViewById<EditText>(R.id.messageText).text.toString()
            ExternalLinks.sendSupportEmail(this, message, UserPreferences.getUserId(this), LeaderboardPrefs(this).getLocalUserId())
        }
    }
}
