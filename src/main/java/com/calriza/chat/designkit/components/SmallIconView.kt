/*
 * Draws a small decorative icon: SmallIconView asks getResource for the painter that matches the
 * chosen SmallIconIcon and shows it in an Image of fixed size. The preview functions all go
 * through SmallIconPreview, which wraps SmallIconView in PreviewBox so each icon can be checked in
 * the editor.
 */
package com.calriza.chat.designkit.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.calriza.chat.designkit.R
import com.calriza.chat.designkit.helpers.PreviewBox

/**
 * Callers pick the icon only through the enum value and cannot pass a modifier, so size and
 * placement are fixed here.
 */
@Composable
fun SmallIconView(
    icon: SmallIconIcon,
) {
    Image(
        painter = getResource(icon = icon),
        contentDescription = null,
        modifier = Modifier.size(dimensionResource(R.dimen.size_icon_small)),
        contentScale = ContentScale.None
    )
}

/**
 * The when is used as an expression with no else branch, so it must cover every SmallIconIcon
 * value and a new value fails to compile until it gets a branch here.
 */
@Composable
private fun getResource(icon: SmallIconIcon): Painter = when (icon) {
    SmallIconIcon.SUBSCRIBER -> painterResource(R.drawable.icon_24_subscriber)
    SmallIconIcon.RATING -> painterResource(R.drawable.icon_24_rating)
    SmallIconIcon.MESSAGE -> painterResource(R.drawable.icon_24_message)
    SmallIconIcon.LIKE -> painterResource(R.drawable.icon_24_like)
    SmallIconIcon.INVITE -> painterResource(R.drawable.icon_24_invite)
    SmallIconIcon.EMOJI_SAD -> painterResource(R.drawable.icon_24_emoji_sad)
    SmallIconIcon.EMOJI_PARTY -> painterResource(R.drawable.icon_24_emoji_party)
    SmallIconIcon.COMMENT -> painterResource(R.drawable.icon_24_comment)
    SmallIconIcon.CLOCK -> painterResource(R.drawable.icon_24_clock)
    SmallIconIcon.CHANGE -> painterResource(R.drawable.icon_24_change)
    SmallIconIcon.CARD -> painterResource(R.drawable.icon_24_card)
    SmallIconIcon.CANCEL -> painterResource(R.drawable.icon_24_cancel)
    SmallIconIcon.VACATION -> painterResource(R.drawable.icon_24_vacation)
}

@Preview
@Composable
private fun SubscriberPreview() {
    SmallIconPreview(icon = SmallIconIcon.SUBSCRIBER)
}

@Preview
@Composable
private fun RatingPreview() {
    SmallIconPreview(icon = SmallIconIcon.RATING)
}

@Preview
@Composable
private fun MessagePreview() {
    SmallIconPreview(icon = SmallIconIcon.MESSAGE)
}

@Preview
@Composable
private fun LikePreview() {
    SmallIconPreview(icon = SmallIconIcon.LIKE)
}

@Preview
@Composable
private fun InvitePreview() {
    SmallIconPreview(icon = SmallIconIcon.INVITE)
}

@Preview
@Composable
private fun EmojiSadPreview() {
    SmallIconPreview(icon = SmallIconIcon.EMOJI_SAD)
}

@Preview
@Composable
private fun EmojiPartyPreview() {
    SmallIconPreview(icon = SmallIconIcon.EMOJI_PARTY)
}

@Preview
@Composable
private fun CommentPreview() {
    SmallIconPreview(icon = SmallIconIcon.COMMENT)
}

@Preview
@Composable
private fun ClockPreview() {
    SmallIconPreview(icon = SmallIconIcon.CLOCK)
}

@Preview
@Composable
private fun ChangePreview() {
    SmallIconPreview(icon = SmallIconIcon.CHANGE)
}

@Preview
@Composable
private fun CardPreview() {
    SmallIconPreview(icon = SmallIconIcon.CARD)
}

@Preview
@Composable
private fun CancelPreview() {
    SmallIconPreview(icon = SmallIconIcon.CANCEL)
}

/**
 * Each preview above passes its icon here so the PreviewBox wrapping stays the same for all of
 * them.
 */
@Composable
private fun SmallIconPreview(
    icon: SmallIconIcon,
) {
    PreviewBox {
        SmallIconView(
            icon = icon,
        )
    }
}
