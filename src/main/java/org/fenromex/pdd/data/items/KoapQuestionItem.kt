package org.fenromex.pdd.data.items

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A traffic-police (DPS) fines question: its text, answers and the index of the right one. */
@Parcelize
data class KoapQuestionItem(val question: String, val answers: List<String>, val rightAnswer: Int) : Parcelable
