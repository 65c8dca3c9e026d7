/*
 * Builds an about screen in Compose with a top bar and back action, then a scrolling body holding
 * headline texts, four colored group entries and a full-width action button. AboutScreen stacks
 * TopBar over Content. Content wraps AboutInfo and the button in a padded scrolling column, and
 * AboutInfo delegates the entry list to Groups, which emits one GroupItem per color, title and
 * description. Back clicks go to onBackClick, and the button calls info.onStartClick. Every text
 * comes from Strings resources, and colors and text styles come from MaterialTheme.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * TopBar sits in the outer column, outside Content's scroll container, so it stays in place while
 * the body scrolls. The caller's modifier applies only to that outer full-size column.
 */
@Composable
fun AboutScreen(
    info: AboutScreenInfo,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxSize()
    ) {
        TopBar(
            title = stringResource(Strings.topBarTitle),
            onBackClick = onBackClick
        )

        Content(
            info = info
        )
    }
}

@Composable
private fun Content(
    info: AboutScreenInfo
) {
    // Only the horizontal and bottom safe-drawing insets are kept, so the top padding is just the
    // fixed 12dp. The fixed margins are added on top of the system insets. For example, a 24dp
    // bottom system inset gives 24 + 20 = 44dp of bottom padding.
    val insets = WindowInsets.safeDrawing
        .only(
            sides = WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom
        )
        .add(
            WindowInsets(
                left = 16.dp,
                top = 12.dp,
                right = 16.dp,
                bottom = 20.dp
            )
        )
        .asPaddingValues()

    // verticalScroll comes before padding, so the insets pad the scrolled content itself rather
    // than shrinking the scroll viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(insets)
    ) {
        AboutInfo()

        Spacer(
            modifier = Modifier.height(20.dp)
        )

        // Pushes the button to the bottom when the content is shorter than the screen
        Spacer(
            modifier = Modifier.weight(1f)
        )

        // Every click passes null to onStartClick, so the callback gets no argument value from
        // this screen.
        AccentPrimaryButton(
            text = stringResource(Strings.actionButtonText),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                info.onStartClick(null)
            },
        )
    }
}

/**
 * Lays out the headline, the subtitle, the notice and the group list, top to bottom, with fixed
 * gaps between them. The modifier only affects the outer column.
 */
@Composable
fun AboutInfo(
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
    ) {
        Text(
            text = stringResource(Strings.headerTitle),
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.headlineStyle
        )

        Spacer(
            modifier = Modifier.height(8.dp)
        )

        // The 38dp end padding narrows the width the subtitle can wrap in, so its lines break
        // earlier than the other texts.
        Text(
            text = stringResource(Strings.headerSubtitle),
            modifier = Modifier
                .padding(
                    end = 38.dp
                ),
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.captionStyle
        )

        Spacer(
            modifier = Modifier.height(24.dp)
        )

        Text(
            text = stringResource(Strings.noticeText),
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.headlineStyle
        )

        Spacer(
            modifier = Modifier.height(12.dp)
        )

        Groups()
    }
}

@Composable
private fun Groups() {
    // spacedBy puts 12dp only between items, not before the first or after the last. Four items
    // give three gaps, 36dp in total.
    val spacedBy = 12.dp

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(spacedBy)
    ) {
        // Entries appear in the order success, warning, error and neutralSecondary, paired with
        // group1 through group4 strings.
        GroupItem(
            color = MaterialTheme.colors.success,
            title = stringResource(Strings.group1Title),
            desc = stringResource(Strings.group1Description)
        )
        GroupItem(
            color = MaterialTheme.colors.warning,
            title = stringResource(Strings.group2Title),
            desc = stringResource(Strings.group2Description)
        )
        GroupItem(
            color = MaterialTheme.colors.error,
            title = stringResource(Strings.group3Title),
            desc = stringResource(Strings.group3Description)
        )
        GroupItem(
            color = MaterialTheme.colors.neutralSecondary,
            title = stringResource(Strings.group4Title),
            desc = stringResource(Strings.group4Description)
        )
    }
}

/**
 * Draws a colored dot beside the title, with the description under them both. The description
 * starts at the row's left edge, under the dot rather than under the title.
 */
@Composable
private fun GroupItem(
    color: Color,
    title: String,
    desc: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // clip comes before background, so the fill is drawn inside the circle. The reverse
            // order would paint a 12dp square.
            Spacer(
                modifier = Modifier
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(color)
            )
            Spacer(
                modifier = Modifier
                    .width(8.dp)
            )
            Text(
                text = title,
                color = MaterialTheme.colors.neutralPrimary,
                style = MaterialTheme.typography.subtitleStyle
            )
        }

        // A 2dp gap separates the title row from the description.
        Spacer(
            modifier = Modifier
                .height(2.dp)
        )

        Text(
            text = desc,
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.captionStyle
        )
    }
}
