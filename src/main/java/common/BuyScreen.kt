/*
 * Draws a stateless purchase page: the caller owns the chosen product and the loading flag, and
 * each tap goes back through a callback. Three product rows come from one list, the buy button
 * acts on whatever the caller passes as selectedSku, and a spinner can sit over the scrolled
 * column.
 */
package common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.fenromex.pdd.data.billing.Sku
import ray.prawo_jazdy.R

/**
 * The older purchase screen: the full version for life, for a week or for a month with their
 * prices (the price experiment's when [expPartner]), the chosen one to buy, restore and support.
 */
@Composable
fun BuyScreen(
    oneTimeCost: String,
    weekCost: String,
    monthCost: String,
    oneTimeCostExp: String,
    weekCostExp: String,
    monthCostExp: String,
    oneTimeSku: Sku,
    weekSku: Sku,
    monthSku: Sku,
    selectedSku: Sku,
    isLoading: Boolean,
    devTools: Boolean,
    expPartner: Boolean,
    expButtons: Boolean,
    onPurchase: () -> Unit,
    onClose: () -> Unit,
    onSkuSelected: (Sku) -> Unit,
    onSync: () -> Unit,
    onSupport: () -> Unit,
    onTrackEvent: () -> Unit,
) {
    // Keyed on Unit, so onTrackEvent fires once when the screen enters composition, not on each
    // recomposition caused by a new selection or loading flag.
    LaunchedEffect(Unit) { onTrackEvent() }
    // Each row pairs a product, its label and the price shown; expPartner swaps all three prices
    // for the experiment's, so weekCostExp is shown instead of weekCost.
    val options = listOf(
        Triple(oneTimeSku, R.string.buy_exam_one_time, if (expPartner) oneTimeCostExp else oneTimeCost),
        Triple(weekSku, R.string.buy_exam_week, if (expPartner) weekCostExp else weekCost),
        Triple(monthSku, R.string.buy_exam_month, if (expPartner) monthCostExp else monthCost),
    )
    // A Box lets the progress indicator be centred above the column instead of being placed in its
    // flow.
    Box(Modifier.fillMaxSize().background(MaterialTheme.colors.background)) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.buy_exam_title), style = MaterialTheme.typography.h6, modifier = Modifier.weight(1f))
                TextButton(onClick = onClose) { Text(stringResource(R.string.buy_exam_close)) }
            }
            // expButtons changes only this line of text; the rows and buttons below are the same
            // either way.
            Text(stringResource(if (expButtons) R.string.buy_exam_prize_ended else R.string.buy_exam_text))
            options.forEach { (sku, name, price) ->
                Row(
                    Modifier.fillMaxWidth().clickable { onSkuSelected(sku) }.padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Selection is by equality with selectedSku; the row and the radio both only
                    // call onSkuSelected, so the mark moves once the caller passes the new product
                    // back.
                    RadioButton(selected = sku == selectedSku, onClick = { onSkuSelected(sku) })
                    Text(stringResource(name), modifier = Modifier.weight(1f))
                    Text(price)
                }
                // The product id under its row, only when devTools is set.
                if (devTools) Text(sku.id, style = MaterialTheme.typography.caption)
            }
            Button(onClick = onPurchase, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.buy_exam_buy)) }
            TextButton(onClick = onSync, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.buy_exam_restore)) }
            TextButton(onClick = onSupport, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.email_write_to_us)) }
        }
        // The spinner is drawn over the content without disabling it, so the buttons stay
        // clickable while loading.
        if (isLoading) CircularProgressIndicator(Modifier.align(Alignment.Center))
    }
}
