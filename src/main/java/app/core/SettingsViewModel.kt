/*
 * Builds the settings list for an about-app section and rebuilds it whenever the billing product
 * groups or the app-info enabled flag change. The list lives in a private MutableStateFlow exposed
 * through state, and each item's click only forwards a SettingsEvent to onEvent.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn

class SettingsViewModel(
    billingRepository: BillingRepository,
    appInfo: AppInfo,
    scope: CoroutineScope,
    private val onEvent: (SettingsEvent) -> Unit,
) {
    /**
     * Starts with both optional entries off, so until the combined flows emit, the list holds only
     * rate, write-to-us and share.
     */
    private val items = MutableStateFlow(
        value = buildItems(
            subscriptionsEnabled = false,
            developerSettingsEnabled = false,
        ),
    )

    val state: SettingsGroupSectionInfo = SettingsGroupSectionInfo(
        title = UiText.Resource(AboutAppStrings.aboutAppTitle),
        settings = items,
    )

    init {
        // combine emits only after both source flows have emitted once, then on every later
        // change; launchIn keeps collecting until scope is cancelled.
        combine(
            flow = billingRepository.productGroups(),
            flow2 = appInfo.enabledFlow(),
        ) { settingsMap, appInfoEnabled ->
            val subscriptionsEnabled = settingsMap.isNotEmpty() &&
                    settingsMap.values.any { it.settings.isNotEmpty() }
            // Each emission replaces the whole list. Subscriptions need at least one group with
            // non-empty settings, so groups that are all empty keep that entry hidden; one group
            // with settings and appInfo disabled gives four items, manage subscription first.
            items.value = buildItems(
                subscriptionsEnabled = subscriptionsEnabled,
                developerSettingsEnabled = appInfoEnabled,
            )
        }
            .launchIn(scope)
    }

    /**
     * Order is fixed: manage subscription, then developer settings, then the three always-present
     * entries; only the first two carry accented icons.
     */
    private fun buildItems(
        subscriptionsEnabled: Boolean,
        developerSettingsEnabled: Boolean,
    ): List<SettingInfo> = mutableListOf<SettingInfo>().apply {
        if (subscriptionsEnabled) {
            add(
                element = SettingInfo(
                    title = UiText.Resource(AboutAppStrings.manageSubscription),
                    iconRes = DrawableRes.manageSubscription,
                    accentPrimaryIcon = true,
                    onClick = {
                        onEvent(SettingsEvent.ManageSubscriptionClick)
                    }
                )
            )
        }
        if (developerSettingsEnabled) {
            add(
                element = SettingInfo(
                    title = UiText.Literal("Developer settings"),
                    iconRes = DrawableRes.developerSettings,
                    accentPrimaryIcon = true,
                    onClick = {
                        onEvent(SettingsEvent.DeveloperSettingsClick)
                    }
                )
            )
        }
        add(
            element = SettingInfo(
                title = UiText.Resource(AboutAppStrings.rateTheApp),
                iconRes = AppIcons.rateTheApp,
                accentPrimaryIcon = false,
                onClick = {
                    onEvent(SettingsEvent.RateTheAppClick)
                }
            )
        )

        add(
            element = SettingInfo(
                title = UiText.Resource(AboutAppStrings.writeToUs),
                iconRes = AppIcons.writeToUs,
                accentPrimaryIcon = false,
                onClick = {
                    onEvent(SettingsEvent.WriteToUsClick)
                }
            )
        )

        add(
            element = SettingInfo(
                title = UiText.Resource(ErrorStringIds.shareTheApp),
                iconRes = AppIcons.shareTheApp,
                accentPrimaryIcon = false,
                onClick = {
                    onEvent(SettingsEvent.ShareTheAppClick)
                }
            )
        )
    }
}
