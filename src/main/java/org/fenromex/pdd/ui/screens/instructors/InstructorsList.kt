/*
 * Loads the instructor list from a bundled JSON asset and shows it under an address field.
 * Instructor.load parses the whole file into a list that keeps the file's order. InstructorsList
 * only displays the items it is given and reports each edit of the field through onAddressChanged.
 * Any filtering, and the address being held, are the caller's job.
 */
package org.fenromex.pdd.ui.screens.instructors

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.core.TopBar
import org.json.JSONArray
import ray.prawo_jazdy.R

/** A driving instructor of the list shipped in assets/instructors.json. */
data class Instructor(val name: String, val address: String, val phone: String) {
    companion object {
        fun load(ctx: Context): List<Instructor> {
            // Reads the whole asset as text in one go, and use closes the reader whether or not
            // reading succeeds. A missing file or malformed JSON throws.
            val json = JSONArray(ctx.assets.open("instructors.json").bufferedReader().use { it.readText() })
            return List(json.length()) { i ->
                val item = json.getJSONObject(i)
                // Every field must be present, since getString throws JSONException otherwise, so
                // one bad entry fails the whole load. For example,
                // [{"name":"A","address":"B","phone":"C"}] gives one Instructor(A, B, C).
                Instructor(item.getString("name"), item.getString("address"), item.getString("phone"))
            }
        }
    }
}

/** The instructors ([items]) whose address holds the typed [address], the address field and the back arrow. */
@Composable
fun InstructorsList(items: List<Instructor>, address: String, onAddressChanged: (String) -> Unit, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        TopBar(stringResource(R.string.instructors_title), onBackClick = onBack)
        // Controlled field: it shows address as passed in, so typed text appears only once the
        // caller feeds the new value back.
        OutlinedTextField(
            value = address,
            onValueChange = onAddressChanged,
            label = { Text(stringResource(R.string.instructors_address)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
        // The notice appears above the list, which still takes the remaining height but has no
        // rows.
        if (items.isEmpty()) {
            Text(stringResource(R.string.instructors_none), Modifier.padding(16.dp))
        }
        LazyColumn(Modifier.fillMaxSize()) {
            items(items) { instructor ->
                Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                    Text(instructor.name, style = MaterialTheme.typography.subtitle1)
                    Text(instructor.address, style = MaterialTheme.typography.body2)
                    Text(instructor.phone, style = MaterialTheme.typography.body2)
                }
            }
        }
    }
}
