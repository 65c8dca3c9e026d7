/*
 * Holds a feature's icon, title and description, with EMPTY giving a ready-made default.
 */
package app.core

import androidx.annotation.DrawableRes

/**
 * Information about a feature: icon, title and description
 */
data class FeatureInfo(
    @param:DrawableRes val icon: Int,
    val title: UiText,
    val description: UiText
) {
    companion object {
        /**
         * Default instance built from fixed drawable and string resources.
         */
        val EMPTY = FeatureInfo(
            icon = R.drawable.ic_feature,
            title = UiText.Resource(R.string.feature_title),
            description = UiText.Resource(R.string.feature_description)
        )
    }
}
