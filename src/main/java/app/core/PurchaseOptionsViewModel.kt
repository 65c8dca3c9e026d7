/*
 * Builds the purchase options for the current region flavor and turns option clicks into a single
 * pending screen event. The flavor is read from FlavorSelector when the object is constructed. The
 * UK and USA flavors derive a shadow flag from the billing repository's premium state, Poland
 * keeps it off, and any other flavor throws during construction. Options that lead to gated
 * content send their clicks through sendAction, which swaps in a closed-mode event while the
 * shadow is on. Whoever collects action is expected to handle the event and then call clearAction.
 */
package app.core

import app.core.Region.PolandRegion
import app.core.Region.UkAdiRegion
import app.core.Region.UkCdRegion
import app.core.Region.UkMotoRegion
import app.core.Region.UkRegion
import app.core.Region.UsaRegion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The scope owns the collection of the premium-state flow. onShowShadowChange is handed to the UI
 * state unchanged, and usaStatesManager is only read when the flavor is USA.
 */
class PurchaseOptionsViewModel(
    scope: CoroutineScope,
    billingRepository: BillingRepository,
    onShowShadowChange: (Boolean) -> Unit,
    usaStatesManager: StateStore
) {
    /**
     * Holds at most one pending event, and null means there is nothing to handle. The click
     * lambdas and sendAction write it, and clearAction resets it.
     */
    private val actionFlow = MutableStateFlow<ScreenEvent2?>(null)
    /**
     * Read-only view for the screen. Because it is a StateFlow, a new collector receives the
     * pending event again until clearAction resets it.
     */
    val action: StateFlow<ScreenEvent2?> = actionFlow.asStateFlow()
    /**
     * This must stay above uiState. Kotlin initializes properties in declaration order, and the
     * option list reads this field while it is being built, so moving it below would give the
     * options an uninitialized value.
     */
    private val shadowEnabled: StateFlow<Boolean> = when (FlavorSelector.flavor) {
        // The four UK flavors share one derivation, so they all shadow options in the same way.
        UkRegion, UkAdiRegion, UkCdRegion, UkMotoRegion -> {
            // The shadow is the inverse of premium, so a premium user sees no shadow. The initial
            // value true means that until the repository emits, options are shadowed and gated
            // clicks go to closed mode.
            billingRepository.premiumState()
                .map { !it }
                .stateIn(
                    scope,
                    DispatcherHolder.started(),
                    true
                )
        }
        is UsaRegion -> {
            // This is the same derivation as the UK branch, kept as a separate case for the USA
            // flavor.
            billingRepository.premiumState()
                .map { !it }
                .stateIn(
                    scope,
                    DispatcherHolder.started(),
                    true
                )
        }
        // Poland never consults the billing repository for the shadow.
        PolandRegion -> {
            // A constant false, so on this flavor sendAction always forwards the requested event
            // and no option is shadowed.
            MutableStateFlow(false)
        }
        else -> throw IllegalStateException("Unsupported flavor: ${FlavorSelector.flavor}")
    }
    /**
     * Options are exposed as a flow of lists. For every flavor except USA, the list is built once
     * here and never changes afterwards.
     */
    val uiState: PurchaseOptionsUiState = PurchaseOptionsUiState(
        options = when (FlavorSelector.flavor) {
            // The full UK set has six options, one more than the other UK flavors because it adds
            // video practice. The exam subtitle carries the record limit and the timeout divided
            // into minutes. For example, a Defined timeout of 1800 seconds gives 30, and any other
            // timeout policy leaves that argument as an empty string. The hazard and internal
            // options write actionFlow directly and always pass a false shadow, so they open even
            // without premium.
            UkRegion -> MutableStateFlow(
                listOf(
                    PurchaseOption(
                        title = UiText.Resource(StringIds.dvsaTitle),
                        subtitle = UiText.Resource(
                            StringIds.recordsAndMinutesSubtitle,
                            listOf(
                                SessionLimits.maxRecords.toString(),
                                ((SessionLimits.timeoutPolicy as? TimerDuration.Defined)?.seconds?.div(60))
                                    ?.toString().orEmpty()
                            )
                        ),
                        iconRes = UiIllustration.Custom(DrawableRes.dvsaLogo),
                        onClick = { sendAction(ScreenEvent2.OnExamClick, "dvsa") },
                        showShadow = shadowEnabled,
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.hazardTitle),
                        subtitle = UiText.Resource(StringIds.hazardSubtitle),
                        iconRes = UiIllustration.Warning,
                        onClick = { actionFlow.value = ScreenEvent2.OnHazardExamClick },
                        showShadow = MutableStateFlow(false),
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.internalTitle),
                        subtitle = UiText.Resource(StringIds.internalSubtitle),
                        iconRes = UiIllustration.Document,
                        onClick = { actionFlow.value = ScreenEvent2.OnInternalExamClick },
                        showShadow = MutableStateFlow(false),
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.videoTitle),
                        subtitle = UiText.Resource(StringIds.videoSubtitle),
                        iconRes = UiIllustration.Video,
                        onClick = { sendAction(ScreenEvent2.OnVideoPracticeClick, "other") },
                        showShadow = shadowEnabled,
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.marathonTitle),
                        subtitle = UiText.Resource(StringIds.marathonSubtitle),
                        iconRes = UiIllustration.Medal,
                        onClick = { sendAction(ScreenEvent2.OnMarathonClick, "marathon") },
                        showShadow = shadowEnabled,
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.nonStopTitle),
                        subtitle = UiText.Resource(StringIds.nonStopSubtitle),
                        iconRes = UiIllustration.Globe,
                        onClick = { sendAction(ScreenEvent2.OnNonStopClick, "other") },
                        showShadow = shadowEnabled,
                    )
                )
            )

            // The UK flavors in this branch get the same options as the full UK set except video
            // practice, which makes five options.
            UkAdiRegion, UkCdRegion, UkMotoRegion -> MutableStateFlow(
                listOf(
                    PurchaseOption(
                        title = UiText.Resource(StringIds.dvsaTitle),
                        subtitle = UiText.Resource(
                            StringIds.recordsAndMinutesSubtitle,
                            listOf(
                                SessionLimits.maxRecords.toString(),
                                ((SessionLimits.timeoutPolicy as? TimerDuration.Defined)?.seconds?.div(60))
                                    ?.toString().orEmpty()
                            )
                        ),
                        iconRes = UiIllustration.Custom(DrawableRes.dvsaLogo),
                        onClick = { sendAction(ScreenEvent2.OnExamClick, "dvsa") },
                        showShadow = shadowEnabled,
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.hazardTitle),
                        subtitle = UiText.Resource(StringIds.hazardSubtitle),
                        iconRes = UiIllustration.Warning,
                        onClick = { actionFlow.value = ScreenEvent2.OnHazardExamClick },
                        showShadow = MutableStateFlow(false),
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.internalTitle),
                        subtitle = UiText.Resource(StringIds.internalSubtitle),
                        iconRes = UiIllustration.Document,
                        onClick = { actionFlow.value = ScreenEvent2.OnInternalExamClick },
                        showShadow = MutableStateFlow(false),
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.marathonTitle),
                        subtitle = UiText.Resource(StringIds.marathonSubtitle),
                        iconRes = UiIllustration.Medal,
                        onClick = { sendAction(ScreenEvent2.OnMarathonClick, "marathon") },
                        showShadow = shadowEnabled,
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.nonStopTitle),
                        subtitle = UiText.Resource(StringIds.nonStopSubtitle),
                        iconRes = UiIllustration.Globe,
                        onClick = { sendAction(ScreenEvent2.OnNonStopClick, "other") },
                        showShadow = shadowEnabled,
                    )
                )
            )

            is UsaRegion -> usaStatesManager.state.map { statesFlow ->
                listOf(
                    PurchaseOption(
                        title = UiText.Resource(ErrorStringIds.examTitle),
                        subtitle = if (SessionLimits.timeoutPolicy != null) {
                            // The USA list is rebuilt each time usaStatesManager.state emits,
                            // always with the same four options and no hazard option. This
                            // subtitle is chosen whenever timeoutPolicy is non-null. A non-null
                            // policy that is not Defined still lands here, with an empty minutes
                            // argument.
                            UiText.Resource(
                                StringIds.recordsAndMinutesSubtitle,
                                listOf(
                                    SessionLimits.maxRecords.toString(),
                                    ((SessionLimits.timeoutPolicy as? TimerDuration.Defined)?.seconds?.div(60))
                                        ?.toString().orEmpty()
                                )
                            )
                        } else {
                            // With no timeout policy at all, the subtitle carries only the record
                            // limit.
                            UiText.Resource(
                                StringIds.recordsSubtitle,
                                listOf(SessionLimits.maxRecords.toString())
                            )
                        },
                        iconRes = UiIllustration.Warning,
                        onClick = { sendAction(ScreenEvent2.OnExamClick, "dvsa") },
                        showShadow = shadowEnabled,
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.internalTitle),
                        subtitle = UiText.Resource(StringIds.internalSubtitle),
                        iconRes = UiIllustration.Document,
                        onClick = { actionFlow.value = ScreenEvent2.OnInternalExamClick },
                        showShadow = MutableStateFlow(false),
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.marathonTitle),
                        subtitle = UiText.Resource(StringIds.marathonSubtitle),
                        iconRes = UiIllustration.Medal,
                        onClick = { sendAction(ScreenEvent2.OnMarathonClick, "marathon") },
                        showShadow = shadowEnabled,
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.nonStopTitle),
                        subtitle = UiText.Resource(StringIds.nonStopSubtitle),
                        iconRes = UiIllustration.Globe,
                        onClick = { sendAction(ScreenEvent2.OnNonStopClick, "other") },
                        showShadow = shadowEnabled,
                    )
                )
            }

            // Poland uses four options with a records-only exam subtitle and the fallback type
            // "exam". Since its shadow is constantly false, every click here forwards its primary
            // event.
            PolandRegion -> MutableStateFlow(
                listOf(
                    PurchaseOption(
                        title = UiText.Resource(ErrorStringIds.examTitle),
                        subtitle = UiText.Resource(
                            StringIds.recordsSubtitle,
                            listOf(SessionLimits.maxRecords.toString())
                        ),
                        iconRes = UiIllustration.Custom(CommonDrawableRes.examIcon),
                        onClick = { sendAction(ScreenEvent2.OnExamClick, "exam") },
                        showShadow = shadowEnabled,
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.internalTitle),
                        subtitle = UiText.Resource(StringIds.internalSubtitle),
                        iconRes = UiIllustration.Document,
                        onClick = { actionFlow.value = ScreenEvent2.OnInternalExamClick },
                        showShadow = MutableStateFlow(false),
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.marathonTitle),
                        subtitle = UiText.Resource(StringIds.marathonSubtitle),
                        iconRes = UiIllustration.Medal,
                        onClick = { sendAction(ScreenEvent2.OnMarathonClick, "marathon") },
                        showShadow = shadowEnabled,
                    ),
                    PurchaseOption(
                        title = UiText.Resource(StringIds.nonStopTitle),
                        subtitle = UiText.Resource(StringIds.nonStopSubtitle),
                        iconRes = UiIllustration.Globe,
                        onClick = { sendAction(ScreenEvent2.OnNonStopClick, "other") },
                        showShadow = shadowEnabled,
                    )
                )
            )

            else -> throw IllegalStateException("Unsupported flavor: ${FlavorSelector.flavor}")
        },
        showShadow = onShowShadowChange
    )

    /**
     * The collector should call this after handling an event. A StateFlow ignores a value equal to
     * the one it already holds, so if the event were left in place, a repeat click on the same
     * option would not be seen.
     */
    fun clearAction() {
        // Setting null also stops the same event from being replayed to a collector that
        // subscribes later.
        actionFlow.value = null
    }

    // While the shadow is on, the closed-mode event replaces the requested one
    private fun sendAction(primary: ScreenEvent2, fallbackType: String) {
        // This reads the shadow's current value at click time, not when the option was built, so a
        // change in premium state takes effect on the very next click.
        actionFlow.value = if (shadowEnabled.value) {
            // The string chooses the closed-mode variant. It is "dvsa" for the exam, "marathon"
            // for marathon, "exam" for the Polish exam, and "other" for video practice and
            // non-stop.
            ScreenEvent2.OnClosedModeClick(fallbackType)
        } else {
            // This branch is reached only while the shadow is off, which on the UK and USA flavors
            // means the premium state has emitted true.
            primary
        }
    }
}
