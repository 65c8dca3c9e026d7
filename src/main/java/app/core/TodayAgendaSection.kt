/*
 * Renders today's agenda: a title, a subtitle whose text and colour come from PlanDateState flows,
 * and two task rows for today's and later tasks. TodayAgendaSection collects the four count flows
 * with collectAsStateWithLifecycle, so the section recomposes whenever a count changes. It packs
 * each completed/total pair into a TodayTaskInfo for Task. Task then derives the status icon tint,
 * the title and the optional completed/total counter purely from those two numbers.
 */
package app.core

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun Task(
    info: TodayTaskInfo,
) {
    // The icon, spacer, weighted title and optional counter share one row. The title's weight(1F)
    // lets it take the leftover width, so the counter stays at the end.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val colors = MaterialTheme.colors
        val typography = MaterialTheme.typography

        // A row counts as done when completed reaches or exceeds total, so 3/3 and 4/3 both get
        // the highlight tint. 0/0 is treated as done too. In dark theme the tint comes from the
        // theme's warning colour; in light theme a fixed yellow is used.
        val statusIconColor = if (info.completed >= info.total) {
            if (isSystemInDarkTheme()) {
                colors.warning
            } else {
                Color(0xFFFAC32A)
            }
        } else {
            colors.alternativeBG2
        }

        // With nothing completed, the emptyLabel replaces the summary: 0/5 shows emptyLabel, while
        // 2/5 shows summary.
        val title = if (info.completed == 0) {
            info.emptyLabel
        } else {
            info.summary
        }
        val titleTextColor = colors.neutralPrimary
        val titleTextStyle = typography.bodyStyle

        Icon(
            painter = painterResource(Res.drawable.status),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = statusIconColor,
        )

        Spacer(modifier = Modifier.width(8.dp))

        Text(
            text = title,
            modifier = Modifier.weight(1F),
            color = titleTextColor,
            style = titleTextStyle,
        )

        // The counter appears only once at least one task is completed. For example, 2/5 is drawn
        // in accentPrimary and 5/5 in neutralPrimary.
        if (info.completed > 0) {
            Spacer(modifier = Modifier.width(16.dp))

            val text = "${info.completed}/${info.total}"

            // This style is built inline with the shared fontFamily rather than taken from the
            // theme typography.
            val textStyle = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = fontFamily,
                lineHeight = 22.4.sp,
            )

            val textColor = if (info.completed >= info.total) {
                colors.neutralPrimary
            } else {
                colors.accentPrimary
            }

            Text(
                text = text,
                color = textColor,
                style = textStyle,
            )
        }
    }
}

@Composable
fun TodayAgendaSection(
    info: PlanDateState,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colors
    val typography = MaterialTheme.typography

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        val titleText = stringResource(ProgressStrings.todayAgendaTitle)
        val titleTextColor = colors.neutralPrimary
        val titleTextStyle = typography.titleStyle

        Text(
            text = titleText,
            color = titleTextColor,
            style = titleTextStyle,
        )

        Spacer(modifier = Modifier.height(4.dp))

        // Each flow is collected only while the lifecycle is at least STARTED, which is
        // collectAsStateWithLifecycle's default. The delegated values feed the two Task rows
        // below.
        val completedToday by info.completedToday.collectAsStateWithLifecycle()
        val totalToday by info.totalToday.collectAsStateWithLifecycle()
        val completedLater by info.completedLater.collectAsStateWithLifecycle()
        val totalLater by info.totalLater.collectAsStateWithLifecycle()

        // Title text and colour are read from the current values of their own flows on each
        // recomposition, rather than through delegated properties.
        val subtitleText = info.title.collectAsStateWithLifecycle().value.text()
        val subtitleTextColor = info.titleColor.collectAsStateWithLifecycle().value.toColor()
        val subtitleTextStyle = typography.subtitleStyle

        Text(
            text = subtitleText,
            color = subtitleTextColor,
            style = subtitleTextStyle,
        )

        Spacer(modifier = Modifier.height(20.dp))

        // The today summary is pluralised on totalToday, not completedToday, so the wording
        // follows how many tasks are scheduled. In English, a totalToday of 1 selects the "one"
        // form.
        Task(
            info = TodayTaskInfo(
                summary = pluralStringResource(
                    TaskPlurals.completedTasks,
                    totalToday,
                    totalToday.toString()
                ),
                emptyLabel = stringResource(ProgressStrings.completedLabel),
                completed = completedToday,
                total = totalToday,
            ),
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The later row mirrors the today row, using the later counts and the remaining-tasks
        // plural and label.
        Task(
            info = TodayTaskInfo(
                summary = pluralStringResource(
                    TaskPlurals.remainingTasks,
                    totalLater,
                    totalLater.toString(),
                ),
                emptyLabel = stringResource(ProgressStrings.remainingLabel),
                completed = completedLater,
                total = totalLater,
            ),
        )
    }
}
