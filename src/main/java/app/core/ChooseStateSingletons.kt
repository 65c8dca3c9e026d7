/*
 * Holds fixed composable lambdas for the choose-state UI. These are spacer and title items for
 * lazy lists, animated-visibility content for the title and an accent dot, and two full-screen
 * boxes that render ChooseStateScreen with the default button style. Each lambda is a single val
 * in an object, so every caller passes the same instance.
 */
package app.core

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ChooseStateSingletons {

    val SpacerItemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(12.dp))
    }

    val PaddingVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        showTitle(Modifier.padding(horizontal = 16.dp))
    }

    /**
     * Places 26dp above the other-states title and 8dp below it, 34dp of spacing in all around the
     * title.
     */
    val SpacedItemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(26.dp))
        showOtherStatesTitle()
        Spacer(modifier = Modifier.height(8.dp))
    }

    /**
     * Padding is applied before size, so the background fills only an 8dp circle and 8dp of empty
     * space follows it, 16dp wide in all.
     */
    val CircleVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .padding(end = 8.dp)
                .size(8.dp)
                .background(MaterialTheme.colors.accentPrimary, CircleShape)
        )
    }

    val BoxContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.mainBG)
        ) {
            // Back clicks do nothing here because onBackClick is an empty lambda.
            ChooseStateScreen(info = ButtonStyles.createDefault(), false, onBackClick = { })
        }
    }

    /**
     * Same as BoxContent except the default style is copied with its search set to "New".
     */
    val NewLabelBoxContent: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.mainBG)
        ) {
            ChooseStateScreen(
                info = ButtonStyles.createDefault().copy(
                    searchValue = StateFlows.of("New")
                ),
                false,
                onBackClick = { })
        }
    }

}
