package o

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import org.fenromex.pdd.ui.screens.instructors.Instructor

/** The instructors screen: the address the user types and the instructors at it (all while it is empty). */
class InstructorsViewModel(app: Application) : AndroidViewModel(app) {
    private val all = Instructor.load(app)

    var state by mutableStateOf("")
        private set

    val items: List<Instructor>
        get() = all.filter { it.address.contains(state.trim(), ignoreCase = true) }

    fun onAddressChanged(address: String) {
        state = address
    }
}
