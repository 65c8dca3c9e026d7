package o

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable

/** The scroll position of the leaderboard's list, kept across recompositions. */
object ListStateHolder {
    @Composable
    fun obtain(): LazyListState = rememberLazyListState()
}
