package org.fenromex.pdd.ui.activities

import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * The older screens' base: an AppCompat screen (theme without a window action bar) whose action
 * bar is a Toolbar of its own layout.
 */
open class CustomActionBarActivity : AppCompatActivity() {

    /**
     * Makes [toolbar] the screen's action bar; with [needHomeButton] it shows the up arrow, which
     * goes back.
     */
    fun setupToolbar(toolbar: Toolbar, needHomeButton: Boolean = false): ActionBar {
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(needHomeButton)
        actionBar.setHomeButtonEnabled(needHomeButton)
        return actionBar
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
