package common

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import org.fenromex.pdd.data.billing.Sku

/** The older purchase screen's choice: the product to buy (the full version for life at first). */
class BuyScreenViewModel : ViewModel() {
    var selectedSku: Sku by mutableStateOf(SkuRepository.findSku(BillingProvider.FULL_VERSION))
}
