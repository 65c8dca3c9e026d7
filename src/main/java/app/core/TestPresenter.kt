package app.core

import org.fenromex.pdd.ui.screens.test.model.TestViewModel

/** Keeps the screen on while a test with a countdown runs. */
class TestPresenter(private val binding: ActivityTestBinding, private val testMode: TestMode, private val viewModel: TestViewModel) {
    fun start() {
        binding.root.keepScreenOn = testMode.topBarSettings.timerConfig() != null
    }
}
