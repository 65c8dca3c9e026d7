package com.exam.feature.home_screen

import android.app.Activity
import com.exam.data.remote_config.RemoteConfig
import com.google.android.play.core.review.ReviewManager

/**
 * Data objects and data classes compare by value. That equality decides whether the events
 * StateFlow treats a new event as a change.
 */
sealed interface HomeScreenEvent {
    data object StatisticsClick : HomeScreenEvent
    data object ExamButtonClick : HomeScreenEvent
    /**
     * Lambdas compare by reference, so events wrapping different lambdas are never equal. The
     * callback launches the prepared review flow from the activity that handles the event.
     */
    data class LaunchReviewFlow(val launch: (Activity) -> Unit) : HomeScreenEvent
    data object HazardPerceptionButtonClick : HomeScreenEvent
    data object RoadSignsButtonClick : HomeScreenEvent
    data object FavoritesButtonClick : HomeScreenEvent
    data object MistakesButtonClick : HomeScreenEvent
    data object MarathonButtonClick : HomeScreenEvent
    data object ExpressButtonClick : HomeScreenEvent
    /**
     * The callback must handle a null ReviewManager.
     */
    data class PrepareReviewManagerRequest(val request: (ReviewManager?) -> Unit) : HomeScreenEvent
    data object BottomNavigationShareClick : HomeScreenEvent
    data object DailyStreakClick : HomeScreenEvent
    data object DrivingLicenseGuideButtonClick : HomeScreenEvent
    data class CustDevBannerClick(val bannerData: RemoteConfig.MainBannerData) : HomeScreenEvent
    data object DrivingPracticeButtonClick : HomeScreenEvent
    data object LearningSectionClick : HomeScreenEvent
    data object HighwayCodeClick : HomeScreenEvent
    data object QuizButtonClick : HomeScreenEvent
    data object VeygoBannerClick : HomeScreenEvent
}
