package common

import android.app.Activity
import android.content.Context

/** The screen as a context (the older screens' getContext(this)). */
fun getContext(activity: Activity): Context = activity
