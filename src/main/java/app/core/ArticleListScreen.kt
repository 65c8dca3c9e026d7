/*
 * Renders a screen that lists the child entries of one HighwayCodeItemInfo. Screen puts a top bar
 * with the entry's name and a back action above Content, which draws a lazy column with one
 * ListItem row per child. Each tap on a row goes back out through onItemClick with that child.
 * Screen creates the LazyListState and hands it both to Content and, through a derived flag, to
 * the top bar, so the bar's elevation input follows the list's scroll position.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import org.fenromex.pdd.ui.screens.pdd.data.HighwayCodeItemInfo

@Composable
internal fun Screen(currentItemInfo: HighwayCodeItemInfo, onItemClick: (HighwayCodeItemInfo) -> Unit, onBackClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The scroll state is created here rather than inside Content so that both the list and
        // the top bar read the same state.
        val listState = rememberLazyListState()
        // True once the list has scrolled past its first item
        val scrolledPastFirst = remember { derivedStateOf { listState.firstVisibleItemIndex > 0 } }

        // The State object itself is passed, not its current Boolean value.
        TopBar(
            title = currentItemInfo.name,
            onBackClick = onBackClick,
            isElevated = scrolledPastFirst
        )
        Content(currentItemInfo, onItemClick, listState)
    }
}

@Composable
internal fun Content(currentItemInfo: HighwayCodeItemInfo, onItemClick: (HighwayCodeItemInfo) -> Unit, listState: LazyListState) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A null items list gives a count of 0, so the lambda below never runs and the !! is never
        // reached. A list of 3 children yields rows for indices 0, 1 and 2.
        items(currentItemInfo.items?.size ?: 0) { index ->
            ListItem(currentItemInfo.items!![index], onItemClick)
        }
    }
}

@Composable
fun ListItem(item: HighwayCodeItemInfo, onItemClick: (HighwayCodeItemInfo) -> Unit) {
    // clickable comes before padding, so the touch area includes the 16 dp and 8 dp padding.
    // height(IntrinsicSize.Max) sizes the row to its tallest child, which lets the fillMaxHeight
    // text column center against the 44 dp icon.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                onItemClick(item)
            }
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // This is a decorative icon with no content description. The 44 dp circle minus 12 dp
        // padding on each side leaves 20 dp for the glyph.
        Icon(
            painter = painterResource(R.drawable.ic_article),
            contentDescription = null,
            modifier = Modifier
                .size(44.dp)
                .background(
                    color = MaterialTheme.colors.alternativeBG,
                    shape = CircleShape
                )
                .padding(12.dp),
            tint = MaterialTheme.colors.brandColorPrimary
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left after the icons and spacers, which
        // keeps the arrow at the end.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = item.name,
                color = MaterialTheme.colors.neutralPrimary,
                style = MaterialTheme.typography.itemTitle
            )
            // A null or blank description, such as "  ", skips both the spacer and the text,
            // leaving only the title.
            if (item.description?.isNotBlank() == true) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = item.description,
                    color = MaterialTheme.colors.neutralSecondary,
                    style = MaterialTheme.typography.itemDescription
                )
            }
        }
        Spacer(modifier = Modifier.width(12.dp))
        // This is a decorative trailing arrow with no content description.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            tint = MaterialTheme.colors.neutralSecondary
        )
    }
}
