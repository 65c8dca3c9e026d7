package common

import android.content.Context
import android.widget.Toast

/** A toast with a title line above its text. */
object TitledToast {
    fun show(ctx: Context, titleRes: Int, textRes: Int) {
        Toast.makeText(ctx, ctx.getString(titleRes) + "\n" + ctx.getString(textRes), Toast.LENGTH_LONG).show()
    }
}
