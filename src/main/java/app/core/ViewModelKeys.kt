/*
 * Each object returns the fully qualified class name of one view model as a plain string. The
 * JvmStatic annotation lets Java code call provide() on the object directly, without going through
 * INSTANCE. The strings are not checked against any class at compile time, so a view model that is
 * renamed or moved to another package needs its string updated by hand, or the lookup by that name
 * finds nothing.
 */
package app.core

// The keys of the component's view models: the class name that hilt's view-model factory looks each one up by.

object ChecklistViewModelKey { @JvmStatic fun provide() = "com.exam.feature.checklist.presentation.listscreen.ChecklistViewModel" }
/**
 * The string joins the package path and the simple class name exactly; both parts must match the
 * declared class.
 */
object CurrentStageQuestionViewModelKey { @JvmStatic fun provide() = "com.exam.feature.checklist.presentation.questionpopup.CurrentStageQuestionViewModel" }
object ChooseTestScreenViewModelKey { @JvmStatic fun provide() = "com.exam.feature.choose_test.presentation.ChooseTestScreenViewModel" }
object ExpressViewModelKey { @JvmStatic fun provide() = "com.exam.feature.express.presentation.ExpressViewModel" }
object ClipsScreenViewModelKey { @JvmStatic fun provide() = "com.exam.feature.hazard_perception.presentation.clips.ClipsScreenViewModel" }
object TestScreenViewModelKey { @JvmStatic fun provide() = "com.exam.feature.hazard_perception.presentation.test.TestScreenViewModel" }
object HomeScreenViewModelKey { @JvmStatic fun provide() = "com.exam.feature.home_screen.HomeScreenViewModel" }
object InternalExamSetupViewModelKey { @JvmStatic fun provide() = "com.exam.feature.internal_exam.presentation.InternalExamSetupViewModel" }
object ChooseDateViewModelKey { @JvmStatic fun provide() = "com.exam.feature.learning_plan.presentation.screens.choosedate.ChooseDateViewModel" }
/**
 * A view model in a nested package still needs its full dotted path, here one level below
 * choosedate.
 */
object ResetProgressViewModelKey { @JvmStatic fun provide() = "com.exam.feature.learning_plan.presentation.screens.choosedate.resetprogress.ResetProgressViewModel" }
object PlanScreenViewModelKey { @JvmStatic fun provide() = "com.exam.feature.learning_plan.presentation.screens.plan.PlanScreenViewModel" }
object EmailInputViewModelKey { @JvmStatic fun provide() = "com.exam.feature.onboarding.screens.email.EmailInputViewModel" }
object BuyPremiumViewModelKey { @JvmStatic fun provide() = "com.exam.feature.paywall.presentation.buy.BuyPremiumViewModel" }
object TrialScreenViewModelKey { @JvmStatic fun provide() = "com.exam.feature.paywall.presentation.trial.main.TrialScreenViewModel" }
/**
 * Each object holds only a constant, so calling provide() repeatedly always returns the same
 * string.
 */
object SearchScreenViewModelKey { @JvmStatic fun provide() = "com.exam.feature.quiz.screens.search.SearchScreenViewModel" }
object ResultViewModelKey { @JvmStatic fun provide() = "com.exam.feature.result.presentation.ResultViewModel" }
object CustDevResultViewModelKey { @JvmStatic fun provide() = "com.exam.feature.result.presentation.popups.custdev.CustDevResultViewModel" }
object ChooseStateViewModelKey { @JvmStatic fun provide() = "com.exam.feature.services.changestate.presentation.ChooseStateViewModel" }
object AboutAppViewModelKey { @JvmStatic fun provide() = "com.exam.feature.settings.presentation.screens.aboutapp.AboutAppViewModel" }
object EditProfileScreenViewModelKey { @JvmStatic fun provide() = "com.exam.feature.settings.presentation.screens.editprofile.EditProfileScreenViewModel" }
/**
 * The package path includes the sections segment; dropping any segment yields a name that no class
 * carries.
 */
object MainScreenViewModelKey { @JvmStatic fun provide() = "com.exam.feature.settings.presentation.screens.main.sections.MainScreenViewModel" }
object PushSettingsViewModelKey { @JvmStatic fun provide() = "com.exam.feature.settings.presentation.screens.settingschange.PushSettingsViewModel" }
object TestSettingsViewModelKey { @JvmStatic fun provide() = "com.exam.feature.settings.presentation.screens.settingschange.TestSettingsViewModel" }
object ThemeSettingsViewModelKey { @JvmStatic fun provide() = "com.exam.feature.settings.presentation.screens.settingschange.ThemeSettingsViewModel" }
/**
 * The next three dev screens live in packages nested under dev, and each has its own segment.
 */
object DevSettingsViewModelKey { @JvmStatic fun provide() = "com.exam.feature.settings.presentation.screens.settingschange.dev.DevSettingsViewModel" }
object DevChangeLeaderboardUserIdViewModelKey { @JvmStatic fun provide() = "com.exam.feature.settings.presentation.screens.settingschange.dev.leaderboardid.DevChangeLeaderboardUserIdViewModel" }
object DevPremiumStatusViewModelKey { @JvmStatic fun provide() = "com.exam.feature.settings.presentation.screens.settingschange.dev.premium.DevPremiumStatusViewModel" }
object StatisticsScreenViewModelKey { @JvmStatic fun provide() = "com.exam.feature.statistics.StatisticsScreenViewModel" }
/**
 * The last three keys use a different root package from the rest, so the keys are not tied to a
 * single package prefix.
 */
object DevChooseVariationViewModelKey { @JvmStatic fun provide() = "org.fenromex.pdd.ui.screens.choosevariation.DevChooseVariationViewModel" }
object InfoPopupViewModelKey { @JvmStatic fun provide() = "org.fenromex.pdd.ui.screens.infopopup.InfoPopupViewModel" }
/**
 * The simple name TestViewModel differs from TestScreenViewModel above, and only the full strings
 * distinguish the two.
 */
object TestViewModelKey { @JvmStatic fun provide() = "org.fenromex.pdd.ui.screens.test.model.TestViewModel" }
