package app.core

import com.exam.feature.home_screen.HomeScreenEvent

/**
 * The guide tiles under the main menu: the road signs, and for the UK flavours the driving licence
 * guide (the licence checklist).
 */
class DrivingStatsSection(onEvent: (HomeScreenEvent) -> Unit) {
    val result: List<HomeMenuItem> = buildList {
        add(
            HomeMenuItem(
                title = textOf(R.string.home_road_signs),
                icon = R.drawable.ic_home_road_signs,
                background = UiColor.BrandColorSecondary,
                onClick = { onEvent(HomeScreenEvent.RoadSignsButtonClick) },
            )
        )
        when (FlavorSelector.flavor) {
            Region.UkRegion, Region.UkAdiRegion, Region.UkCdRegion, Region.UkMotoRegion -> add(
                HomeMenuItem(
                    title = textOf(R.string.home_license_guide),
                    icon = R.drawable.ic_home_license_guide,
                    background = UiColor.BrandColorSecondary,
                    onClick = { onEvent(HomeScreenEvent.DrivingLicenseGuideButtonClick) },
                )
            )

            else -> Unit
        }
    }
}
