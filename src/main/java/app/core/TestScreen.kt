/*
 * Builds a full-screen Compose test screen from the accessors of TestScreenInfo: a column with a
 * top bar and a 16:9 area, then an animated overlay, debug and score sections layered over it.
 * Lifecycle events from the current owner are stored in state and passed to hazardPlayer, which
 * pauses or resumes its PlayerView. The 16:9 area stacks, bottom to top, a background, the
 * optional video, a transparent tap catcher, the seek track and a back button. System back and the
 * back button both end in onBackClick.
 */
package app.core

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.launch

/**
 * Holds the back icon, built lazily on first access and then shared by every composition instead
 * of being rebuilt on recomposition.
 */
object TestScreenSingletons {
    val backIcon: ImageVector by lazy {
        // The 512 by 512 viewport is scaled onto 30dp, and the path is made of two closed subpaths
        // filled white.
        ImageVector.Builder(
            "back", 30.dp, 30.dp, 512f, 512f
        ).path(fill = SolidColor(Color.White)) {
            moveTo(352f, 480f)
            lineToRelative(128f, 0f)
            lineTo(480f, 96f)
            lineTo(352f, 96f)
            lineTo(352f, 32f)
            lineToRelative(128f, 0f)
            curveToRelative(17.7f, 0f, 32f, 14.3f, 32f, 32f)
            lineToRelative(0f, 384f)
            curveToRelative(0f, 17.7f, -14.3f, 32f, -32f, 32f)
            lineToRelative(-128f, 0f)
            lineToRelative(0f, -64f)
            close()
            moveTo(342.6f, 278.6f)
            curveToRelative(12.5f, -12.5f, 12.5f, -32.8f, 0f, -45.3f)
            lineToRelative(-128f, -128f)
            curveToRelative(-9.2f, -9.2f, -22.9f, -11.9f, -34.9f, -6.9f)
            reflectiveCurveTo(160f, 110.2f, 160f, 123.2f)
            lineToRelative(0f, 48f)
            lineToRelative(-96f, 0f)
            curveToRelative(-17.7f, 0f, -32f, 14.3f, -32f, 32f)
            lineToRelative(0f, 64f)
            curveToRelative(0f, 17.7f, 14.3f, 32f, 32f, 32f)
            lineToRelative(96f, 0f)
            lineToRelative(0f, 48f)
            curveToRelative(0f, 13f, 7.8f, 24.7f, 19.8f, 29.7f)
            reflectiveCurveToRelative(25.7f, 2.2f, 34.9f, -6.9f)
            lineToRelative(128f, -128f)
            close()
        }.build()
    }
}

@Composable
fun blackOverlay(state: State<Float>) {
    // Each new state value starts an animation toward it, so alpha 0 hides the overlay and 1
    // covers everything beneath with mainBackground.
    val overlayAlpha = animateFloatAsState(targetValue = state.value, label = "backgroundAnimation")
    val overlayColor = MaterialTheme.colors.mainBackground
    Spacer(
        Modifier
            .fillMaxSize()
            .drawBehind {
                // The animated alpha is read only inside the draw lambda, so each animation frame
                // triggers a redraw instead of a recomposition.
                drawRect(overlayColor.copy(alpha = overlayAlpha.value), size = size)
            }
    )
}

@Composable
fun hazardPlayer(player: Player, event: Lifecycle.Event) {
    // The factory runs once per view, while update runs again whenever a recomposition passes a
    // different event.
    AndroidView(
        factory = { ctx ->
            PlayerView(ctx).apply {
                this.player = player
                // The built-in controller is turned off, so the playback UI comes only from the
                // sections this screen draws.
                useController = false
            }
        },
        modifier = Modifier.fillMaxSize(),
        update = { view ->
            when(event) {
                Lifecycle.Event.ON_RESUME -> view.onResume()
                // On pause, both the view and the player are paused, but ON_RESUME resumes only
                // the view, so playback does not restart by itself.
                Lifecycle.Event.ON_PAUSE -> { view.onPause(); view.player?.pause() }
                else -> Unit
            }
        },
        onRelease = { view -> view.player = null }
    )
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun testScreen(
    info: TestScreenInfo,
    onBackClick: () -> Unit
) {
    // The back callback runs onBackClick in a coroutine of this scope, which is cancelled once the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    BackHandler {
        coroutineScope.launch {
            onBackClick()
        }
    }

    // Starts as ON_CREATE, and a newly added observer is then sent the catch-up events up to the
    // owner's current state.
    var event by remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new owner removes the old observer before registering another.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, e -> event = e }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .background(
                    MaterialTheme.colors.alternativeBackground
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            TopBarSection(info.topBar())
            val config = LocalConfiguration.current
            val screenHeight = config.screenHeightDp.dp
            val screenWidth = config.screenWidthDp.dp
            // Divides dp by dp to get a float ratio, for example 800 by 360 gives 2.22, which is
            // above 1.78 and true, while 360 by 800 gives 0.45 and false.
            val is169 = screenWidth / screenHeight > (16f / 9f)
            // Uses the whole configuration height, top bar included, and when is169 is true, sizes
            // from the height first so the box fills the height at 16:9.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(16f / 9f, matchHeightConstraintsFirst = is169),
                contentAlignment = Alignment.TopStart
            ) {
                // Фон
                Spacer(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colors.mainBackground)
                )
                // The player is composed only when it exists and the flag is true, and dropping it
                // runs onRelease, which detaches the player from the view.
                info.player()?.let {
                    if (info.playerVisible().value) {
                        hazardPlayer(it, event)
                    }
                }
                // Remembered so the same source survives recomposition.
                val interactionSource = remember { MutableInteractionSource() }
                // Sits above the video, so taps on the picture go to onClick and onLongClick,
                // while the seek track and back button are declared later, sit above it and get
                // their own taps.
                Spacer(
                    modifier = Modifier
                        .fillMaxSize()
                        .combinedClickable(
                            interactionSource = interactionSource,
                            indication = null,       // НЕТ подсветки
                            onClick = info.onClick(),
                            onLongClick = info.onLongClick(),
                        )
                )

                // run makes the seek track value the receiver, passed on as this.
                info.seekTrack().run {
                    SeekTrackSection(
                        Modifier
                            .padding(horizontal = 24.dp)
                            .padding(bottom = 8.dp)
                            .fillMaxWidth()
                            .align(Alignment.BottomCenter),
                        this,
                    )
                }

                // Calls onBackClick directly, without the coroutine used by the system back
                // handler.
                IconButton(
                    onClick = onBackClick,
                    modifier = Modifier
                        .padding(16.dp)
                        .size(40.dp)
                        .background(MaterialTheme.colors.alternativeBackground, shape = CircleShape)
                ) {
                    Icon(
                        imageVector = TestScreenSingletons.backIcon,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier.size(30.dp)
                    )
                }
            }
        }
        // Declared after the column, so these three draw over the whole box, top bar included.
        blackOverlay(info.overlayAlpha())
        DebugSection(info.debugInfo())
        ScoreSection(info.scoreInfo())
    }
}
