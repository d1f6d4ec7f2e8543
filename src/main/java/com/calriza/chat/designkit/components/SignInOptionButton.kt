/*
 * Models a sign-in choice as either a social provider button or a titled outlined one.
 */
package com.calriza.chat.designkit.components

sealed class SignInOptionButton {
    class Social(val social: SocialButtonType, val isLoading: Boolean = false) : SignInOptionButton()
    class Outlined(val title: String) : SignInOptionButton()
}
