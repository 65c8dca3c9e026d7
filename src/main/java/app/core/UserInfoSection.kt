/*
 * Renders a fixed-height user card that crossfades between a shimmer placeholder, a tappable error
 * panel and the loaded nickname panel, optionally followed by a full-width complete-profile
 * button. UserInfoSection is the public entry: it collects the state flow and the
 * button-visibility flow from UserInfoState with lifecycle awareness and passes the current state
 * value to UserInfoCard, which chooses the panel. Info and LoadingError use the same theme-based
 * background, and each makes its whole area a click target wired to a callback carried by its
 * state.
 */
package app.core

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Shows the loaded nickname and an edit pill beside an image; tapping anywhere in the row calls
 * state.onEditClick. The nickname is a flow of its own, so it can update while the outer state
 * stays Loaded.
 */
@Composable
private fun Info(state: EditNicknameState.Loaded) {
    // Dark theme uses a fixed purple, light theme the brand primary; LoadingError repeats this
    // rule so both panels share a background inside the crossfade.
    val topBG = if (isSystemInDarkTheme()) {
        Color(0xFF3F2A58)
    } else {
        AppColors.getBrandColorPrimary(MaterialTheme.colors)
    }
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(topBG)
            .clickable(onClick = state.onEditClick)
            .padding(start = 20.dp, end = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the text column whatever width is left after the 8dp spacer and the
        // 138dp image, and SpaceBetween keeps the nickname at the top and the edit pill at the
        // bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(top = 20.dp, bottom = 18.dp)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            val nickName = state.nickname
                .collectAsStateWithLifecycle()
                .value
            // A null nickname renders as empty text; long names wrap to two lines and then end in
            // an ellipsis.
            Text(
                text = nickName.orEmpty(), modifier = Modifier.fillMaxWidth(),
                color = AppColors.getWarmHighlight(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.nicknameStyle
            )
            Text(
                text = stringResource(AboutAppStrings.editLabel), modifier = Modifier
                    .background(AppColors.getAccentPrimary(MaterialTheme.colors), RoundedCornerShape(50))
                    .padding(horizontal = 12.dp, vertical = 4.5.dp),
                color = if (isSystemInDarkTheme()) {
                    AppColors.getMainBG(MaterialTheme.colors)
                } else {
                    AppColors.getWarmHighlight()
                },
                style = MaterialTheme.typography.editStyle
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        Image(
            painter = painterResource(DrawableRes.rocketImage),
            contentDescription = "rocket",
            modifier = Modifier.width(138.dp),
            contentScale = ContentScale.FillWidth
        )
    }
}

/**
 * Error panel centred in the card; UserInfoCard passes the error state's onRetryClick as onClick,
 * so tapping anywhere retries.
 */
@Composable
private fun LoadingError(onClick: () -> Unit) {
    val topBG = if (isSystemInDarkTheme()) {
        Color(0xFF3F2A58)
    } else {
        AppColors.getBrandColorPrimary(MaterialTheme.colors)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(topBG)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(AboutAppStrings.loadingErrorTitle),
            color = AppColors.getWarmHighlight(),
            style = MaterialTheme.typography.loadingTitleStyle
        )
        Spacer(Modifier.height(15.dp))
        Text(
            text = stringResource(ErrorStringIds.loadingErrorMessage),
            color = AppColors.getAccentPrimary(MaterialTheme.colors),
            style = MaterialTheme.typography.loadingSubtitleStyle
        )
    }
}

/**
 * Placeholder filling the whole card, with colours chosen per theme.
 */
@Composable
private fun Shimmer() {
    ShimmerBox(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(16.dp),
        fixColor = if (isSystemInDarkTheme()) {
            AppColors.getBrandAccent()
        } else {
            Color(0xFFF0EAF8)
        },
        startShimmerColor = if (isSystemInDarkTheme()) {
            // In this branch the dark theme already holds, so the brand primary at 30 percent
            // alpha is composited over getBrandAccent, the same colour used as fixColor.
            AppColors.getBrandColorPrimary(MaterialTheme.colors).copy(alpha = 0.3f)
                .compositeOver(if (isSystemInDarkTheme()) AppColors.getBrandAccent() else Color(0xFFF0EAF8))
        } else {
            Color(0xFFD7B9FF)
        },
        imageSize = 200.dp
    )
}

@Composable
private fun UserInfoCard(state: EditNicknameState) {
    // Fixed 138dp height with 16dp clipped corners; every panel fills this area with fillMaxSize,
    // so switching states never changes the layout height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(138.dp)
            .clip(RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Crossfade animates whenever the state value changes; Loading is matched as a single
        // object, while Error and Loaded are matched by type so their callbacks and flows are
        // reachable.
        Crossfade(
            targetState = state,
            label = "user info states",
            content = {
                when (it) {
                    EditNicknameState.Loading -> Shimmer()
                    is EditNicknameState.Error -> LoadingError(onClick = it.onRetryClick)
                    is EditNicknameState.Loaded -> Info(state = it)
                }
            }
        )
    }
}

@Composable
fun UserInfoSection(info: UserInfoState, modifier: Modifier = Modifier) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier.fillMaxWidth()
    ) {
        // Collection pauses while the lifecycle is below STARTED and resumes with the latest
        // value.
        UserInfoCard(info.state().collectAsStateWithLifecycle().value)
        // The spacer and button appear only while this flow holds true.
        if (info.showCompleteButton().collectAsStateWithLifecycle().value) {
            Spacer(Modifier.height(24.dp))
            // onCompleteClick() is called during composition, and the value it returns is passed
            // to the button as its click handler.
            ExamComponents.AccentPrimaryButton(stringResource(AboutAppStrings.completeProfileLabel), info.onCompleteClick(), Modifier.fillMaxWidth())
        }
    }
}
