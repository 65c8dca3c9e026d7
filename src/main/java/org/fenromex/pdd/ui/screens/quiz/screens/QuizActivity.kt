/*
 * Shows the quiz welcome flow. The caller's origin string comes in through the launch extras and
 * is logged to analytics on creation. The Compose navigation is drawn inside a theme whose
 * override the navigation callbacks switch. Choosing training or an opponent hands off to the
 * launcher and closes this screen.
 */
package org.fenromex.pdd.ui.screens.quiz.screens

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.core.ActivityHelper
import app.core.ExamAnalytics
import app.core.ExamTheme
import app.core.Navigation
import app.core.TestLauncher
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class QuizActivity : Hilt_QuizActivity() {
    @Inject
    lateinit var testStarter: TestLauncher

    override val screenName: String
        get() = "quiz"

    companion object {
        /**
         * onCreate reads a "from" string extra and throws IllegalArgumentException if it is
         * missing, so the key written here must match.
         */
        fun launch(act: Activity, from: String) {
            ActivityHelper.startActivity(act, QuizActivity::class.java) {
                putString("from", from)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        val from = intent.getStringExtra("from") ?: throw IllegalArgumentException("from is required")
        ExamAnalytics.instance.logQuizWelcomeOpened(from)

        setContent {
            // null keeps the default theme; set while a theme change is requested
            var localTheme by remember { mutableStateOf<Boolean?>(null) }

            ExamTheme(localTheme) {
                val API = ActivityHelper.app(this)
                // Training passes false and an opponent passes true to startQuiz. Both then call
                // finish, so Back does not return to this screen.
                Navigation(API,
                    onInfoScreenOpened = {
                        localTheme = null
                    },
                    onTrainingClick = {
                        testStarter.startQuiz(this, false)
                        finish()
                    },
                    onSearchScreenOpened = {
                        localTheme = true
                    },
                    onEnemyFound = {
                        testStarter.startQuiz(this, true)
                        finish()
                    }
                ) {
                    // The trailing callback simply closes the activity.
                    finish()
                }
            }
        }
    }
}
