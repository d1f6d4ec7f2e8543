/*
 * Draws a single-line input field for email or password entry, built on Compose's BasicTextField.
 * The public TextField remembers a ViewModel keyed by placeholder and input type, copies each new
 * caller text into it, and passes it to the private TextField. That one binds the text, edit
 * callback, interaction source and secure flag to BasicTextField. Its decoration box draws a
 * rounded border whose color follows model.isFocused, then a row with a type icon, the text area
 * with a placeholder while empty and, for passwords only, a button that calls toggleVisibility.
 * The helpers below resolve colors, sizes and painters from resources.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue
import com.calriza.chat.designkit.textField

@Composable
fun TextField(
    text: String,
    placeholder: String,
    inputType: InputType,
    onValueChange: (String) -> Unit
) {
    // Rebuilt only for a new placeholder or input type, so focus and the visibility toggle survive
    // edits; the model takes each new text the caller passes and calls its latest onValueChange.
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    val viewModel = remember(placeholder, inputType) {
        ViewModel(
            text = text,
            placeholder = placeholder,
            inputType = inputType,
            onValueChange = { currentOnValueChange(it) }
        )
    }
    // The effect is keyed on text, so it reruns only when the caller passes a different value, and
    // then writes that value into the model. On the first composition it writes the same text the
    // model was just built with.
    LaunchedEffect(text) { viewModel.text = text }
    TextField(model = viewModel)
}


//region Main
@Composable
private fun TextField(model: ViewModel) {
    // Every setting comes from the shared textField style except the color, which the placeholder
    // replaces with its own.
    val textStyle = makeTextStyle(color = colorResource(R.color.foreground))
    // When the model is secure, each character is drawn masked while model.text keeps the real
    // characters; otherwise the text is shown as typed.
    val transformation = makeValueTransformation(isSecure = model.isSecure)
    val cursorBrush = makeCursorBrush()

    // The tag lets UI tests find the field by the string "textField".
    val modifierWithSize = Modifier
        .textFieldSize()
        .testTag("textField")

    // Edits go to model.didChange instead of a caller lambda, so the model decides what becomes
    // the new text. The interaction source passed here is the model's own.
    BasicTextField(
        value = model.text,
        onValueChange = model::didChange,
        modifier = modifierWithSize,
        textStyle = textStyle,
        singleLine = true,
        visualTransformation = transformation,
        interactionSource = model.interactionSource,
        cursorBrush = cursorBrush,
        decorationBox = { innerTextField ->
            val modifierWithBorder = Modifier.textFieldBorder(isFocused = model.isFocused)
            Box(modifier = modifierWithBorder) {
                // BasicTextField expects innerTextField to be composed exactly once in the
                // decoration, so it is passed down to the one place that draws it.
                TextFieldContent(
                    model = model,
                    innerTextField = innerTextField
                )
            }
        }
    )
}

@Composable
private fun TextFieldContent(
    model: ViewModel,
    innerTextField: @Composable () -> Unit
) {
    // The icons are fixed squares, and the weight in TextContainer gives the text all the width
    // left between them.
    Row(
        modifier = Modifier
            .fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        LeftAccessoryView(model = model)
        TextContainer(
            value = model.text,
            placeholder = model.placeholder,
            modifier = Modifier.weight(1f),
            innerTextField = innerTextField
        )
        RightAccessoryView(model = model)
    }

}

//endregion

//region Text
@Composable
private fun TextContainer(
    value: String,
    placeholder: String,
    modifier: Modifier,
    innerTextField: @Composable () -> Unit
) {
    Box(
        modifier = modifier
    ) {
        // The placeholder shares the Box with the inner field and comes first, so the inner field,
        // with its cursor, draws over it. It disappears as soon as one character exists.
        if (value.isEmpty()) {
            Placeholder(placeholder = placeholder)
        }
        innerTextField()
    }
}

@Composable
private fun Placeholder(placeholder: String) {
    Text(
        text = placeholder,
        style = makeTextStyle(
            color = colorResource(R.color.text_placeholder)
        )
    )
}
//endregion

//region Accessories
@Composable
private fun LeftAccessoryView(model: ViewModel) {
    // EMAIL shows a mail icon and PASSWORD a lock icon.
    val icon = model.inputType.icon
    AccessoryIconView(painter = icon)
}

@Composable
private fun RightAccessoryView(model: ViewModel) {
    // Email fields get no trailing view, so their text area reaches the right border.
    if (model.inputType == InputType.PASSWORD) {
        ToggleVisibilityButton(model = model)
    }
}

@Composable
private fun ToggleVisibilityButton(model: ViewModel) {
    val shape = makeRoundedShape()
    // The button is a square whose side equals the field height, matching the leading icon box.
    val size = Modifier.size(dimensionResource(R.dimen.size_textfield))
    // A transparent container and zero padding leave only the centered icon visible, with no
    // filled button shape behind it.
    val color = ButtonDefaults.buttonColors(
        containerColor = Color.Transparent
    )
    val padding = PaddingValues(0.dp)

    // A closed eye means the value is masked, and an open eye means it is shown. The painter is
    // chosen again on each toggle.
    val icon = makeToggleVisibilityIconDrawable(isSecure = model.isSecure)
    val tint = colorResource(R.color.text_placeholder)

    Button(
        onClick = model::toggleVisibility,
        modifier = size,
        shape = shape,
        colors = color,
        contentPadding = padding
    ) {
        AccessoryIconView(painter = icon, color = tint)
    }
}
//endregion

//region Helpers
@Composable
private fun Modifier.textFieldBorder(isFocused: Boolean): Modifier {
    val borderWidth = dimensionResource(R.dimen.border_width_small)
    val borderColor = makeBorderColor(isFocused = isFocused)
    val shape = makeRoundedShape()
    return this.border(borderWidth, borderColor, shape)
}

@Composable
private fun makeBorderColor(isFocused: Boolean): Color {
    // A focused field uses the same secondary_foreground color as the cursor and the default icon
    // tint.
    return if (isFocused) {
        colorResource(R.color.secondary_foreground)
    } else {
        colorResource(R.color.border)
    }
}

@Composable
private fun Modifier.textFieldSize(): Modifier {
    val height = dimensionResource(R.dimen.size_textfield)
    // The unspecified width leaves width open, and fillMaxWidth then stretches it to the parent's
    // maximum, while height stays fixed.
    return this
        .size(width = Dp.Unspecified, height = height)
        .fillMaxWidth()
}

@Composable
private fun makeToggleVisibilityIconDrawable(isSecure: Boolean): Painter {
    return if (isSecure) {
        painterResource(R.drawable.icon_16_eye_closed)
    } else {
        painterResource(R.drawable.icon_16_eye_open)
    }
}

// Only password input hides its value
internal fun InputType.isSecure(): Boolean {
    // The when has no else branch, so a new InputType value will not compile until it is handled
    // here and in icon.
    return when (this) {
        InputType.EMAIL -> false
        InputType.PASSWORD -> true
    }
}

private val InputType.icon: Painter
    @Composable
    get() = when(this) {
        InputType.EMAIL -> {
            painterResource(R.drawable.icon_16_mail)
        }
        InputType.PASSWORD -> {
            painterResource(R.drawable.icon_16_lock)
        }
    }

@Composable
private fun makeTextStyle(color: Color): TextStyle {
    return TextStyle.textField.copy(
        color = color
    )
}

/**
 * The default tint is evaluated only when a caller omits color. The visibility button passes the
 * placeholder color instead.
 */
