/*
 * Builds the home screen's menu entries once, at construction, by picking a fixed list for the
 * region in FlavorSelector.flavor. Each entry's click lambda forwards its HomeScreenEvent to the
 * onEvent callback given to the constructor. The four UK regions get express and hazard perception
 * entries, USA and Poland get express and exam entries, and every other region gets an empty list.
 */
package app.core

import com.exam.feature.home_screen.HomeScreenEvent
import kotlinx.collections.immutable.persistentListOf

class HomeScreenItems(onEvent: (HomeScreenEvent) -> Unit) {
    /**
     * The region is read once into a val, so a later flavor change does not alter this list;
     * UsaRegion is matched by type, the others by equality.
     */
    val items: List<HomeMenuItem> = when (FlavorSelector.flavor) {
        Region.UkRegion,
        Region.UkAdiRegion,
        Region.UkCdRegion,
        Region.UkMotoRegion -> persistentListOf(
            HomeMenuItem(
                title = textOf(IconResources.express),
                icon = ItemTint.primary, background = UiColor.BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.ExpressButtonClick) }
            ),
            HomeMenuItem(
                title = textOf(IconResources.hazardPerception),
                icon = ItemTint.secondary, background = UiColor.BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.HazardPerceptionButtonClick) }
            ),
        )

        is Region.UsaRegion -> persistentListOf(
            HomeMenuItem(
                title = textOf(IconResources.express),
                icon = ItemTint.primary, background = UiColor.BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.ExpressButtonClick) }
            ),
            HomeMenuItem(
                title = textOf(Res.string.exam),
                icon = DrawableRes.examIcon, background = UiColor.BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.ExamButtonClick) }
            )
        )

        // Unlike the other regions, Poland's exam entry uses the MainBG background with a custom
        // foreground colour.
        Region.PolandRegion -> persistentListOf(
            HomeMenuItem(
                title = textOf(IconResources.express),
                icon = ItemTint.primary, background = UiColor.BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.ExpressButtonClick) }
            ),
            HomeMenuItem(
                title = textOf(Res.string.exam),
                icon = ItemTint.neutral, background = UiColor.MainBG,
                foreground = UiColor.Custom(0xFF7AA6CF),
                onClick = { onEvent(HomeScreenEvent.ExamButtonClick) }
            )
        )

        else -> persistentListOf()
    }
}
