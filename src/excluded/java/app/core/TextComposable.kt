package app.core

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal object TextComposable : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skipped only when the changed flags report unchanged input and the composer allows
        // skipping.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace start and end share one check so they stay paired.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1510854099,
                    changed,
                    -1,
                    "com.exam.feature.home_screen.sections.learning.ComposableSingletons\$LearningSectionKt.lambda-2.<anonymous> (LearningSection.kt:191)"
                )
            }
            // Renders the learning title text.
            Text(
                LearningStrings.title.text(),
                null,
                composer,
                8,
                2
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
