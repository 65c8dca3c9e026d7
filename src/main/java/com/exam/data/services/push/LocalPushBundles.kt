package com.exam.data.services.push

import android.os.Bundle

fun LocalPushType.toBundle(): Bundle {
    val bundle = Bundle()
    // Stores only the id under "local_push_type". fromBundle reads that key back.
    bundle.putInt("local_push_type", this@toBundle.id)
    return bundle
}

fun Bundle.fromBundle(): LocalPushType? {
    // A missing key reads as 0, which gives null.
    return LocalPushType.fromId(id = getInt("local_push_type", 0))
}

/** The bundle helpers in the static form that ExamNotifier and PushIntentState call. */
object LocalPushBundles {
    fun toBundle(type: LocalPushType): Bundle = type.toBundle()

    fun fromBundle(bundle: Bundle): LocalPushType? = bundle.fromBundle()
}
