/*
 * Builds the home screen menu entries once, choosing the set from the build flavor's region. Each
 * entry's click forwards one fixed HomeScreenEvent to the callback passed in. Poland and the three
 * UK variant regions get five entries, starting with highway code. UsaRegion types get the same
 * entries without highway code. UkRegion gets six entries, with a labelled favorites entry second.
 * Any other region gets an empty list. Every entry uses BrandColorPrimary, and each list's order
 * is the order callers receive.
 */
package app.core

import com.exam.feature.home_screen.HomeScreenEvent

/**
 * Every click lambda captures onEvent, so no event is sent until an item is clicked, and each
 * click sends exactly one event.
 */
class HomeActionList(onEvent: (HomeScreenEvent) -> Unit) {

    /**
     * The flavor is read only while the object is constructed, and the list is never recomputed
     * afterward. A new HomeActionList is needed to reflect a different region.
     */
    val actions: List<HomeMenuItem> = when (FlavorSelector.flavor) {
        // These four regions are matched by equality. UsaRegion below uses an is check, so any
        // instance of that type matches it.
        Region.PolandRegion,
        Region.UkAdiRegion,
        Region.UkMotoRegion,
        Region.UkCdRegion -> listOf(
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.highwayCode),
                tint = ItemTint.highwayCode,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.HighwayCodeClick) },
            ),
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.drivingPractice),
                tint = ItemTint.drivingPractice,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.DrivingPracticeButtonClick) },
            ),
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.marathon),
                tint = ItemTint.marathon,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.MarathonButtonClick) },
            ),
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.quiz),
                tint = ItemTint.quiz,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.QuizButtonClick) },
            ),
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.mistakes),
                tint = ItemTint.mistakes,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.MistakesButtonClick) },
            ),
        )

        is Region.UsaRegion -> listOf(
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.drivingPractice),
                tint = ItemTint.drivingPractice,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.DrivingPracticeButtonClick) },
            ),
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.marathon),
                tint = ItemTint.marathon,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.MarathonButtonClick) },
            ),
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.quiz),
                tint = ItemTint.quiz,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.QuizButtonClick) },
            ),
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.mistakes),
                tint = ItemTint.mistakes,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.MistakesButtonClick) },
            ),
        )

        // UkRegion is matched separately from the three UK variant regions. It is the only branch
        // that includes favorites, and the only entry with a label as well as an icon. Changing
        // one UK list does not change the other.
        Region.UkRegion -> listOf(
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.highwayCode),
                tint = ItemTint.highwayCode,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.HighwayCodeClick) },
            ),
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.favorites),
                label = ClassReferences.textOf(IconResources.favoritesSubtitle),
                tint = ItemTint.favorites,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.FavoritesButtonClick) },
            ),
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.drivingPractice),
                tint = ItemTint.drivingPractice,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.DrivingPracticeButtonClick) },
            ),
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.marathon),
                tint = ItemTint.marathon,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.MarathonButtonClick) },
            ),
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.quiz),
                tint = ItemTint.quiz,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.QuizButtonClick) },
            ),
            HomeMenuItem(
                icon = ClassReferences.textOf(IconResources.mistakes),
                tint = ItemTint.mistakes,
                primaryColor = BrandColorPrimary,
                onClick = { onEvent(HomeScreenEvent.MistakesButtonClick) },
            ),
        )

        else -> emptyList()
    }
}
