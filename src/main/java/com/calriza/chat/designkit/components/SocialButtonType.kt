/*
 * Names the social providers a sign-in button can represent.
 */
package com.calriza.chat.designkit.components

enum class SocialButtonType {
    FACEBOOK,
    GOOGLE
}
