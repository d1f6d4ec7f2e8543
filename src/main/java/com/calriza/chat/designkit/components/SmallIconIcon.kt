/*
 * Lists the small icons a component can show, one constant each.
 */
package com.calriza.chat.designkit.components

enum class SmallIconIcon {
    CANCEL,
    CARD,
    CHANGE,
    CLOCK,
    COMMENT,
    EMOJI_PARTY,
    EMOJI_SAD,
    INVITE,
    LIKE,
    MESSAGE,
    RATING,
    SUBSCRIBER,
    VACATION
}
