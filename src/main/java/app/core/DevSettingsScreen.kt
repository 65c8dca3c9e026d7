/*
 * Renders a developer settings screen in Jetpack Compose from one DevSettingsState: a top bar with
 * a back action above a scrolling column of four sections (general, push, leaderboard, billing).
 * Each section composable receives only its own slice of the state and reads it directly. The live
 * values (push permission, push token, leaderboard id, billing id) come from StateFlows read with
 * collectAsStateWithLifecycle, so they recompose on each emission and collection pauses when the
 * lifecycle drops below STARTED. User actions are lambdas carried inside the state objects; apart
 * from the scroll position, the screen holds no state of its own.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.exam.feature.settings.presentation.screens.settingschange.SettingsItem

/**
 * Public entry point that takes the back callback separately; every other action reaches the UI
 * through the callbacks inside info. The top bar sits outside the scrolling Content, so it stays
 * fixed while the sections scroll beneath it.
 */
@Composable
fun DevSettingsScreen(
    info: DevSettingsState,
    onBackClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        TopBar(
            title = "Для разработчиков",
            onBackClick = onBackClick,
        )
        Content(info)
    }
}

@Composable
private fun Content(
    info: DevSettingsState,
) {
    // rememberScrollState keeps the scroll offset across recompositions. The sections appear in
    // the order general, push, leaderboard, billing. The final 80 dp spacer leaves empty room
    // below the billing card when scrolled to the end.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
    ) {
        Spacer(Modifier.height(20.dp))
        GeneralSettings(info.general)
        Spacer(Modifier.height(32.dp))
        PushSettings(info.push)
        Spacer(Modifier.height(32.dp))
        LeaderboardSettings(info.leaderboard)
        Spacer(Modifier.height(32.dp))
        BillingSettings(info.billing)
        Spacer(Modifier.height(80.dp))
    }
}

/**
 * Header plus three rows. The switch and the two SettingItem rows forward to callbacks held in
 * GeneralSettingsInfo.
 */
@Composable
private fun GeneralSettings(
    info: GeneralSettingsInfo,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            modifier = Modifier.padding(start = 16.dp),
            text = "Основные",
            color = MaterialTheme.colors.onBackground,
            style = TextStyles.title(MaterialTheme.typography),
        )
        Spacer(Modifier.height(16.dp))
        // The switch reads turboModeEnabled, a plain field rather than a flow, so its shown state
        // changes only when a new GeneralSettingsInfo is passed in. The onSwitch lambda calls
        // onTurboModeClick with no argument, so the state owner decides the new value.
        SwitchSetting(
            modifier = Modifier
                .padding(horizontal = 16.dp),
            info = SettingsItem.SwitchItem(
                title = UiText.Literal("Турбо режим"),
                description = null,
                onSwitch = {
                    info.onTurboModeClick()
                },
                enabled = info.turboModeEnabled,
            ),
        )
        Spacer(Modifier.height(12.dp))
        // Premium is the only row here built with accentPrimaryIcon = true; the Variation row
        // below uses false.
        SettingItem(
            info = SettingInfo(
                title = UiText.Literal("Премиум"),
                onClick = info.onPremiumClick,
                iconRes = R.drawable.ic_premium,
                accentPrimaryIcon = true,
            ),
        )
        Spacer(Modifier.height(12.dp))
        SettingItem(
            info = SettingInfo(
                title = UiText.Literal("Вариация"),
                onClick = info.onVariationClick,
                iconRes = R.drawable.ic_variation,
                accentPrimaryIcon = false,
            ),
        )
    }
}

@Composable
private fun LeaderboardSettings(
    info: LeaderboardSettingsInfo,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            modifier = Modifier.padding(start = 16.dp),
            text = "Лидерборд",
            color = MaterialTheme.colors.onBackground,
            style = TextStyles.title(MaterialTheme.typography),
        )
        Spacer(Modifier.height(16.dp))
        // The id is collected as state, so each emission rebuilds the row title with the current
        // value interpolated into the string.
        val leaderboardUserId by info.leaderboardUserId.collectAsStateWithLifecycle()
        SettingItem(
            info = SettingInfo(
                title = UiText.Literal("Id пользователя: $leaderboardUserId"),
                onClick = info.onLeaderboardUserIdClick,
                iconRes = R.drawable.ic_leaderboard_user,
                accentPrimaryIcon = false,
            ),
        )
    }
}

