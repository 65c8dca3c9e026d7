/*
 * Keeps the user's chosen state code in a StateFlow backed by private shared preferences. The flow
 * starts from the saved value, or Texas when nothing is saved. saveState updates the flow first
 * and then writes the enum name back. The remaining methods convert between display names,
 * StateCode values and StateItem rows.
 */
package app.core

import android.content.Context
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class StateStore(
    private val ctx: Context
) {
    /**
     * loadSavedState runs while this property initializes, so preferences are read during
     * construction; ctx is a constructor property and is already set.
     */
    private val _state = MutableStateFlow(loadSavedState() ?: StateCode.Texas)
    val state: StateFlow<StateCode> = _state.asStateFlow()
    fun loadSavedState(): StateCode? {
        val prefs = ctx.getSharedPreferences("usa", Context.MODE_PRIVATE)
        // An absent key returns null, so the initializer falls back to Texas instead of the
        // getString default.
        if (!prefs.contains("state")) return null
        val name = prefs.getString("state", StateCode.Texas.name)
        // The stored text is a StateCode name written by saveState, for example "NewYork"; valueOf
        // throws IllegalArgumentException for any name that matches no constant.
        return StateCode.valueOf(name!!)
    }
    /**
     * Builds a new fixed list on each call. available is true only for California, Florida, New
     * York and Texas, the same four names that stateFromName and getStateInfo handle.
     */
    fun allStates(): List<StateItem> {
        return listOf(
            StateItem("Alabama", false, "AL"),
            StateItem("Alaska", false, "AK"),
            StateItem("Arizona", false, "AZ"),
            StateItem("Arkansas", false, "AR"),
            StateItem("California", true, "CA"),
            StateItem("Colorado", false, "CO"),
            StateItem("Connecticut", false, "CT"),
            StateItem("Delaware", false, "DE"),
            StateItem("District of Columbia", false, "DC"),
            StateItem("Florida", true, "FL"),
            StateItem("Georgia", false, "GA"),
            StateItem("Hawaii", false, "HI"),
            StateItem("Idaho", false, "ID"),
            StateItem("Illinois", false, "IL"),
            StateItem("Indiana", false, "IN"),
            StateItem("Iowa", false, "IA"),
            StateItem("Kansas", false, "KS"),
            StateItem("Kentucky", false, "KY"),
            StateItem("Louisiana", false, "LA"),
            StateItem("Maine", false, "ME"),
            StateItem("Montana", false, "MT"),
            StateItem("Nebraska", false, "NE"),
            StateItem("Nevada", false, "NV"),
            StateItem("New Hampshire", false, "NH"),
            StateItem("New Jersey", false, "NJ"),
            StateItem("New Mexico", false, "NM"),
            StateItem("New York", true, "NY"),
            StateItem("North Carolina", false, "NC"),
            StateItem("North Dakota", false, "ND"),
            StateItem("Ohio", false, "OH"),
            StateItem("Oklahoma", false, "OK"),
            StateItem("Oregon", false, "OR"),
            StateItem("Maryland", false, "MD"),
            StateItem("Massachusetts", false, "MA"),
            StateItem("Michigan", false, "MI"),
            StateItem("Minnesota", false, "MN"),
            StateItem("Mississippi", false, "MS"),
            StateItem("Missouri", false, "MO"),
            StateItem("Pennsylvania", false, "PA"),
            StateItem("Rhode Island", false, "RI"),
            StateItem("South Carolina", false, "SC"),
            StateItem("South Dakota", false, "SD"),
            StateItem("Tennessee", false, "TN"),
            StateItem("Texas", true, "TX"),
            StateItem("Utah", false, "UT"),
            StateItem("Vermont", false, "VT"),
            StateItem("Virginia", false, "VA"),
            StateItem("Washington", false, "WA"),
            StateItem("West Virginia", false, "WV"),
            StateItem("Wisconsin", false, "WI"),
            StateItem("Wyoming", false, "WY"),
        )
    }
    /**
     * Matches the display name exactly, including case, so "texas", "TX" or "Ohio" all give null.
     */
    fun stateFromName(name: String): StateCode? {
        return when (name) {
            "Texas" -> StateCode.Texas
            "Florida" -> StateCode.Florida
            "New York" -> StateCode.NewYork
            "California" -> StateCode.California
            else -> null
        }
    }
    /**
     * Because this when is an expression with no else branch, it must cover every StateCode
     * constant. The rows it returns equal the matching allStates entries, since StateItem is a
     * data class.
     */
    fun getStateInfo(stateEnum: StateCode): StateItem {
        return when (stateEnum) {
            StateCode.Texas -> StateItem("Texas", true, "TX")
            StateCode.Florida -> StateItem("Florida", true, "FL")
            StateCode.NewYork -> StateItem("New York", true, "NY")
            StateCode.California -> StateItem("California", true, "CA")
        }
    }
    /**
     * Collectors see the new value before the preference write. edit applies the write
     * asynchronously by default, and it stores the enum name, such as NewYork, rather than the
     * display name.
     */
    fun saveState(stateEnum: StateCode) {
        _state.value = stateEnum
        ctx.getSharedPreferences("usa", Context.MODE_PRIVATE)
            .edit {
                putString("state", stateEnum.name)
            }
    }
}

/** A US state: its name, whether the app has its questions, and its postal code. */
data class StateItem(val name: String, val available: Boolean, val code: String)
