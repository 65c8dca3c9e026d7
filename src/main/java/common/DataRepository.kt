package common

import android.content.Context
import java.io.File

/** The offline media of the older screens (test builds): prepares the folder videos download to. */
object DataRepository {
    fun initialize(ctx: Context) {
        File(ctx.filesDir, "pl_videos").mkdirs()
    }
}
