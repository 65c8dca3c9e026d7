package com.exam.feature.result.presentation.popups.custdev

/** What the survey popup does after an answer. */
sealed interface CustDevResultEffect {
    /** The answer needs nothing more: the popup closes. */
    data class Close(val answer: String) : CustDevResultEffect

    /** The answer comes with a reply (its button's url field in the remote config), shown as the popup closes. */
    data class Message(val answer: String, val text: String) : CustDevResultEffect
}
