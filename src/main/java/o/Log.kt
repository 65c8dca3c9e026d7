package o

import common.AppLog

/** The older code's one-line log. */
fun log(message: String) = AppLog.log(message)
