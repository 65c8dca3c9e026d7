/*
 * Shows a screen for editing a nickname, driven by the EditProfileState flow held in
 * EditProfileScreenInfo. Each time the state changes, the screen redraws the field background,
 * error text, button label and button enabled flag from the current state subtype. Typing and save
 * clicks go to the onEdit and onSaveClick callbacks carried by the Editing and Error states. Once
 * a Success state arrives, a delayed effect calls onBackClick to leave the screen.
 */
package com.exam.feature.settings.presentation.screens.editprofile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.core.AboutAppStrings
import app.core.AccentPrimaryButton
import app.core.ErrorStringIds
import app.core.TopBar
import app.core.alternativeBG
import app.core.errorMuted
import app.core.fieldText
import app.core.neutralPrimary
import app.core.neutralSecondary
import app.core.sectionTitle
import app.core.supportingText
import kotlinx.coroutines.delay

/**
 * onBackClick serves both the top bar close action and the automatic exit after a successful save.
 */
@Composable
fun EditProfileScreen(
    info: EditProfileScreenInfo,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The value is read through a delegate, so every use reads the latest value. Kotlin cannot
    // smart-cast a delegated local, which is why the branches below cast state explicitly.
    val state by info.state.collectAsStateWithLifecycle()

    // Leave the screen shortly after the profile has been saved
    LaunchedEffect(state) {
        // The effect is keyed on state, so any new state cancels a pending delay. If the state
        // leaves Success within 500 ms, onBackClick is never called from here.
        if(state is EditProfileState.Success) {
            // This keeps the saved label visible for half a second before leaving.
            delay(500)
            onBackClick()
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Closing does not check the state, so the user can leave while a save is still running.
        TopBar(
            title = stringResource(id = AboutAppStrings.editProfileTitle),
            onCloseClick = onBackClick
        )

        // weight(1f) gives this column the height left under TopBar. The insets padding is placed
        // after verticalScroll, so it pads the scrolled content on the sides and bottom, not the
        // top.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(state = rememberScrollState())
                .padding(
                    paddingValues = WindowInsets.safeDrawing
                    .only(sides = WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                    .asPaddingValues(),
                ),
        ) {
            Text(
                text = stringResource(id = AboutAppStrings.nicknameLabel),
                modifier = Modifier
                    .padding(start = 16.dp),
                color = MaterialTheme.colors.neutralPrimary,
                style = MaterialTheme.typography.sectionTitle
            )

            Spacer(modifier = Modifier.height(20.dp))

            // The field shows only state.nickname and keeps no local text. A keystroke appears
            // only after the logic emits a state with the new nickname. In Saving or Success the
            // else branch drops input, so the field keeps its old text.
            BasicTextField(
                value = state.nickname,
                onValueChange = { value ->
                    when(state ) {
                        is EditProfileState.Editing -> (state as EditProfileState.Editing).onEdit(value)
                        is EditProfileState.Error -> (state as EditProfileState.Error).onEdit(value)
                        else ->{}
                    }
                },
                textStyle = MaterialTheme.typography.fieldText
                    .copy(color = MaterialTheme.colors.neutralPrimary),
                singleLine = true,
                decorationBox = { innerTextField ->
                    val bgColor = if(state is EditProfileState.Error) MaterialTheme.colors.errorMuted else MaterialTheme.colors.alternativeBG

                    Box(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth()
                            .background(
                                color = bgColor,
                                shape = RoundedCornerShape(24.dp),
                            )
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The placeholder shares the Box with the inner field and is drawn
                        // underneath it. It appears only while the nickname is the empty string.
                        if(state.nickname.isEmpty()) {
                            Text(
                                text = stringResource(id = AboutAppStrings.nicknamePlaceholder),
                                color = MaterialTheme.colors.neutralSecondary,
                                style = MaterialTheme.typography.fieldText
                            )
                        }

                        innerTextField()
                    }
                }
            )

            // The message row, with its 4 dp gap, exists only in the Error state. Leaving Error
            // removes it, and the field background switches back from errorMuted.
            if(state is EditProfileState.Error) {
                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    text = (state as EditProfileState.Error).error.toText(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 18.dp),
                    color = MaterialTheme.colors.error,
                    style = MaterialTheme.typography.supportingText
                )
            }

            Spacer(modifier = Modifier.height(20.dp))

            Spacer(modifier = Modifier.weight(1f))

            // This when has no else branch, so the compiler requires these four cases to cover
            // EditProfileState. Editing and Error both use the save label. Saving and Success each
            // get their own label.
            val buttonStringResource: Int = when (state) {
                is EditProfileState.Editing -> ErrorStringIds.saveButton
                is EditProfileState.Error   -> ErrorStringIds.saveButton
                is EditProfileState.Saving  -> AboutAppStrings.savingButton
                is EditProfileState.Success -> AboutAppStrings.savedButton
            }

            // onClick forwards only in Editing or Error, the same two states that make enabled
            // true. While Saving or Success, the button does nothing, so a save cannot be sent
            // twice.
            AccentPrimaryButton(
                text = stringResource(id = buttonStringResource),
                onClick = {
                    when(state) {
                        is EditProfileState.Editing -> (state as EditProfileState.Editing).onSaveClick()
                        is EditProfileState.Error -> (state as EditProfileState.Error).onSaveClick()
                        else -> {}
                    }
                },
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                enabled = state is EditProfileState.Editing || state is EditProfileState.Error
            )

            // imePadding is applied before height, so this spacer takes the keyboard inset plus 20
            // dp. That extra space lets the button scroll above an open keyboard.
            Spacer(modifier = Modifier
                .imePadding()
                .height(20.dp))
        }
    }
}
