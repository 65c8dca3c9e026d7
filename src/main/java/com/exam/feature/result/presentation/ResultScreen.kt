/*
 * Renders the result screen from a ResultScreenInfo and picks a landscape or portrait layout from
 * the current configuration's orientation. Both layouts draw the top bar and illustration over a
 * purple gradient and share BottomInfo, a column whose optional sections appear or hide as their
 * visibility state flows emit. In landscape the details panel fills the right half and, when
 * shouldShowScroll emits true, scrolls to its end and back once, then calls
 * onHorizontalScrollHintShown. In portrait the panel starts one screen height below its place and
 * springs up after one second.
 */
package com.exam.feature.result.presentation

import android.annotation.SuppressLint
import android.content.res.Configuration
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.ui.platform.LocalDensity
import app.core.ButtonsSection
import app.core.DailyStreakSection
import app.core.IllustrationWithTextSection
import app.core.InfoRowsSection
import app.core.OfflineModeBanner
import app.core.ResultScreenInfo
import app.core.ScreenshotSection
import app.core.TextTodayAgendaSection
import app.core.TopBarSection
import app.core.TypographyStyles
import app.core.getNeutralPrimary
import app.core.purpleBackgroundGradient
import kotlinx.coroutines.delay

/**
 * Stacks the result details top to bottom, collecting each optional section's visibility with the
 * lifecycle so the column recomposes whenever a flag changes; the streak title is shown only
 * together with the streak section.
 */
@Composable
private fun BottomInfo(info: ResultScreenInfo, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val dailyStreakSection = info.dailyStreakSectionInfo
        val isDailyStreakVisible = dailyStreakSection.visible.collectAsStateWithLifecycle().value
        if (isDailyStreakVisible) {
            DailyStreakSection(dailyStreakSection)
            Spacer(Modifier.height(32.dp))
            Text(
                stringResource(com.exam.feature.result.presentation.R.string.streak_title),
                style = TypographyStyles.textStyle(MaterialTheme.typography),
                color = MaterialTheme.colors.getNeutralPrimary()
            )
            Spacer(Modifier.height(20.dp))
        }
        InfoRowsSection(info.infoRowsSectionInfo)
        val textTodayAgendaSection = info.textTodayAgendaSectionInfo
        val isTextTodayAgendaVisible =
            textTodayAgendaSection.visible.collectAsStateWithLifecycle().value
        if (isTextTodayAgendaVisible) {
            Spacer(Modifier.height(16.dp))
            TextTodayAgendaSection(textTodayAgendaSection, Modifier.fillMaxWidth())
        }
        val offlineModeSection = info.offlineModeSectionInfo
        val isOfflineModeVisibleState = offlineModeSection.visible.collectAsStateWithLifecycle()
        val isOfflineModeVisible = isOfflineModeVisibleState.value
        if (isOfflineModeVisible) {
            // The gap above the offline banner depends on the agenda: 12dp when the agenda sits
            // directly above it, 28dp when the banner follows the info rows instead.
            Spacer(Modifier.height(if (isTextTodayAgendaVisible) 12.dp else 28.dp))
            OfflineModeBanner(offlineModeSection)
        }
        // The fixed 28dp keeps a minimum gap above the buttons even when the weighted spacer below
        // gets no extra height.
        Spacer(Modifier.height(28.dp))
        Spacer(Modifier.weight(1f))
        ButtonsSection(info.buttonsSectionInfo)
    }
}


/**
 * Landscape layout: the top bar is overlaid in a Box on a row split into two equal-weight halves,
 * the illustration on the left and the scrollable details panel on the right.
 */
