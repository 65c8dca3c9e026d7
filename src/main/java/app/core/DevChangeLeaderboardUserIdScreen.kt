/*
 * Renders a stateless form for editing a leaderboard user id: a label, an optional error line, a
 * text field and a save button. The caller owns both the id and the error text. It receives every
 * edit through onUserIdChange and decides what saving means in onSaveIdClick, so the field shows
 * only the value the caller passes back in.
 */
package app.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun DevChangeLeaderboardUserIdScreen(
    userId: String,
    onUserIdChange: (String) -> Unit,
    errorText: String,
    onSaveIdClick: () -> Unit,
) {
    val colors = MaterialTheme.colors
    // The padding adds the safe-drawing insets for the sides and bottom to fixed margins. Because
    // the top inset is excluded, the top gets only the 28dp margin. For example, a 24dp bottom
    // system bar gives 24 + 20 = 44dp of bottom padding.
    Column(
        modifier =
            Modifier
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
                        ).asPaddingValues(),
                ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Id пользователя в лидерборде",
            color = colors.getNeutralPrimary(),
        )
        // Blank error text, whether empty or whitespace only, removes the error line entirely, so
        // callers clear the error by passing an empty string.
        if (errorText.isNotBlank()) {
            Text(
                text = errorText,
                modifier = Modifier.padding(top = 4.dp),
                color = colors.error,
            )
        }
        Spacer(Modifier.height(4.dp))
        // Each keystroke goes straight to onUserIdChange. If the caller does not store it and pass
        // it back as userId, the field keeps showing the old text.
        OutlinedTextField(
            value = userId,
            onValueChange = onUserIdChange,
            modifier = Modifier.fillMaxWidth(),
            colors =
                TextFieldDefaults.outlinedTextFieldColors(
                    textColor = colors.getNeutralPrimary(),
                ),
        )
        Spacer(Modifier.height(16.dp))
        ExamComponents.AccentPrimaryButton(
            "Сохранить",
            onSaveIdClick,
            Modifier.fillMaxWidth(),
        )
        // imePadding adds the on-screen keyboard's inset to this trailing spacer, so the column
        // grows at the bottom by the keyboard height while the keyboard is open.
        Spacer(Modifier.height(16.dp).imePadding())
    }
}