@Composable
private fun PushSettings(
    info: PushSettingsState,
) {
    // Horizontal padding is applied once on this column. The general and leaderboard sections
    // instead pad their individual children, and their SettingItem rows get no padding from this
    // code.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
    ) {
        Row {
            Text(
                text = "Пуши",
                color = MaterialTheme.colors.onBackground,
                style = TextStyles.title(MaterialTheme.typography),
            )
            Spacer(Modifier.width(10.dp))
            // The isActive flow picks one of two status labels shown in brackets after the header,
            // for example "(Разрешены)" when it emits true.
            val permissionGranted by info.isActive.collectAsStateWithLifecycle()
            Text(
                text = "(${if (permissionGranted) "Разрешены" else "Запрещены"})",
                color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
                style = MaterialTheme.typography.body2,
            )
        }
        Spacer(Modifier.height(16.dp))
        // The token card's modifier order matters: the shadow is drawn first, then the background,
        // then 16 dp of inner padding. height(IntrinsicSize.Max) sizes the row to its tallest
        // child, which lets the copy button's fillMaxHeight match the height of the token text
        // column. The background is the brand accent in dark theme and the main background
        // otherwise.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .examShadow(
                    shape = RoundedCornerShape(20.dp),
                )
                .background(
                    if (isSystemInDarkTheme()) ThemeColors.getBrandAccent()
                    else ThemeColors.getMainBG(MaterialTheme.colors),
                )
                .padding(16.dp)
                .height(IntrinsicSize.Max),
        ) {
            // weight(1f) gives this column all width left after the spacer and the button. A long
            // token therefore wraps onto more lines rather than pushing the copy button out of the
            // row.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = "Токен",
                    color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                    style = TextStyles.subtitle(MaterialTheme.typography),
                )
                Spacer(Modifier.height(4.dp))
                // The token is shown as emitted, with no trimming or fallback text for an empty
                // value.
                val token by info.pushToken.collectAsStateWithLifecycle()
                Text(
                    text = token,
                    color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
                    style = TextStyles.subtitle(MaterialTheme.typography),
                )
            }
            Spacer(Modifier.width(10.dp))
            // The copy action is entirely the copyPushToken callback from the state. The button
            // repeats the card's theme-dependent background, so it blends into the card.
            IconButton(
                onClick = info.copyPushToken,
                modifier = Modifier
                    .fillMaxHeight()
                    .background(
                        if (isSystemInDarkTheme()) ThemeColors.getBrandAccent()
                        else ThemeColors.getMainBG(MaterialTheme.colors)
                    ),
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_copy),
                    contentDescription = null,
                )
            }
        }
    }
}

/**
 * Uses the same card layout as the push token, with three differences: this function is public,
 * the row centres its children vertically, and the label uses the caption style in onSurface
 * color.
 */
@Composable
fun BillingSettings(
    info: BillingSettingsInfo,
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
    ) {
        Text(
            text = "Биллинг",
            color = MaterialTheme.colors.onBackground,
            style = TextStyles.title(MaterialTheme.typography),
        )
        Spacer(Modifier.height(16.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .examShadow(
                    shape = RoundedCornerShape(20.dp),
                )
                .background(
                    if (isSystemInDarkTheme()) ThemeColors.getBrandAccent()
                    else ThemeColors.getMainBG(MaterialTheme.colors),
                )
                .padding(16.dp)
                .height(IntrinsicSize.Max),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = "Billing user id",
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.caption,
                )
                Spacer(Modifier.height(4.dp))
                // billingUserId is a String flow rendered directly and updated on each emission
                // while the lifecycle is at least STARTED.
                val billingUserId by info.billingUserId.collectAsStateWithLifecycle()
                Text(
                    text = billingUserId,
                    color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
                    style = TextStyles.subtitle(MaterialTheme.typography),
                )
            }
            Spacer(Modifier.width(10.dp))
            // onCopyClick from BillingSettingsInfo performs the copy; this composable only wires
            // the button to it.
            IconButton(
                onClick = info.onCopyClick,
                modifier = Modifier
                    .fillMaxHeight()
                    .background(
                        if (isSystemInDarkTheme()) ThemeColors.getBrandAccent()
                        else ThemeColors.getMainBG(MaterialTheme.colors)
                    ),
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_copy),
                    contentDescription = null,
                )
            }
        }
    }
}
