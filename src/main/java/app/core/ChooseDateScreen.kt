/*
 * Shows a screen for choosing a date: a layered clock graphic, a title, a platform DatePicker
 * hosted in AndroidView, and continue and close buttons. ChooseDateInfo drives it: dateFlow
 * supplies the shown date, picker changes go to saveDate, continue calls saveWithoutDate, and back
 * presses and the close icon both call onCloseClick. Dates thus round-trip through the caller
 * before update reapplies them.
 */
package app.core

import app.core.ThemeColors.getBrandColorPrimary
import app.core.ThemeColors.getNeutralPrimary
import app.core.TypographyStyles.titleStyle
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

@Composable
fun ChooseDateScreen(
  info: ChooseDateInfo,
  onCloseClick: () -> Unit,
  contentPadding: PaddingValues = PaddingValues()
) {

  // System back does the same as the close icon.
  BackHandler(onBack = onCloseClick)

  Box(
    Modifier
      .fillMaxSize()
      .padding(contentPadding)
      .safeDrawingPadding()
  ) {

    // Both the Column and the close IconButton become children of this Box, so the button overlays
    // the content at top-start.
    Content(info, onCloseClick)

  }

}

@Composable
private fun Content(
  info: ChooseDateInfo,
  onCloseClick: () -> Unit
) {

  Column(
    Modifier
      .fillMaxSize()
      .verticalScroll(rememberScrollState()),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {

    Spacer(Modifier.height(44.dp))

    // The tinted icon is drawn under the clock image; dark theme swaps the brand tint for a fixed
    // colour.
    Box(contentAlignment = Alignment.Center) {
      Icon(
        painter = painterResource(DrawableRes.clockIcon),
        contentDescription = null,
        tint =
          if (isSystemInDarkTheme()) Color(0xFF3F2A58) else getBrandColorPrimary(MaterialTheme.colors)
      )
      Image(
        painter = painterResource(DrawableRes.clockImage),
        contentDescription = "clock"
      )
    }

    Spacer(Modifier.height(20.dp))

    Title()

    Spacer(Modifier.height(32.dp))

    // Before dateFlow emits, the date is AppUtils.addTime(now, DAYS, 1), so the picker gets bounds
    // and a listener from the first frame.
    DatePicker(
      selectedDate = info.dateFlow.collectAsStateWithLifecycle(
        initialValue = AppUtils.addTime(Date(), TimeUnit.DAYS, 1)
      ).value,
      onDateChanged = info.saveDate
    )

    Spacer(Modifier.weight(1f))

    Spacer(Modifier.height(24.dp))

    // Picked dates already reached saveDate on each change; continue only calls saveWithoutDate.
    AccentPrimaryButton(
      text = stringResource(ProgressStrings.continueLabel),
      onClick = info.saveWithoutDate,
      Modifier
        .padding(horizontal = 16.dp)
        .fillMaxWidth()
        .testTag("continueButton"),
    )

    Spacer(Modifier.height(20.dp))

  }

  IconButton(
    onClick = onCloseClick,
    modifier = Modifier.padding(start = 4.dp)
  ) {
    closeButtonContent()
  }

}

/**
 * With a null selectedDate both factory and update skip bounds and listener, so changes go
 * unreported until a date arrives.
 */
@Composable
private fun DatePicker(selectedDate: Date?, onDateChanged: (Date) -> Unit) {

  val modifier = Modifier.fillMaxWidth()

  Box(modifier) {

    AndroidView(
      factory = { context ->

        DatePicker(
          ContextThemeWrapper(context, ThemeRes.datePickerStyle),
          null,
          0
        ).apply {
          tag = "datePicker"
          layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
          )

          // Enlarges the platform picker by a factor of 1.15 through AppUtils.setScale.
          AppUtils.setScale(this, 1.15f)

          if (selectedDate == null) return@apply

          // Bounds are offsets of 1 and 730 days from the moment this runs, so they are recomputed
          // on every update.
          minDate = AppUtils.addTime(Date(), TimeUnit.DAYS, 1).time
          maxDate = AppUtils.addTime(Date(), TimeUnit.DAYS, 730).time

          // monthOfYear is zero-based, as Calendar.set expects, so it passes straight through.
          init(
            AppUtils.getCalendarField(selectedDate, Calendar.YEAR),
            AppUtils.getCalendarField(selectedDate, Calendar.MONTH),
            AppUtils.getCalendarField(selectedDate, Calendar.DAY_OF_MONTH)
          ) { _, year, monthOfYear, dayOfMonth ->
            val dateChanged =
              Calendar.getInstance().apply { set(year, monthOfYear, dayOfMonth) }.time
            // Calendar.getInstance() starts at now, so the Date keeps the current time of day;
            // choosing a day at 14:30 reports that day at 14:30.
            onDateChanged(dateChanged)
          }
        }
      },
      modifier = Modifier
        .padding(horizontal = 16.dp)
        .align(Alignment.Center)
        .testTag("datePicker"),
      update = { datePicker ->

        if (selectedDate == null) return@AndroidView

        datePicker.minDate = AppUtils.addTime(Date(), TimeUnit.DAYS, 1).time
        datePicker.maxDate = AppUtils.addTime(Date(), TimeUnit.DAYS, 730).time

        datePicker.init(
          AppUtils.getCalendarField(selectedDate, Calendar.YEAR),
          AppUtils.getCalendarField(selectedDate, Calendar.MONTH),
          AppUtils.getCalendarField(selectedDate, Calendar.DAY_OF_MONTH)
        ) { _, year, monthOfYear, dayOfMonth ->
          val dateChanged =
            Calendar.getInstance().apply { set(year, monthOfYear, dayOfMonth) }.time
          // update runs after factory and on recomposition; calling init again resets the date and
          // swaps in the latest onDateChanged listener.
          onDateChanged(dateChanged)
        }
      }
    )

  }

}

@Composable
private fun Title() {
  // Centered title, padded 32dp per side, in the theme's neutral primary colour.
  Text(
    text = stringResource(ProgressStrings.chooseDateTitle),
    modifier = Modifier.padding(horizontal = 32.dp),
    color = getNeutralPrimary(MaterialTheme.colors),
    textAlign = TextAlign.Center,
    style = titleStyle(MaterialTheme.typography)
  )
}