@Composable
private fun AccessoryIconView(
    painter: Painter,
    color: Color = colorResource(R.color.secondary_foreground)
) {
    val modifier = Modifier
        .size(dimensionResource(R.dimen.size_textfield))
    Box(
        modifier = modifier
    ) {
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.align(Alignment.Center),
            tint = color
        )
    }
}

/**
 * This is not composable, so a new PasswordVisualTransformation is created on every recomposition
 * of a secure field.
 */
private fun makeValueTransformation(isSecure: Boolean): VisualTransformation {
    return if (isSecure) {
        PasswordVisualTransformation()
    } else {
        VisualTransformation.None
    }
}

@Composable
private fun makeCursorBrush(): SolidColor {
    return SolidColor(colorResource(R.color.secondary_foreground))
}
//endregion

@Composable
@Preview
private fun TextFieldEmailFilledPreview() {
    // The four previews cover a filled and an empty field for each input type.
    TextFieldPreview(
        text = "test@test.com",
        placeholder = "Электронная почта",
        inputType = InputType.EMAIL
    )
}

@Composable
@Preview
private fun TextFieldEmailEmptyPreview() {
    TextFieldPreview(
        text = "",
        placeholder = "Электронная почта",
        inputType = InputType.EMAIL
    )
}

@Composable
@Preview
private fun TextFieldPasswordFilledPreview() {
    TextFieldPreview(
        text = "password",
        placeholder = "Пароль",
        inputType = InputType.PASSWORD
    )
}

@Composable
@Preview
private fun TextFieldPasswordEmptyPreview() {
    TextFieldPreview(
        text = "",
        placeholder = "Пароль",
        inputType = InputType.PASSWORD
    )
}

@Composable
private fun TextFieldPreview(
    text: String, placeholder: String, inputType: InputType
) {
    // Holds what onValueChange reports; the field shows it and the preview displays it.
    val value = remember { mutableStateOf(text) }
    PreviewBox {
        // This round trip through value is what lets typing in the preview change the field, since
        // TextField only follows the text it is given.
        TextField(
            text = value.value,
            placeholder = placeholder,
            inputType = inputType,
            onValueChange = { term: String -> value.value = term }
        )
        PreviewValue(key = "value", value = value.value)
    }
}
