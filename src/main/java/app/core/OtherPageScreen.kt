/*
 * Draws a page with a header, one outlined text field and a single action button, all driven by an
 * OtherPageInfo. The field reads its text from info.text.value and reports edits through
 * onTextChange, so the caller owns the text state and must update it for typing to appear. Whether
 * the field is empty decides the button, with a crossfade between the two states.
 */
package app.core

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun OtherPage(
    info: OtherPageInfo
) {
    // Children stack from the top and align to the start; only the field and buttons add their own
    // horizontal padding.
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PageHeader(info.title, info.onNextClick)
        // All border colors equal the background color, so focusing the field gives no visible
        // outline change.
        OutlinedTextField(
            value = info.text.value,
            onValueChange = info.onTextChange,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            placeholder = {
                Text(text = info.placeholder, fontSize = 16.sp)
            },
            shape = RoundedCornerShape(6.dp),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = ThemeColors.getNeutralPrimary(colors = MaterialTheme.colors),
                backgroundColor = ThemeColors.getNeutralSecondary(colors = MaterialTheme.colors),
                focusedBorderColor = ThemeColors.getNeutralSecondary(colors = MaterialTheme.colors),
                unfocusedBorderColor = ThemeColors.getNeutralSecondary(colors = MaterialTheme.colors)
            )
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Typed text shows the submit button, an empty field shows the next button
        Crossfade(targetState = info.text.value.isNotEmpty()) { isNotEmpty ->
            if (isNotEmpty) {
                // Only isNotEmpty is checked, so even a single space counts as typed text and
                // shows submit.
                ExamComponents.AccentPrimaryButton(
                    text = stringResource(id = R.string.submit),
                    onClick = info.onSubmitClick,
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .fillMaxWidth()
                        .height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                )
            } else {
                // Uses the same onNextClick as the header, so skipping from either place triggers
                // the same action.
                ExamComponents.AlternativeBgButton(
                    text = stringResource(id = R.string.next),
                    onClick = info.onNextClick,
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .fillMaxWidth()
                        .height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}
