/*
 * Renders an email field above a password field in a full-width column with small spacing between
 * them. The form holds no state: the caller supplies both values and gets each edit through its
 * own callback, then must pass the new value back in. The preview closes that loop with remembered
 * state and prints both values below the form.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.helpers.PreviewBox
import com.calriza.chat.designkit.helpers.PreviewValue

@Composable
fun EmailPasswordInputForm(
    placeholders: EmailPasswordInputPlaceholders,
    email: String,
    password: String,
    onEmailChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = makeSpacing()
    ) {
        TextField(
            email,
            placeholders.email,
            InputType.EMAIL,
            onEmailChange
        )

        TextField(
            password,
            placeholders.password,
            InputType.PASSWORD,
            onPasswordChange
        )
    }
}

/**
 * dimensionResource reads the current resources, so this helper must itself be composable.
 */
@Composable
private fun makeSpacing() = Arrangement.spacedBy(dimensionResource(R.dimen.spacing_small))

@DefaultPreview
@Composable
private fun EmailPasswordInputFormPreview() {
    // Without remembered state, each edit would be lost on recomposition, since the form shows
    // only what it is passed.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    PreviewBox {
        EmailPasswordInputForm(
            EmailPasswordInputPlaceholders(
                "Email",
                "Password"
            ),
            email,
            password,
            { value -> email = value },
            { value -> password = value }
        )

        PreviewValue("email", email)
        PreviewValue("password", password)
    }
}
