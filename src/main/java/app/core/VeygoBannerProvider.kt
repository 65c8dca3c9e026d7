package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The learner driver insurance banner, offered in the Pro (UK) flavour only, in English like the
 * partner's page it opens; its button calls [onSuccess].
 */
class VeygoBannerProvider(isPro: Boolean, onSuccess: () -> Unit) {
    val result: StateFlow<CustDevBannerInfo?> = MutableStateFlow(
        if (isPro) CustDevBannerInfo(
            title = "Learner Driver Insurance",
            subtitle = "Practise in a family member's car",
            buttonText = "Get a quote",
            onClick = onSuccess,
        ) else null
    )
}