@Composable
private fun HorizontalContent(info: ResultScreenInfo) {
    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.purpleBackgroundGradient),
        contentAlignment = Alignment.TopStart,
    ) {
        TopBarSection(info.topBarSectionInfo)
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            IllustrationWithTextSection(
                info = info.illustrationWithTextSectionInfo,
                imageSize = 140.dp,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
            )
            // WindowInsets.add sums each side, so a 24dp right safe-drawing inset gives 64dp of
            // right padding, and the top gets 70dp on top of the status bar padding applied
            // separately.
            val padding =
                WindowInsets.safeDrawing.only(WindowInsetsSides.Horizontal)
                    .add(WindowInsets(top = 70.dp, right = 40.dp))
                    .asPaddingValues()
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .statusBarsPadding()
                    .padding(
                        padding
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                val scrollState = rememberScrollState()

                val shouldShowScroll = info.shouldShowScroll.collectAsStateWithLifecycle().value

                // Scrolls down and back up once to hint that the panel is scrollable.
                LaunchedEffect(shouldShowScroll) {
                    // Null or false both skip the hint; only an explicit true runs it.
                    if (shouldShowScroll != true) return@LaunchedEffect

                    // The whole hint takes about 2.4 seconds: 500ms wait, 400ms down, 700ms pause,
                    // 400ms up, 400ms wait. If shouldShowScroll changes or the panel leaves
                    // composition first, the effect is cancelled, so the callback runs only after
                    // a complete sequence.
                    delay(500L)

                    // maxValue is 0 when the content fits, in which case neither animation moves
                    // the panel.
                    scrollState.animateScrollTo(
                        value = scrollState.maxValue,
                        animationSpec = tween(durationMillis = 400)
                    )

                    delay(700L)

                    scrollState.animateScrollTo(
                        value = 0,
                        animationSpec = tween(durationMillis = 400)
                    )

                    delay(400L)
                    info.onHorizontalScrollHintShown()
                }
                // The background is applied before verticalScroll so the rounded surface stays
                // fixed while the content scrolls, and the padding comes after it so it scrolls
                // with the content; the width is capped at 450dp and centred in the half.
                BottomInfo(
                    info,
                    modifier = Modifier
                        .fillMaxHeight()
                        .align(Alignment.TopCenter)
                        .widthIn(max = 450.dp)
                        .background(
                            color = MaterialTheme.colors.surface,
                            shape = RoundedCornerShape(
                                topStart = 20.dp,
                                topEnd = 20.dp,
                                bottomEnd = 0.dp,
                                bottomStart = 0.dp,
                            )
                        )
                        .verticalScroll(scrollState)
                        .padding(horizontal = 16.dp)
                        .padding(vertical = 20.dp)
                        .navigationBarsPadding()
                )
            }
        }
    }
}

/**
 * ScreenshotSection is composed first in both orientations. Rotation changes LocalConfiguration
 * and recomposes into the other branch, which has its own remembered state, so for example the
 * portrait slide-in plays again after rotating back.
 */
@Composable
fun ResultScreen(info: ResultScreenInfo) {
    ScreenshotSection(info.screenshotInfo)
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    if (isLandscape) {
        HorizontalContent(info)
    } else {
        VerticalContent(info)
    }
}

/**
 * With a null handler nothing is drawn and no space is reserved; otherwise a 56dp white share icon
 * button is shown.
 */
@Composable
fun ShareButton(onShareClick: (() -> Unit)?) {
    if (onShareClick != null) {
        IconButton(
            onClick = onShareClick,
            modifier = Modifier.size(56.dp),
        ) {
            Icon(
                painter = painterResource(com.exam.core.signAsset.R.drawable.ic_share_result),
                contentDescription = stringResource(com.exam.feature.result.presentation.R.string.share_result),
                tint = Color.White
            )
        }
    }
}


/**
 * Portrait layout: the top bar and illustration form a column at the top, and the details panel is
 * overlaid at the bottom of the Box and animated into view.
 */
@Composable
private fun VerticalContent(info: ResultScreenInfo) {
    @SuppressLint("ConfigurationScreenWidthHeight")
    val disabledTranslationY = with(LocalDensity.current) { LocalConfiguration.current.screenHeightDp.dp.toPx() }
    // remember keeps the first Animatable, so a later change in screen height does not reset the
    // offset.
    val translationY = remember { Animatable(disabledTranslationY) }
    // Slides the bottom panel up from below the screen.
    LaunchedEffect(Unit) {
        // The Unit key runs this once per entry into composition: a one-second pause, then a
        // spring with stiffness 400 and default damping to offset 0.
        delay(1000L)
        translationY.animateTo(0f, spring(stiffness = 400f))
    }
    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.purpleBackgroundGradient),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            TopBarSection(info.topBarSectionInfo)
            Spacer(Modifier.height(56.dp))
            IllustrationWithTextSection(
                info.illustrationWithTextSectionInfo,
                imageSize = 200.dp
            )
            Spacer(Modifier.height(56.dp))
            // The weighted spacer takes the column's leftover height.
            Spacer(Modifier.weight(1f))
        }
        // translationY is set inside graphicsLayer, so the panel's layout position does not
        // change, and reading the animated value in the layer block lets each frame redraw without
        // recomposing BottomInfo.
        BottomInfo(
            info,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .graphicsLayer {
                    this.translationY = translationY.value
                }
                .background(
                    color = MaterialTheme.colors.surface,
                    shape = RoundedCornerShape(
                        topStart = 20.dp,
                        topEnd = 20.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp,
                    )
                )
                .navigationBarsPadding()
                .padding(horizontal = 16.dp)
                .padding(vertical = 20.dp)
                .verticalScroll(rememberScrollState())
        )
    }
}
