package org.fenromex.pdd.data.items.fines

import android.content.Context
import app.core.AppUtils
import com.google.gson.Gson

// The fines (KoAP) data of the lite flavour's question hints, as read by KoapHelper with Gson.
// The data itself (assets other/Fines, other/FineHints) belongs to that flavour and is not shipped.

/** A fine: its KoAP article and text, and the [property] text that replaces it where set. */
class FineItem(
    @JvmField val KoAP: String?,
    @JvmField val Text: String?,
    private val property: Property?,
) {
    fun getProperty(context: Context): Property? = property
}

class Property(@JvmField val text: String?)

/** The hints file: for each ticket (numbered from 0) its questions (from 0) and their KoAP article. */
class TicketKoapMain(val tickets: Array<TicketKoap>?)

class TicketKoap(val ticket: Int, val questions: Array<QuestionKoAP>)

class QuestionKoAP(val question: Int, val koap: String?)

object Data {
    /** The fines list (asset other/Fines, a JSON array of FineItem). */
    @JvmStatic
    fun readFines(context: Context): Array<FineItem> =
        Gson().fromJson(AppUtils.readAssetText(context.assets, "other/Fines"), Array<FineItem>::class.java)
}
