/*
 * Draws a developer screen with three parts: whether premium is active, the list of current
 * purchases, and a three-way radio picker that sets premium manually. The screen reads every value
 * from state flows in DevPremiumStatusScreenInfo through collectAsStateWithLifecycle, so it
 * recomposes whenever a flow emits while the lifecycle is at least started. Clicks in the picker
 * only call the callbacks held in the info object. The checked mark moves only after debugPremium
 * emits a new value. The private Variant composable draws each picker row.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun DevPremiumStatusScreen(info: DevPremiumStatusScreenInfo) {
    // Only the horizontal and bottom safe-drawing insets are used, so the top padding is the fixed
    // 28dp. For example, a 48dp bottom system bar gives 48 + 20 = 68dp of bottom padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                WindowInsets.safeDrawing
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                    .add(
                        WindowInsets(
                            left = 16.dp,
                            top = 28.dp,
                            right = 16.dp,
                            bottom = 20.dp,
                        ),
                    )
                    .asPaddingValues(),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Статус премиума",
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.sectionTitle,
        )

        Spacer(modifier = Modifier.height(8.dp))

        val isPremium = info.premiumIsActive.collectAsStateWithLifecycle().value

        // An active status uses the accent color and an inactive one uses the neutral color, so
        // the state shows at a glance as well as in words.
        Text(
            text = if (isPremium) "Активный" else "Неактивный",
            color = if (isPremium) {
                ThemeColors.getAccentPrimary(MaterialTheme.colors)
            } else {
                ThemeColors.getNeutralPrimary(MaterialTheme.colors)
            },
            style = MaterialTheme.typography.bodyRegular,
        )

        Spacer(modifier = Modifier.height(32.dp))

        Text(
            text = "Текущие покупки",
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.sectionTitle,
        )

        Spacer(modifier = Modifier.height(8.dp))

        val purchases = info.purchases.collectAsStateWithLifecycle().value

        // An empty list shows a placeholder line, so the section never renders with no content
        // under its title.
        if (purchases.isEmpty()) {
            Text(
                text = "Покупок нет",
                color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                style = MaterialTheme.typography.bodyRegular,
            )
        } else {
            // Each purchase is rendered through its string template, which means its toString,
            // prefixed with "- ". The list grows with the data and is not scrollable.
            purchases.forEach { purchase ->
                Text(
                    text = "- $purchase",
                    color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                    style = MaterialTheme.typography.bodyRegular,
                )
            }
        }

        Spacer(modifier = Modifier.height(32.dp))

        Text(
            text = "Задать премиум вручную",
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.sectionTitle,
        )

        // debugPremium is a Boolean?, and true, false and null map to the three variants. Because
        // these three cases cover every value, exactly one row is checked at any time.
        val premium = info.debugPremium.collectAsStateWithLifecycle().value

        // The click handlers come straight from the info object, and the row does not change its
        // own checked state.
        Variant(
            text = "Куплен",
            checked = premium == true,
            onClick = info.onBoughtClick,
        )
        Variant(
            text = "Не куплен",
            checked = premium == false,
            onClick = info.onNotBoughtClick,
        )
        Variant(
            text = "Не определено",
            checked = premium == null,
            onClick = info.onUndefinedClick,
        )
    }
}

/**
 * Draws one full-width, 54dp-high picker row with its label at the start and a radio icon at the
 * end. The whole row is the click target. Because clip comes before clickable in the modifier
 * chain, the press ripple is clipped to the 8dp rounded corners.
 */
@Composable
private fun Variant(
    text: String,
    checked: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.bodyRegular,
        )

        // The icon is chosen only from checked, so the row shows whatever state the caller passes
        // in.
        Image(
            painter = painterResource(
                id = if (checked) {
                    DrawableRes.radioChecked
                } else {
                    DrawableRes.radioUnchecked
                },
            ),
            contentDescription = "",
        )
    }
}
