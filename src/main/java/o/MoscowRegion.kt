package o

import java.util.TimeZone

/** Whether the device seems to be in the Moscow region: its time zone is Moscow's. */
object MoscowRegion {
    fun isMoscow(): Boolean = TimeZone.getDefault().id == "Europe/Moscow"
}
