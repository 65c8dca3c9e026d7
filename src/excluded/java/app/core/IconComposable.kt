package app.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Lambda

internal object IconComposable : Lambda<Unit>(3), Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        // The body is skipped only when the changed flags report unchanged inputs and the composer
        // allows skipping.
        if ((changed and 0x51) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Start and end use the same check, so trace events stay paired.
            if (isTraceInProgress()) {
                traceEventStart(
                    -63611422,
                    changed,
                    -1,
                    "com.exam.feature.home_screen.sections.learning.ComposableSingletons\$LearningSectionKt.lambda-1.<anonymous> (LearningSection.kt:144)"
                )
            }
            // Draws the stats icon at 20dp in the theme's primary color, with no content
            // description.
            Icon(
                painterResource(R.drawable.stats, composer, 0),
                null,
                Modifier.size(20.dp),
                MaterialTheme.getColors(composer, MaterialTheme.`$stable`).primary,
                composer,
                440,
                0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
