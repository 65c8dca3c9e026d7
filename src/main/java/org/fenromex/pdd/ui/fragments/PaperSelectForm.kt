/*
 * Lists the tickets from DataLoader as tappable rows and starts RunExamForm for the tapped one.
 * The intent carries the ticket's question ids under "Questions" and the PaperPlain mode name
 * under the analytics mode key. RunExamForm maps that mode to the common test and takes the ticket
 * number from the first question id.
 */
package org.fenromex.pdd.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import common.Analytics
import common.DataLoader
import common.ExamMode
import org.fenromex.pdd.ui.RunExamForm
import org.fenromex.pdd.ui.activities.ActivityWithStyling
import ray.prawo_jazdy.R

/** The exam papers (tickets) to choose from; the one tapped starts. */
class PaperSelectForm : ActivityWithStyling() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.paper_select_form)
        setupToolbar(findViewById<Toolbar>(R.id.mainToolbar), true).setTitle(R.string.paper_select_title)
        val list = findViewById<LinearLayout>(R.id.papers)
        // A null result from loadAll leaves the list empty.
        DataLoader(applicationContext).loadAll().orEmpty().forEach { ticket ->
            val item = layoutInflater.inflate(R.layout.paper_select_item, list, false) as TextView
            item.text = getString(R.string.paper_select_item, ticket.number)
            item.setOnClickListener {
                val intent = Intent(this, RunExamForm::class.java)
                intent.putExtra("Questions", ticket.questionIds)
                intent.putExtra(Analytics.modeKey(), ExamMode.PaperPlain.name)
                startActivity(intent)
            }
            list.addView(item)
        }
    }
}
