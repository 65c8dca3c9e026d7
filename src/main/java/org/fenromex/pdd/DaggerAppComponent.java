/*
 * Builds and wires the app's dependency graph as a chain of nested components: a root that holds
 * app-wide singletons, a per-retained-activity component, and per-activity, per-fragment,
 * per-service and per-view-model components. Each child keeps references to its parents and
 * reaches back into them for shared objects. Scoped bindings live in Provider fields filled by
 * each component's initialize(), backed by a SwitchingProvider whose integer id picks what to
 * build and wrapped in DoubleCheck or SingleCheck so later calls return the first result. Unscoped
 * bindings are plain methods that build a new object on every call. Construction starts with
 * builder().applicationContextModule(...).build(); each parent then hands out builders for its
 * children, and the inject methods fill fields on the application, the service, activities and
 * fragments, while view models are built through maps keyed by class name.
 */
package org.fenromex.pdd;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.media3.common.Player;
import androidx.work.WorkerParameters;

import com.exam.data.leaderboard.data.storage.server.LeaderboardApi;
import com.exam.data.remote_config.RemoteConfig;
import com.exam.data.services.push.LocalPushScheduler;
import com.exam.data.services.push.LocalPushWorker;
import com.exam.feature.checklist.presentation.listscreen.ChecklistViewModel;
import com.exam.feature.checklist.presentation.questionpopup.CurrentStageQuestionViewModel;
import com.exam.feature.choose_test.presentation.ChooseTestScreenViewModel;
import com.exam.feature.express.presentation.ExpressViewModel;
import com.exam.feature.hazard_perception.presentation.clips.ClipsScreenViewModel;
import com.exam.feature.hazard_perception.presentation.test.TestScreenViewModel;
import com.exam.feature.home_screen.HomeScreenViewModel;
import com.exam.feature.internal_exam.presentation.InternalExamSetupViewModel;
import com.exam.feature.learning_plan.presentation.screens.choosedate.ChooseDateViewModel;
import com.exam.feature.learning_plan.presentation.screens.choosedate.resetprogress.ResetProgressViewModel;
import com.exam.feature.learning_plan.presentation.screens.plan.PlanScreenViewModel;
import com.exam.feature.onboarding.screens.email.EmailInputViewModel;
import com.exam.feature.paywall.presentation.buy.BuyPremiumViewModel;
import com.exam.feature.paywall.presentation.trial.main.TrialScreenViewModel;
import com.exam.feature.quiz.screens.search.SearchScreenViewModel;
import com.exam.feature.result.presentation.ResultViewModel;
import com.exam.feature.result.presentation.popups.custdev.CustDevResultViewModel;
import com.exam.feature.services.changestate.presentation.ChooseStateViewModel;
import com.exam.feature.settings.presentation.screens.aboutapp.AboutAppViewModel;
import com.exam.feature.settings.presentation.screens.editprofile.EditProfileScreenViewModel;
import com.exam.feature.settings.presentation.screens.main.sections.MainScreenViewModel;
import com.exam.feature.settings.presentation.screens.settingschange.PushSettingsViewModel;
import com.exam.feature.settings.presentation.screens.settingschange.TestSettingsViewModel;
import com.exam.feature.settings.presentation.screens.settingschange.ThemeSettingsViewModel;
import com.exam.feature.settings.presentation.screens.settingschange.dev.DevSettingsViewModel;
import com.exam.feature.settings.presentation.screens.settingschange.dev.leaderboardid.DevChangeLeaderboardUserIdViewModel;
import com.exam.feature.settings.presentation.screens.settingschange.dev.premium.DevPremiumStatusViewModel;
import com.exam.feature.statistics.StatisticsScreenViewModel;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import app.core.AboutAppViewModelKey;
import app.core.ActivityRetainedModule;
import app.core.ActivityStartAppInjector;
import app.core.AdsManager;
import app.core.AppInfo;
import app.core.AppsFlyerAnalytics;
import app.core.AuthGateway;
import app.core.BaseActivityInjector;
import app.core.BillingDataSource;
import app.core.BillingRepository;
import app.core.BrowserActivityInjector;
import app.core.BuyPremiumActivityInjector;
import app.core.BuyPremiumViewModelKey;
import app.core.ChecklistContent;
import app.core.ChecklistNewActivityInjector;
import app.core.ChecklistProgressRepository;
import app.core.ChecklistRepository;
import app.core.ChecklistStorage;
import app.core.ChecklistViewModelKey;
import app.core.ChooseDateViewModelKey;
import app.core.ChooseStateActivityInjector;
import app.core.ChooseStateViewModelKey;
import app.core.ChooseTestActivityInjector;
import app.core.ChooseTestScreenViewModelKey;
import app.core.ClipRepository;
import app.core.ClipsListStorage;
import app.core.ClipsScreenViewModelKey;
import app.core.ClockViewModel;
import app.core.CurrentStageQuestionFragment;
import app.core.CurrentStageQuestionViewModelKey;
import app.core.CustDevRepository;
import app.core.CustDevResultFragment;
import app.core.CustDevResultViewModelKey;
import app.core.CustDevStorage;
import app.core.PddDatabaseHelper;
import app.core.DevChangeLeaderboardUserIdFragment;
import app.core.DevChangeLeaderboardUserIdViewModelKey;
import app.core.DevChooseVariationFragment;
import app.core.DevChooseVariationViewModelKey;
import app.core.DevPremiumStatusFragment;
import app.core.DevPremiumStatusViewModelKey;
import app.core.DevSettingsViewModelKey;
import app.core.DownloadConfig;
import app.core.DownloadStorage;
import app.core.EditProfileScreenViewModelKey;
import app.core.EmailInputViewModelKey;
import app.core.ExamAppActivityComponent;
import app.core.ExamAppActivityRetainedComponent;
import app.core.ExamAppFragmentComponent;
import app.core.ExamAppInjector;
import app.core.ExamAppServiceComponent;
import app.core.ExamAppSingletonComponent;
import app.core.ExamAppViewModelComponent;
import app.core.ExamPassedActivityInjector;
import app.core.ExamPassedQuestionFragment;
import app.core.ExamPassedQuestionFragmentInjector;
import app.core.ExperimentVariants;
import app.core.ExpressActivityInjector;
import app.core.ExpressStorage;
import app.core.ExpressViewModelKey;
import app.core.FileDownloadRepository;
import app.core.FirebaseMessagingHandlerInjector;
import app.core.HazardPerceptionActivityInjector;
import app.core.HazardTestDataStorage;
import app.core.HomeCardsRepository;
import app.core.HomeCardsStorage;
import app.core.HomeCardsUseCase;
import app.core.HomeFeedInteractor;
import app.core.HomeNoticeInteractor;
import app.core.HomeNoticeRepository;
import app.core.HomeNoticeStorage;
import app.core.HomeScreenViewModelKey;
import app.core.InfoPopupRepository;
import app.core.InfoPopupViewModelKey;
import app.core.InternalExamSetupActivityInjector;
import app.core.InternalExamSetupViewModelKey;
import app.core.LeaderboardPrefs;
import app.core.LeaderboardRepository;
import app.core.LeaderboardRepository2;
import app.core.LearningPlanProgressResetFragment;
import app.core.LearningPlanProgressResetFragmentInjector;
import app.core.LearningPlanRepository;
import app.core.MainDataStorage;
import app.core.MainScreenViewModelKey;
import app.core.MenuActivityInjector;
import app.core.NotificationSettings;
import app.core.OnboardingActivityInjector;
import app.core.PlanScreenViewModelKey;
import app.core.PopupRequester;
import app.core.PrefsStorage;
import app.core.PremiumPrefs;
import app.core.PremiumSource;
import app.core.ProgressStorage;
import app.core.ProvideAdsManagerFactory;
import app.core.ProvideAppInfoFactory;
import app.core.ProvideAppScopeFactory;
import app.core.ProvideAppsFlyerAnalyticsFactory;
import app.core.ProvideAuthGatewayFactory;
import app.core.ProvideBillingDataSourceFactory;
import app.core.ProvideBillingRepositoryFactory;
import app.core.ProvideChecklistContentFactory;
import app.core.ProvideChecklistProgressRepositoryFactory;
import app.core.ProvideChecklistRepositoryFactory;
import app.core.ProvideChecklistStorageFactory;
import app.core.ProvideClipDownloadConfigFactory;
import app.core.ProvideClipDownloadRepositoryFactory;
import app.core.ProvideClipDownloadStorageFactory;
import app.core.ProvideClipRepositoryFactory;
import app.core.ProvideClipsDataStoreFactory;
import app.core.ProvideClipsListStorageFactory;
import app.core.ProvideCurrentDateTimeFactory;
import app.core.ProvideCustDevRepositoryFactory;
import app.core.ProvideCustDevStorageFactory;
import app.core.ProvideDatabaseHelperFactory;
import app.core.ProvideDownloadConfigFactory;
import app.core.ProvideDownloadStorageFactory;
import app.core.ProvideExperimentVariantsFactory;
import app.core.ProvideExpressStorageFactory;
import app.core.ProvideFileDownloadRepositoryFactory;
import app.core.ProvideHazardTestDataStorageFactory;
import app.core.ProvideHomeCardsRepositoryFactory;
import app.core.ProvideHomeCardsStorageFactory;
import app.core.ProvideHomeCardsUseCaseFactory;
import app.core.ProvideHomeFeedInteractorFactory;
import app.core.ProvideHomeNoticeInteractorFactory;
import app.core.ProvideHomeNoticeRepositoryFactory;
import app.core.ProvideHomeNoticeStorageFactory;
import app.core.ProvideInfoPopupRepositoryFactory;
import app.core.ProvideJsonFactory;
import app.core.ProvideLeaderboardApiFactory;
import app.core.ProvideLeaderboardPrefsFactory;
import app.core.ProvideLeaderboardRepository2Factory;
import app.core.ProvideLeaderboardRepositoryFactory;
import app.core.ProvideLearningPlanDataStoreFactory;
import app.core.ProvideLearningPlanRepositoryFactory;
import app.core.ProvideLocalPushSchedulerFactory;
import app.core.ProvideMainDataStorageFactory;
import app.core.ProvideNotificationSettingsDataStoreFactory;
import app.core.ProvideNotificationSettingsFactory;
import app.core.ProvideOnboardingConfigFactory;
import app.core.ProvidePlayerFactory;
import app.core.ProvidePopupRequesterFactory;
import app.core.ProvidePrefsStorageFactory;
import app.core.ProvidePremiumPrefsFactory;
import app.core.ProvideProgressStorageFactory;
import app.core.ProvideQuestionSelectorFactory;
import app.core.ProvideQuestionsProviderFactory;
import app.core.ProvideRemoteConfigFactory;
import app.core.ProvideResultPopupDataStoreFactory;
import app.core.ProvideResultPopupStorageFactory;
import app.core.ProvideSaveEmailUseCaseFactory;
import app.core.ProvideServerStorageFactory;
import app.core.ProvideSettingsStorageFactory;
import app.core.ProvideSettingsStoreFactory;
import app.core.ProvideShownVersionTrackerFactory;
import app.core.ProvideStartupTasksFactory;
import app.core.ProvideStateStoreFactory;
import app.core.ProvideStatsRepositoryFactory;
import app.core.ProvideSyncEmailUseCaseFactory;
import app.core.ProvideTestLauncherFactory;
import app.core.ProvideTestModeStorageFactory;
import app.core.ProvideTestOptionsDataStoreFactory;
import app.core.ProvideTestOptionsRepositoryFactory;
import app.core.ProvideTestRepositoryFactory;
import app.core.ProvideTestResultRepositoryFactory;
import app.core.ProvideThemesDataStorageFactory;
import app.core.ProvideThemesDataStoreFactory;
import app.core.ProvideThemesRepositoryFactory;
import app.core.ProvideTicketsDataStorageFactory;
import app.core.ProvideTicketsDataStoreFactory;
import app.core.ProvideTicketsRepositoryFactory;
import app.core.ProvideUserPreferencesFactory;
import app.core.PushSettingsViewModelKey;
import app.core.QuestionProblemFragment;
import app.core.QuestionProblemFragmentInjector;
import app.core.QuestionSelector;
import app.core.QuestionsProvider;
import app.core.QuizActivityInjector;
import app.core.ResetProgressViewModelKey;
import app.core.ResultActivityInjector;
import app.core.ResultPopupStorage;
import app.core.ResultViewModelKey;
import app.core.SaveEmailUseCase;
import app.core.SearchScreenViewModelKey;
import app.core.ServerStorage;
import app.core.SettingsStorage;
import app.core.SettingsStore;
import app.core.ShownVersionTracker;
import app.core.SimpleInfoFragment;
import app.core.StartupTasks;
import app.core.StateStore;
import app.core.StatisticsActivityInjector;
import app.core.StatisticsScreenViewModelKey;
import app.core.StatsRepository;
import app.core.SyncEmailUseCase;
import app.core.TestActivityInjector;
import app.core.TestLauncher;
import app.core.TestModeResult;
import app.core.TestModeStorage;
import app.core.OfflineModeStorage;
import app.core.TestQuestionFragment;
import app.core.TestQuestionFragmentInjector;
import app.core.TestRepository;
import app.core.TestResultRepository;
import app.core.TestResultsFragment;
import app.core.TestResultsFragmentInjector;
import app.core.TestScreenViewModelKey;
import app.core.TestSettingsViewModelKey;
import app.core.TestViewModelKey;
import app.core.ThemeSettingsViewModelKey;
import app.core.ThemesDataStorage;
import app.core.ThemesRepository;
import app.core.TicketsDataStorage;
import app.core.TicketsRepository;
import app.core.TrialScreenViewModelKey;
import app.core.UserPreferences;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import org.fenromex.pdd.ActivityComponentBuilder;
import org.fenromex.pdd.ActivityRetainedComponentBuilder;
import org.fenromex.pdd.FragmentComponentBuilder;
import org.fenromex.pdd.ServiceComponentBuilder;
import org.fenromex.pdd.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;
import kotlinx.serialization.json.Json;
import kotlinx.coroutines.CoroutineScope;

import org.fenromex.ExamApp;
import org.fenromex.pdd.ui.activities.ActivityStartApp;
import org.fenromex.pdd.ui.activities.BrowserActivity;
import org.fenromex.pdd.ui.activities.base.ExamActivity;
import org.fenromex.pdd.ui.screens.aboutapp.AboutAppActivity;
import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity;
import org.fenromex.pdd.ui.screens.checklistnew.ChecklistNewActivity;
import org.fenromex.pdd.ui.screens.choosestate.ChooseStateActivity;
import org.fenromex.pdd.ui.screens.choosetest.ChooseTestActivity;
import org.fenromex.pdd.ui.screens.choosevariation.DevChooseVariationViewModel;
import org.fenromex.pdd.ui.screens.editprofile.EditProfileActivity;
import org.fenromex.pdd.ui.screens.exampassed.ExamPassedActivity;
import org.fenromex.pdd.ui.screens.express.ExpressActivity;
import org.fenromex.pdd.ui.screens.hazardperception.HazardClipActivity;
import org.fenromex.pdd.ui.screens.hazardperception.HazardPerceptionActivity;
import org.fenromex.pdd.ui.screens.infopopup.InfoPopupViewModel;
import org.fenromex.pdd.ui.screens.internalexam.InternalExamSetupActivity;
import org.fenromex.pdd.ui.screens.learningplan.LearningPlanSetupActivity;
import org.fenromex.pdd.ui.screens.mainmenu.MenuActivity;
import org.fenromex.pdd.ui.screens.onboarding.OnboardingActivity;
import org.fenromex.pdd.ui.screens.quiz.screens.QuizActivity;
import org.fenromex.pdd.ui.screens.result.ResultActivity;
import org.fenromex.pdd.ui.screens.settings.SettingsActivity;
import org.fenromex.pdd.ui.screens.statistics.StatisticsActivity;
import org.fenromex.pdd.ui.screens.test.TestActivity;
import org.fenromex.pdd.ui.screens.test.model.TestViewModel;
import org.fenromex.pdd.ui.screens.trial.TrialActivity;
import org.fenromex.pdd.util.notifications.FirebaseMessagingHandler;

/**
 * Abstract holder with no instance members: it exists for its nested types and the static
 * builder() entry point, so nothing here is instantiated directly.
 */
public abstract class DaggerAppComponent {
  /**
   * Each call returns a fresh builder, and each build() on it creates a separate AppComponentImpl
   * with its own set of singletons; two graphs built this way share nothing, so the app should
   * hold on to the one it builds.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Collects the one input the root needs. The field is public, so build() checks it again rather
   * than relying on the setter, and a null left in it is still rejected there.
   */
  public static final class AppComponentBuilder {
    public ApplicationContextModule applicationContextModule;

    public AppComponentBuilder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Fails at once with a NullPointerException on null, so a bad argument is reported at the
      // call that passed it rather than later at build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public ExamAppSingletonComponent build() {
      // Throws IllegalStateException if the module was never set. The module is where every
      // provideContext and provideApplication call below gets the Application and Context, so the
      // graph cannot be built without it.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new AppComponentImpl(applicationContextModule);
    }

    public AppComponentBuilder() {
    }
  }

  /**
   * Root of the graph, one per build() call. Its Provider fields are assigned once in initialize()
   * and read by its SwitchingProvider and by every child component through their appComponentImpl
   * reference, which is how activities, fragments, view models and the service all receive the
   * same singleton instances.
   */
  public static final class AppComponentImpl extends ExamAppSingletonComponent {
    /**
     * Raw Provider fields, so each reader casts the result of get() to the expected type. Most are
     * DoubleCheck-wrapped, meaning the first successful get() builds the object and every later
     * call returns it, with locking so concurrent first calls still yield one instance.
     */
    public Provider themesDataStoreProvider;
    public Provider ticketsDataStoreProvider;
    public Provider clipsDataStoreProvider;
    public Provider infoPopupRepositoryProvider;
    public Provider fileDownloadRepositoryProvider;
    public Provider testOptionsDataStoreProvider;
    public Provider resultPopupDataStoreProvider;
    public Provider notificationSettingsDataStoreProvider;
    /**
     * The single CoroutineScope handed to NotificationSettings, RemoteConfig, InfoPopupRepository,
     * the clock, AdsManager, checklist progress and ThemeSettingsViewModel; because the provider
     * is cached, all of them launch work in one shared scope.
     */
    public Provider appScopeProvider;
    public Provider notificationSettingsProvider;
    /**
     * Holds the assisted factory for LocalPushWorker. SingleCheck caches without locking:
     * concurrent first calls may each build a factory, but once one is stored later calls return
     * it.
     */
    public Provider localPushWorkerFactoryProvider;
    public Provider leaderboardPrefsProvider;
    public Provider appInfoProvider;
    public Provider jsonProvider;
    public Provider leaderboardApiProvider;
    public Provider leaderboardRepositoryProvider;
    public Provider leaderboardRepository2Provider;
    public Provider databaseHelperProvider;
    public Provider questionsProviderProvider;
    public Provider experimentVariantsProvider;
    /**
     * Unlike its neighbours this field is assigned a bare SwitchingProvider in initialize(), so
     * each get() runs case 13 and calls provideRemoteConfig again; whether consumers end up with a
     * shared RemoteConfig depends on that factory method, not on caching here.
     */
    public Provider remoteConfigProvider;
    public Provider userPreferencesProvider;
    public Provider stateStoreProvider;
    public Provider billingDataSourceProvider;
    public Provider premiumPrefsProvider;
    public Provider billingRepositoryProvider;
    public Provider questionSelectorProvider;
    public Provider testResultRepositoryProvider;
    public Provider statsRepositoryProvider;
    public Provider testRepositoryProvider;
    public Provider learningPlanDataStoreProvider;
    /**
     * Self-reference handed to every SwitchingProvider and child builder. As a field initializer
     * it is set before the constructor body runs initialize(), so the providers created there
     * never capture a null root.
     */
    public final AppComponentImpl appComponentImpl = this;
    /**
     * Assigned in the constructor before initialize(); providers read it only when get() runs, so
     * it is always set by the time any binding is built.
     */
    public final ApplicationContextModule applicationContextModule;

    /**
     * Unscoped: every call builds a new AdsManager. Its RemoteConfig argument comes from the
     * uncached provider, while the app scope and AppInfo are the shared singletons; TestViewModel
     * (view-model case 22) gets a fresh AdsManager each time it is constructed.
     */
    public final AdsManager adsManager() {
      return ProvideAdsManagerFactory.provideAdsManager(
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule),
          (RemoteConfig) remoteConfigProvider.get(), (CoroutineScope) appScopeProvider.get(), (AppInfo) appInfoProvider.get(),
          appsFlyerAnalytics());
    }

    /**
     * Built from the Context alone and not cached; AdsManager and ResultViewModel each receive
     * their own instance through separate calls.
     */
    public final AppsFlyerAnalytics appsFlyerAnalytics() {
      return ProvideAppsFlyerAnalyticsFactory.provideAppsFlyerAnalytics(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Returns a new ClockViewModel on every call, each tied to the shared app scope;
     * LearningPlanRepository, HomeScreenViewModel and InfoPopupViewModel therefore each hold a
     * separate clock.
     */
    public final ClockViewModel currentDateTime() {
      return ProvideCurrentDateTimeFactory.provideCurrentDateTime((CoroutineScope) appScopeProvider.get());
    }

    /**
     * Not cached: each call pairs the current RemoteConfig with a brand-new CustDevStorage, so
     * popupRequester() and everything built from it get a private chain of these objects.
     */
    public final CustDevRepository custDevRepository() {
      return ProvideCustDevRepositoryFactory.provideCustDevRepository((RemoteConfig) remoteConfigProvider.get(),
          custDevStorage());
    }

    /**
     * A new storage object per call over the application Context; CustDevResultViewModel receives
     * one directly and custDevRepository() builds another.
     */
    public final CustDevStorage custDevStorage() {
      return ProvideCustDevStorageFactory.provideCustDevStorage(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Wraps the worker map into Hilt's WorkerFactory, which WorkManager calls with a worker's
     * class name. The map holds the Provider rather than the factory, so the LocalPushWorker
     * factory is built only when the first such worker is requested.
     */
    public final HiltWorkerFactory hiltWorkerFactory() {
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workerFactoriesMap());
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Each call returns a new builder tied to this root; the caller must set a Service on it
      // before build(), or build() throws.
      return new ServiceCBuilder(appComponentImpl);
    }

    // Creates the bindings; the numbers select the case in SwitchingProvider.get()
    public final void initialize(ApplicationContextModule applicationContextModuleParam) {
      // SwitchingProvider reads its sibling fields only when get() is called, so the assignment
      // order below does not matter as long as no get() runs before initialize() returns. For
      // example case 1 (NotificationSettings) needs ids 2 and 3, which happen to be assigned just
      // above it.
      notificationSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 2));
      appScopeProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 3));
      notificationSettingsProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 1));
      // SingleCheck rather than DoubleCheck: the cached value is the worker factory object, and
      // each worker it creates is still new per create() call.
      localPushWorkerFactoryProvider = SingleCheck.provider(new SwitchingProvider(appComponentImpl, 0));
      leaderboardPrefsProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 5));
      appInfoProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 7));
      jsonProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 9));
      leaderboardApiProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 8));
      leaderboardRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 6));
      leaderboardRepository2Provider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 4));
      // Several later bindings (11, 19 to 23 and onward) depend on ids 10 and 11, so the first
      // get() on any of them also builds the database helper and questions provider if they do not
      // exist yet.
      databaseHelperProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 10));
      questionsProviderProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 11));
      experimentVariantsProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 12));
      remoteConfigProvider = new SwitchingProvider(appComponentImpl, 13);
      userPreferencesProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 14));
      stateStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 15));
      billingDataSourceProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 17));
      premiumPrefsProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 18));
      billingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 16));
      questionSelectorProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 19));
      testResultRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 20));
      statsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 21));
      testRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 22));
      // Ids 23 to 30 cover the DataStore-backed bindings; keeping each DataStore cached means
      // every storage wrapper built from it, in any component, shares the same DataStore instance.
      learningPlanDataStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 23));
      themesDataStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 24));
      ticketsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 25));
      clipsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 26));
      infoPopupRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 27));
      fileDownloadRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 28));
      testOptionsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 29));
      resultPopupDataStoreProvider = DoubleCheck.provider(new SwitchingProvider(appComponentImpl, 30));
    }

    @Override
    public void injectExamApp(ExamApp app) {
      // Entry point for the Application object; all work is in the members method so it can also
      // return the instance.
      injectExamAppMembers(app);
    }

    public final ExamApp injectExamAppMembers(ExamApp app) {
      // The worker factory is passed as a ready instance, while every other field below gets a
      // Lazy handle, so injecting the application builds none of those singletons; each is created
      // on its handle's first get().
      ExamAppInjector.injectWorkerFactory(app, hiltWorkerFactory());
      // Lazy over a cached provider: the Lazy's first get() returns the component's singleton, so
      // the application and every activity or view model that receives LeaderboardRepository2 see
      // the same object.
      ExamAppInjector.injectLeaderboardRepository2(app, DoubleCheck.lazy(leaderboardRepository2Provider));
      ExamAppInjector.injectDatabaseHelper(app, DoubleCheck.lazy(databaseHelperProvider));
      ExamAppInjector.injectQuestionsProvider(app, DoubleCheck.lazy(questionsProviderProvider));
      ExamAppInjector.injectExperimentVariants(app, DoubleCheck.lazy(experimentVariantsProvider));
      ExamAppInjector.injectAppInfo(app, DoubleCheck.lazy(appInfoProvider));
      // Lazy over the uncached RemoteConfig provider: this handle remembers the first RemoteConfig
      // it obtains, which is not necessarily the instance other consumers get from their own calls
      // to the provider.
      ExamAppInjector.injectRemoteConfig(app, DoubleCheck.lazy(remoteConfigProvider));
      ExamAppInjector.injectUserPreferences(app, DoubleCheck.lazy(userPreferencesProvider));
      ExamAppInjector.injectStateStore(app, DoubleCheck.lazy(stateStoreProvider));
      return app;
    }

    @Override
    public Set getDisableFragmentGetContextFix() {
      // Returns an empty set, so this component supplies no value for that Hilt setting.
      return ImmutableSet.of();
    }

    /**
     * A new scheduler per call built from the Context only; LearningPlanRepository and
     * MenuActivity each receive their own.
     */
    public final LocalPushScheduler localPushScheduler() {
      return ProvideLocalPushSchedulerFactory.provideLocalPushScheduler(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call gives a new builder; every ActivityRetainedComponentImpl it builds has its own
      // lifecycle, clip download repository and clips list storage, while sharing this root's
      // singletons.
      return new ActivityRetainedCBuilder(appComponentImpl);
    }

    public final Map workerFactoriesMap() {
      // The key must equal LocalPushWorker's fully qualified class name, since that is the string
      // WorkManager passes when it asks the factory for a worker; if the class is renamed or
      // moved, this string must change with it or no entry matches.
      return ImmutableMap.of("com.exam.data.services.push.LocalPushWorker", localPushWorkerFactoryProvider);
    }

    /**
     * Feeds the app-level FileDownloadRepository (case 28). The retained component has a separate
     * clipDownloadStorage() for clip downloads, so the two download repositories work over
     * different storage objects.
     */
    public final DownloadStorage downloadStorage() {
      return ProvideDownloadStorageFactory.provideDownloadStorage(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Derives the download configuration from a RemoteConfig fetched at call time; as the
     * RemoteConfig provider is uncached, each call also triggers case 13.
     */
    public final DownloadConfig downloadConfig() {
      return ProvideDownloadConfigFactory.provideDownloadConfig((RemoteConfig) remoteConfigProvider.get());
    }

    /**
     * New repository per call over a new storage; HomeFeedInteractor and HomeCardsUseCase inside
     * one HomeScreenViewModel therefore hold two separate HomeCardsRepository objects.
     */
    public final HomeCardsRepository homeCardsRepository() {
      return ProvideHomeCardsRepositoryFactory.provideHomeCardsRepository(homeCardsStorage());
    }

    /**
     * New storage per call, built from the application Context.
     */
    public final HomeCardsStorage homeCardsStorage() {
      return ProvideHomeCardsStorageFactory.provideHomeCardsStorage(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * New requester per call, each with its own CustDevRepository and CustDevStorage;
     * ResultViewModel's factory calls it once for every ResultViewModel it creates.
     */
    public final PopupRequester popupRequester() {
      return ProvidePopupRequesterFactory.providePopupRequester(custDevRepository());
    }

    /**
     * Thin per-call wrapper whose data goes through the cached result-popup DataStore (case 30),
     * so every wrapper built here works on that one DataStore instance.
     */
    public final ResultPopupStorage resultPopupStorage() {
      return ProvideResultPopupStorageFactory.provideResultPopupStorage((DataStore) resultPopupDataStoreProvider.get());
    }

    /**
     * A new TestLauncher per call, but all five of its inputs are cached singletons, so launchers
     * injected into different activities work with the same questions provider, selector, result,
     * stats and test repositories.
     */
    public final TestLauncher testLauncher() {
      return ProvideTestLauncherFactory.provideTestLauncher((QuestionsProvider) questionsProviderProvider.get(),
          (QuestionSelector) questionSelectorProvider.get(), (TestResultRepository) testResultRepositoryProvider.get(),
          (StatsRepository) statsRepositoryProvider.get(), (TestRepository) testRepositoryProvider.get());
    }

    /**
     * Uncached, but the TestRepository singleton (case 22) captures the one it receives on its
     * first creation and keeps using it.
     */
    public final TestModeStorage testModeStorage() {
      return ProvideTestModeStorageFactory.provideTestModeStorage(
          ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Stores the module and then creates the providers. No binding is built during construction;
     * each object is created on the first get() of its provider.
     */
    public AppComponentImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
    }

    // Builds the singleton binding selected by id
    public static final class SwitchingProvider implements Provider {
      /**
       * Back-reference used at get() time to reach the module and the sibling provider fields;
       * holding the root rather than the objects is what lets cases depend on each other lazily.
       */
      public final AppComponentImpl appComponentImpl;
      /**
       * Selects the case in get(); only 0 to 30 are valid, and any other value makes get() throw
       * AssertionError.
       */
      public final int id;

      public SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        // Each case builds a new object every time it runs; caching comes from the DoubleCheck or
        // SingleCheck wrapper placed around this provider in initialize(), not from the switch.
        // Dependencies are fetched through the root's provider fields, so a case needing another
        // singleton receives the cached one.
        switch (id) {
          case 0:
            // Returns a factory, not a worker: WorkManager supplies the Context and
            // WorkerParameters for each run, and the factory adds the app-wide
            // NotificationSettings. Every create() call produces a new LocalPushWorker that shares
            // that settings object.
            return new WorkerAssistedFactory<LocalPushWorker>() {
              @Override
              public LocalPushWorker create(Context context, WorkerParameters parameters) {
                return new LocalPushWorker(context, parameters,
                    (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
              }
            };
          case 1:
            // NotificationSettings combines the Context with the DataStore from case 2 and the
            // scope from case 3, both cached, so building it twice could not produce two different
            // DataStores or scopes.
            return ProvideNotificationSettingsFactory.provideNotificationSettings(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule),
                (DataStore) appComponentImpl.notificationSettingsDataStoreProvider.get(),
                (CoroutineScope) appComponentImpl.appScopeProvider.get());
          case 2:
            return ProvideNotificationSettingsDataStoreFactory.provideNotificationSettingsDataStore(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
          case 3:
            // Creates the app-wide CoroutineScope; because its provider is DoubleCheck-wrapped,
            // once this returns, every later request receives the same scope.
            return ProvideAppScopeFactory.provideAppScope();
          case 4:
            // First get() on id 4 in a fresh graph builds six objects: case 4 asks for 5 and 6,
            // case 6 asks for 7, 8 and 9, and case 8 asks for 9 again, which is already cached by
            // then, so ids 5, 6, 7, 8, 9 and 4 are each built once.
            return ProvideLeaderboardRepository2Factory.provideLeaderboardRepository2(
                (LeaderboardPrefs) appComponentImpl.leaderboardPrefsProvider.get(),
                (LeaderboardRepository) appComponentImpl.leaderboardRepositoryProvider.get());
          case 5:
            return ProvideLeaderboardPrefsFactory.provideLeaderboardPrefs(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
          case 6:
            // Takes AppInfo, the API from case 8 and the Json from case 9; the API was itself
            // built with that same cached Json, so both decode with one Json object.
            return ProvideLeaderboardRepositoryFactory.provideLeaderboardRepository(
                (AppInfo) appComponentImpl.appInfoProvider.get(),
                (LeaderboardApi) appComponentImpl.leaderboardApiProvider.get(),
                (Json) appComponentImpl.jsonProvider.get());
          case 7:
            return ProvideAppInfoFactory.provideAppInfo(
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationContextModule));
          case 8:
            return ProvideLeaderboardApiFactory.provideLeaderboardApi((Json) appComponentImpl.jsonProvider.get());
          case 9:
            // The shared Json instance; cases 6 and 8 both read it through jsonProvider, so any
            // change to its configuration affects the leaderboard API and repository together.
            return ProvideJsonFactory.provideJson();
          case 10:
            return ProvideDatabaseHelperFactory.provideDatabaseHelper(
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationContextModule));
          case 11:
            // Needs the Application and the database helper from case 10; cases 19, 20, 21 and 23
            // and many view models depend on this, so whichever of them runs first also forces
            // cases 10 and 11.
            return ProvideQuestionsProviderFactory.provideQuestionsProvider(
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationContextModule),
                (PddDatabaseHelper) appComponentImpl.databaseHelperProvider.get());
          case 12:
            return ProvideExperimentVariantsFactory.provideExperimentVariants(
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationContextModule));
          case 13:
            // Builds a RemoteConfig on every call, since this id is not wrapped in a cache; each
            // call also fetches the shared app scope.
            return ProvideRemoteConfigFactory.provideRemoteConfig(
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationContextModule),
                (CoroutineScope) appComponentImpl.appScopeProvider.get());
          case 14:
            return ProvideUserPreferencesFactory.provideUserPreferences(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
          case 15:
            return ProvideStateStoreFactory.provideStateStore(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
          case 16:
            // The first billing lookup in a fresh graph can build five objects: case 16 needs 17
            // and 18 plus AppInfo (7), and case 17 needs AppInfo and UserPreferences (14).
            return ProvideBillingRepositoryFactory.provideBillingRepository(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule),
                (BillingDataSource) appComponentImpl.billingDataSourceProvider.get(),
                (PremiumPrefs) appComponentImpl.premiumPrefsProvider.get(),
                (AppInfo) appComponentImpl.appInfoProvider.get());
          case 17:
            return ProvideBillingDataSourceFactory.provideBillingDataSource(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule),
                (AppInfo) appComponentImpl.appInfoProvider.get(),
                (UserPreferences) appComponentImpl.userPreferencesProvider.get());
          case 18:
            return ProvidePremiumPrefsFactory.providePremiumPrefs(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
          case 19:
            // The selector is built over the shared QuestionsProvider, so the test launcher,
            // activities and view models that receive both see matching question data.
            return ProvideQuestionSelectorFactory.provideQuestionSelector(
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationContextModule),
                (QuestionsProvider) appComponentImpl.questionsProviderProvider.get());
          case 20:
            // Cases 20, 21 and 23 all pair the Context with the one cached QuestionsProvider.
            return ProvideTestResultRepositoryFactory.provideTestResultRepository(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule),
                (QuestionsProvider) appComponentImpl.questionsProviderProvider.get());
          case 21:
            return ProvideStatsRepositoryFactory.provideStatsRepository(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule),
                (QuestionsProvider) appComponentImpl.questionsProviderProvider.get());
          case 22:
            // Calls testModeStorage() directly, so a new TestModeStorage is made here; because
            // this id is cached, that storage is the one the app-wide TestRepository keeps.
            return ProvideTestRepositoryFactory.provideTestRepository(appComponentImpl.testModeStorage());
          case 23:
            // Produces the learning-plan DataStore; every LearningPlanRepository built later,
            // though new per call, reads and writes through this single instance via
            // ProgressStorage.
            return ProvideLearningPlanDataStoreFactory.provideLearningPlanDataStore(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule),
                (QuestionsProvider) appComponentImpl.questionsProviderProvider.get());
          case 24:
            return ProvideThemesDataStoreFactory.provideThemesDataStore(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
          case 25:
            return ProvideTicketsDataStoreFactory.provideTicketsDataStore(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
          case 26:
            return ProvideClipsDataStoreFactory.provideClipsDataStore(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
          case 27:
            // Info popups are shared app-wide and run in the app scope with the shared AppInfo;
            // HomeScreen, InfoPopup and Result view models plus ResultActivity all receive this
            // one object.
            return ProvideInfoPopupRepositoryFactory.provideInfoPopupRepository(
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationContextModule),
                (CoroutineScope) appComponentImpl.appScopeProvider.get(), (AppInfo) appComponentImpl.appInfoProvider.get());
          case 28:
            // App-level FileDownloadRepository built from downloadStorage() and downloadConfig();
            // it is separate from the retained component's clip download repository, which uses
            // the clip storage and clip config instead.
            return ProvideFileDownloadRepositoryFactory.provideFileDownloadRepository(appComponentImpl.downloadStorage(),
                appComponentImpl.downloadConfig());
          case 29:
            return ProvideTestOptionsDataStoreFactory.provideTestOptionsDataStore(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
          case 30:
            return ProvideResultPopupDataStoreFactory.provideResultPopupDataStore(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
          default:
            // Reached only for an id outside 0 to 30; initialize() passes none, so hitting this
            // means an id was added to initialize() without a matching case.
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-service component with no bindings of its own: it reads the root's cached providers
   * directly, so the service shares the same singletons as activities.
   */
  public static final class ServiceComponentImpl extends ExamAppServiceComponent {
    public final ServiceComponentImpl serviceComponentImpl = this;
    public final AppComponentImpl appComponentImpl;

    @Override
    public void injectFirebaseMessagingHandler(FirebaseMessagingHandler handler) {
      injectFirebaseMessagingHandlerMembers(handler);
    }

    /**
     * Both fields come from cached providers, so the handler's LeaderboardRepository2 and
     * NotificationSettings are the very objects activities and view models use; changes made by
     * one are visible to the other through those shared objects.
     */
    public final FirebaseMessagingHandler injectFirebaseMessagingHandlerMembers(FirebaseMessagingHandler handler) {
      FirebaseMessagingHandlerInjector.injectLeaderboardRepository2(handler,
          (LeaderboardRepository2) appComponentImpl.leaderboardRepository2Provider.get());
      FirebaseMessagingHandlerInjector.injectNotificationSettings(handler,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      return handler;
    }

    /**
     * The Service is required by the builder but not kept; this component needs only its root.
     */
    public ServiceComponentImpl(AppComponentImpl appComponentImpl, Service service) {
      this.appComponentImpl = appComponentImpl;
    }
  }

  /**
   * Component scoped to an activity's retained lifetime, so it survives configuration changes of
   * that activity. It owns three cached providers and many uncached factory methods, and it passes
   * itself to activity and view-model components so those share its clip download repository,
   * clips list storage and lifecycle.
   */
  public static final class ActivityRetainedComponentImpl extends ExamAppActivityRetainedComponent {
    /**
     * One ActivityRetainedLifecycle per retained component, returned by
     * getActivityRetainedLifecycle(); DoubleCheck ensures every caller gets the same object.
     */
    public Provider activityRetainedLifecycleProvider;
    /**
     * Clip downloads are cached per retained component, separate from the root's
     * fileDownloadRepositoryProvider; clip and hazard view models, ChooseTestActivity,
     * HazardPerceptionActivity and ResultActivity all receive this instance.
     */
    public Provider clipDownloadRepositoryProvider;
    public Provider clipsListStorageProvider;
    public final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;
    public final AppComponentImpl appComponentImpl;
    /**
     * A fresh ActivityRetainedModule from ActivityRetainedCBuilder.build();
     * testOptionsRepository() hands it to its factory on every call.
     */
    public final ActivityRetainedModule activityRetainedModule;

    public final PrefsStorage prefsStorage() {
      return ProvidePrefsStorageFactory.providePrefsStorage(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
    }

    /**
     * Builds a new gateway per call over new PrefsStorage and ServerStorage; saveEmailUseCase()
     * and syncEmailUseCase() each call this, so EmailInputViewModel's two use cases hold different
     * gateways.
     */
    public final AuthGateway authGateway() {
      return ProvideAuthGatewayFactory.provideAuthGateway(prefsStorage(), serverStorage());
    }

    public final ServerStorage serverStorage() {
      // ServerStorage is new per call but wraps the cached LeaderboardRepository2, so server-side
      // state reached through it is shared app-wide.
      return ProvideServerStorageFactory.provideServerStorage(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule),
          (LeaderboardRepository2) appComponentImpl.leaderboardRepository2Provider.get());
    }

    public final MainDataStorage mainDataStorage() {
      // Wraps the cached clips DataStore (root case 26), so every MainDataStorage built here or
      // elsewhere reads and writes through the same DataStore instance.
      return ProvideMainDataStorageFactory.provideMainDataStorage((DataStore) appComponentImpl.clipsDataStoreProvider.get());
    }

    public final DownloadStorage clipDownloadStorage() {
      // Storage and config used by the retained clip download repository; they are built anew on
      // each call, but the repository built from them is cached, so in practice it keeps the first
      // pair.
      return ProvideClipDownloadStorageFactory.provideClipDownloadStorage(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
    }

    public final DownloadConfig clipDownloadConfig() {
      return ProvideClipDownloadConfigFactory.provideClipDownloadConfig(
          (RemoteConfig) appComponentImpl.remoteConfigProvider.get());
    }

    public final ClipRepository clipRepository() {
      // New per call; combines the retained clip download repository and clips list storage with
      // the app billing repository and a fresh MainDataStorage. Two ClipRepository objects in one
      // retained scope therefore share downloads and the clips list but not the wrapper.
      return ProvideClipRepositoryFactory.provideClipRepository(
          (FileDownloadRepository) clipDownloadRepositoryProvider.get(),
          (BillingRepository) appComponentImpl.billingRepositoryProvider.get(), mainDataStorage(),
          (ClipsListStorage) clipsListStorageProvider.get());
    }

    public final HazardTestDataStorage hazardTestDataStorage() {
      // Uncached storage over the Context; ChooseTestActivity, HazardPerceptionActivity,
      // ResultActivity and TestScreenViewModel each get a separate instance.
      return ProvideHazardTestDataStorageFactory.provideHazardTestDataStorage(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
    }

    // Creates the bindings; the numbers select the case in SwitchingProvider.get()
    public final void initialize(ActivityRetainedModule activityRetainedModuleParam,
        SavedStateHandleHolder savedStateHandleHolder) {
      // Ids map as 0 lifecycle, 1 clip download repository, 2 clips list storage; all three are
      // DoubleCheck-cached for the lifetime of this component.
      activityRetainedLifecycleProvider = DoubleCheck.provider(
          new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, 0));
      clipDownloadRepositoryProvider = DoubleCheck.provider(
          new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, 1));
      clipsListStorageProvider = DoubleCheck.provider(
          new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, 2));
    }

    public final LearningPlanRepository learningPlanRepository() {
      // Not cached: each call builds a repository with a new ProgressStorage, a new clock and a
      // new push scheduler, while stats and questions are app singletons and progress persists
      // through the shared learning-plan DataStore. MenuActivity, fragments and several view
      // models each receive their own repository.
      return ProvideLearningPlanRepositoryFactory.provideLearningPlanRepository(progressStorage(),
          (StatsRepository) appComponentImpl.statsRepositoryProvider.get(),
          (QuestionsProvider) appComponentImpl.questionsProviderProvider.get(), appComponentImpl.currentDateTime(),
          appComponentImpl.localPushScheduler());
    }

    public final ProgressStorage progressStorage() {
      // Wraps the cached learning-plan DataStore; this is the shared state behind otherwise
      // separate LearningPlanRepository instances.
      return ProvideProgressStorageFactory.provideProgressStorage(
          (DataStore) appComponentImpl.learningPlanDataStoreProvider.get());
    }

    public final OfflineModeStorage testOptionsRepository() {
      // Builds the value from the retained module and the cached test-options DataStore (root case
      // 29); TestSettingsViewModel and ResultViewModel each get a new one over that shared
      // DataStore.
      return ProvideTestOptionsRepositoryFactory.provideTestOptionsRepository(activityRetainedModule,
          (DataStore) appComponentImpl.testOptionsDataStoreProvider.get());
    }

    public final Player player() {
      // A new Player on every call; TestScreenViewModel's factory calls it for each view model it
      // creates, so each hazard test screen holds its own Player.
      return ProvidePlayerFactory.providePlayer(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
    }

    public final SaveEmailUseCase saveEmailUseCase() {
      // Both use cases build their own AuthGateway through authGateway(), which in turn builds new
      // prefs and server storage objects.
      return ProvideSaveEmailUseCaseFactory.provideSaveEmailUseCase(authGateway());
    }

    public final SyncEmailUseCase syncEmailUseCase() {
      return ProvideSyncEmailUseCaseFactory.provideSyncEmailUseCase(authGateway());
    }

    public final ChecklistStorage checklistStorage() {
      // New storage per call; checklistRepository() and checklistProgressRepository() each build
      // their own over the same Context.
      return ProvideChecklistStorageFactory.provideChecklistStorage(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
    }

    public final ThemesDataStorage themesDataStorage() {
      // Thin wrapper over the cached themes DataStore; themesRepository() builds a new one each
      // time it is called.
      return ProvideThemesDataStorageFactory.provideThemesDataStorage(
          (DataStore) appComponentImpl.themesDataStoreProvider.get());
    }

    public final ThemesRepository themesRepository() {
      return ProvideThemesRepositoryFactory.provideThemesRepository(themesDataStorage());
    }

    public final TicketsDataStorage ticketsDataStorage() {
      // Thin wrapper over the cached tickets DataStore; ChooseTestScreenViewModel receives one
      // directly and another inside its TicketsRepository.
      return ProvideTicketsDataStorageFactory.provideTicketsDataStorage(
          (DataStore) appComponentImpl.ticketsDataStoreProvider.get());
    }

    public final TicketsRepository ticketsRepository() {
      // New repository per call, combining the shared QuestionsProvider with a new
      // TicketsDataStorage.
      return ProvideTicketsRepositoryFactory.provideTicketsRepository(
          (QuestionsProvider) appComponentImpl.questionsProviderProvider.get(), ticketsDataStorage());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // New builder per call, bound to both the root and this retained component, so each activity
      // component built from it reaches the same retained clip objects.
      return new ActivityCBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Casts the cached value; the provider is DoubleCheck-wrapped, so repeated calls return one
      // lifecycle object for this retained component.
      return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
    }

    public final ChecklistContent checklistContent() {
      return ProvideChecklistContentFactory.provideChecklistContent(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
    }

    public final StartupTasks startupTasks() {
      // Takes the Application, nine cached singletons and a newly built LearningPlanRepository, so
      // calling it forces creation of any of those singletons not yet built, including the billing
      // chain (ids 16, 17, 18, 14, 7) and the leaderboard chain (ids 4 to 9).
      return ProvideStartupTasksFactory.provideStartupTasks(
          ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationContextModule),
          (BillingRepository) appComponentImpl.billingRepositoryProvider.get(),
          (LeaderboardRepository2) appComponentImpl.leaderboardRepository2Provider.get(),
          (InfoPopupRepository) appComponentImpl.infoPopupRepositoryProvider.get(),
          (ExperimentVariants) appComponentImpl.experimentVariantsProvider.get(),
          (AppInfo) appComponentImpl.appInfoProvider.get(),
          (StatsRepository) appComponentImpl.statsRepositoryProvider.get(),
          (QuestionsProvider) appComponentImpl.questionsProviderProvider.get(),
          (TestResultRepository) appComponentImpl.testResultRepositoryProvider.get(),
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get(),
          learningPlanRepository());
    }

    public final SettingsStore settingsStore() {
      // New SettingsStore per call over the Context; ChecklistNewActivity, checklistRepository()
      // and CurrentStageQuestionViewModel each get a different one.
      return ProvideSettingsStoreFactory.provideSettingsStore(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
    }

    public final ChecklistRepository checklistRepository() {
      // New per call from new content, new storage and a new settings store; ChecklistViewModel
      // and CurrentStageQuestionViewModel therefore hold separate repositories.
      return ProvideChecklistRepositoryFactory.provideChecklistRepository(checklistContent(), checklistStorage(),
          settingsStore());
    }

    public final ChecklistProgressRepository checklistProgressRepository() {
      // Pairs a new ChecklistStorage with the shared app scope; MenuActivity receives one through
      // its injector.
      return ProvideChecklistProgressRepositoryFactory.provideChecklistProgressRepository(checklistStorage(),
          (CoroutineScope) appComponentImpl.appScopeProvider.get());
    }

    /**
     * Stores the root and module before initialize() so that methods such as
     * testOptionsRepository() find them set; the SavedStateHandleHolder is required by the builder
     * but not kept here.
     */
    public ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedModule activityRetainedModuleParam, SavedStateHandleHolder savedStateHandleHolder) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedModule = activityRetainedModuleParam;
      initialize(activityRetainedModuleParam, savedStateHandleHolder);
    }

    // Builds the activity-retained binding selected by id
    public static final class SwitchingProvider implements Provider {
      /**
       * Same switching scheme as the root's, but with access to this retained component for the
       * clip storage and config methods.
       */
      public final AppComponentImpl appComponentImpl;
      public final ActivityRetainedComponentImpl activityRetainedComponentImpl;
      /**
       * Valid values are 0, 1 and 2, as assigned in initialize().
       */
      public final int id;

      public SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        int currentId = id;
        // Nested checks act as a three-way switch: id 0 skips straight to the lifecycle return; id
        // 1 passes the first test, fails the second and returns the clip download repository; id 2
        // reaches the innermost branch; any other id throws AssertionError.
        if (currentId != 0) {
          if (currentId != 1) {
            if (currentId != 2) {
              throw new AssertionError(id);
            }
            // Clips list storage over the Context, cached by the wrapper so the retained scope
            // shares one.
            return ProvideClipsListStorageFactory.provideClipsListStorage(
                ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
          }
          // Builds the clip download repository from the retained component's clip storage and
          // clip config; both are new here, but the result is captured once by the DoubleCheck
          // around this provider.
          return ProvideClipDownloadRepositoryFactory.provideClipDownloadRepository(
              activityRetainedComponentImpl.clipDownloadStorage(), activityRetainedComponentImpl.clipDownloadConfig());
        }
        // Returns the retained lifecycle object that getActivityRetainedLifecycle() exposes.
        return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
            .provideActivityRetainedLifecycle();
      }
    }
  }

  /**
   * Component built once per view model through ViewModelCBuilder, with that view model's
   * SavedStateHandle and lifecycle. It exposes two class-name-keyed maps: one of Providers for
   * view models built from injected values alone, and one of factory objects for view models that
   * also need runtime arguments.
   */
  public static final class ViewModelComponentImpl extends ExamAppViewModelComponent {
    /**
     * Plain view-model providers are bare SwitchingProviders with no cache, so each get()
     * constructs a new view model; the fields ending in FactoryProvider are SingleCheck-cached
     * factories.
     */
    public Provider themeSettingsViewModelProvider;
    public Provider buyPremiumViewModelFactoryProvider;
    public Provider chooseDateViewModelFactoryProvider;
    public Provider clipsScreenViewModelFactoryProvider;
    public Provider planScreenViewModelFactoryProvider;
    public Provider resultViewModelFactoryProvider;
    public Provider testScreenViewModelFactoryProvider;
    public Provider trialScreenViewModelFactoryProvider;
    public Provider aboutAppViewModelProvider;
    public Provider checklistViewModelProvider;
    public Provider chooseStateViewModelProvider;
    public Provider chooseTestScreenViewModelProvider;
    public Provider currentStageQuestionViewModelProvider;
    public Provider custDevResultViewModelProvider;
    public Provider devChangeLeaderboardUserIdViewModelProvider;
    public Provider devChooseVariationViewModelProvider;
    public Provider devPremiumStatusViewModelProvider;
    public Provider devSettingsViewModelProvider;
    public Provider editProfileScreenViewModelProvider;
    public Provider emailInputViewModelProvider;
    public Provider expressViewModelProvider;
    public Provider homeScreenViewModelProvider;
    public Provider infoPopupViewModelProvider;
    public Provider internalExamSetupViewModelProvider;
    public Provider mainScreenViewModelProvider;
    public Provider pushSettingsViewModelProvider;
    public Provider resetProgressViewModelProvider;
    public Provider searchScreenViewModelProvider;
    public Provider statisticsScreenViewModelProvider;
    public Provider testSettingsViewModelProvider;
    public Provider testViewModelProvider;
    public final ViewModelComponentImpl viewModelComponentImpl = this;
    public final AppComponentImpl appComponentImpl;
    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    @Override
    public Map getHiltViewModelMap() {
      // Values are Providers, so no view model is constructed when the map is built; one is
      // created when the matching class is requested. The string keys must equal each class's
      // fully qualified name, which LazyClassKeyMap matches against the requested Class. The
      // expected size of 24 equals the number of entries.
      return LazyClassKeyMap.of(ImmutableMap.<String, Object>builderWithExpectedSize(24)
          .put("com.exam.feature.settings.presentation.screens.aboutapp.AboutAppViewModel", aboutAppViewModelProvider)
          .put("com.exam.feature.checklist.presentation.listscreen.ChecklistViewModel", checklistViewModelProvider)
          .put("com.exam.feature.services.changestate.presentation.ChooseStateViewModel", chooseStateViewModelProvider)
          .put("com.exam.feature.choose_test.presentation.ChooseTestScreenViewModel", chooseTestScreenViewModelProvider)
          .put("com.exam.feature.checklist.presentation.questionpopup.CurrentStageQuestionViewModel",
              currentStageQuestionViewModelProvider)
          .put("com.exam.feature.result.presentation.popups.custdev.CustDevResultViewModel",
              custDevResultViewModelProvider)
          .put("com.exam.feature.settings.presentation.screens.settingschange.dev.leaderboardid.DevChangeLeaderboardUserIdViewModel",
              devChangeLeaderboardUserIdViewModelProvider)
          .put("org.fenromex.pdd.ui.screens.choosevariation.DevChooseVariationViewModel",
              devChooseVariationViewModelProvider)
          .put("com.exam.feature.settings.presentation.screens.settingschange.dev.premium.DevPremiumStatusViewModel",
              devPremiumStatusViewModelProvider)
          .put("com.exam.feature.settings.presentation.screens.settingschange.dev.DevSettingsViewModel",
              devSettingsViewModelProvider)
          .put("com.exam.feature.settings.presentation.screens.editprofile.EditProfileScreenViewModel",
              editProfileScreenViewModelProvider)
          .put("com.exam.feature.onboarding.screens.email.EmailInputViewModel", emailInputViewModelProvider)
          .put("com.exam.feature.express.presentation.ExpressViewModel", expressViewModelProvider)
          .put("com.exam.feature.home_screen.HomeScreenViewModel", homeScreenViewModelProvider)
          .put("org.fenromex.pdd.ui.screens.infopopup.InfoPopupViewModel", infoPopupViewModelProvider)
          .put("com.exam.feature.internal_exam.presentation.InternalExamSetupViewModel",
              internalExamSetupViewModelProvider)
          .put("com.exam.feature.settings.presentation.screens.main.sections.MainScreenViewModel",
              mainScreenViewModelProvider)
          .put("com.exam.feature.settings.presentation.screens.settingschange.PushSettingsViewModel",
              pushSettingsViewModelProvider)
          .put("com.exam.feature.learning_plan.presentation.screens.choosedate.resetprogress.ResetProgressViewModel",
              resetProgressViewModelProvider)
          .put("com.exam.feature.quiz.screens.search.SearchScreenViewModel", searchScreenViewModelProvider)
          .put("com.exam.feature.statistics.StatisticsScreenViewModel", statisticsScreenViewModelProvider)
          .put("com.exam.feature.settings.presentation.screens.settingschange.TestSettingsViewModel",
              testSettingsViewModelProvider)
          .put("org.fenromex.pdd.ui.screens.test.model.TestViewModel", testViewModelProvider)
          .put("com.exam.feature.settings.presentation.screens.settingschange.ThemeSettingsViewModel",
              themeSettingsViewModelProvider).build());
    }

    @Override
    public Map getHiltViewModelAssistedMap() {
      // Values are factory objects, so each get() here builds or returns the cached factory when
      // the map is built, while the view models themselves are created only when create() runs
      // with its runtime arguments. Seven entries match the expected size, and with the 24 plain
      // ones they make up the 31 keys in getViewModelKeys().
      return LazyClassKeyMap.of(ImmutableMap.<String, Object>builderWithExpectedSize(7)
          .put("com.exam.feature.paywall.presentation.buy.BuyPremiumViewModel", buyPremiumViewModelFactoryProvider.get())
          .put("com.exam.feature.learning_plan.presentation.screens.choosedate.ChooseDateViewModel",
              chooseDateViewModelFactoryProvider.get())
          .put("com.exam.feature.hazard_perception.presentation.clips.ClipsScreenViewModel",
              clipsScreenViewModelFactoryProvider.get())
          .put("com.exam.feature.learning_plan.presentation.screens.plan.PlanScreenViewModel",
              planScreenViewModelFactoryProvider.get())
          .put("com.exam.feature.result.presentation.ResultViewModel", resultViewModelFactoryProvider.get())
          .put("com.exam.feature.hazard_perception.presentation.test.TestScreenViewModel",
              testScreenViewModelFactoryProvider.get())
          .put("com.exam.feature.paywall.presentation.trial.main.TrialScreenViewModel",
              trialScreenViewModelFactoryProvider.get()).build());
    }

    public final HomeFeedInteractor homeFeedInteractor() {
      // Each call combines a new HomeCardsRepository, a new HomeNoticeRepository and the shared
      // AppInfo.
      return ProvideHomeFeedInteractorFactory.provideHomeFeedInteractor(appComponentImpl.homeCardsRepository(),
          homeNoticeRepository(), (AppInfo) appComponentImpl.appInfoProvider.get());
    }

    public final ShownVersionTracker shownVersionTracker() {
      // New tracker per call over the Context; HomeScreenViewModel receives one each time it is
      // built.
      return ProvideShownVersionTrackerFactory.provideShownVersionTracker(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
    }

    public final ExpressStorage expressStorage() {
      // New storage per call; ExpressViewModel gets one alongside the shared questions provider
      // and selector.
      return ProvideExpressStorageFactory.provideExpressStorage(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
    }

    // Creates the bindings; the numbers select the case in SwitchingProvider.get()
    public final void initialize(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
      // Ids 0 to 23 are plain view models without caching; ids 24 to 30 are assisted factories
      // under SingleCheck, so each factory is built at most once per view-model component apart
      // from a concurrent first call.
      aboutAppViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      checklistViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);
      chooseStateViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 2);
      chooseTestScreenViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 3);
      currentStageQuestionViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 4);
      custDevResultViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 5);
      devChangeLeaderboardUserIdViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 6);
      devChooseVariationViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 7);
      devPremiumStatusViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 8);
      devSettingsViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 9);
      editProfileScreenViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 10);
      emailInputViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 11);
      expressViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 12);
      homeScreenViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 13);
      infoPopupViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 14);
      internalExamSetupViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 15);
      mainScreenViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 16);
      pushSettingsViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 17);
      resetProgressViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 18);
      searchScreenViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 19);
      statisticsScreenViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 20);
      testSettingsViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 21);
      testViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 22);
      themeSettingsViewModelProvider = new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 23);
      buyPremiumViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 24));
      chooseDateViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 25));
      clipsScreenViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 26));
      planScreenViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 27));
      resultViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 28));
      testScreenViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 29));
      trialScreenViewModelFactoryProvider = SingleCheck.provider(new SwitchingProvider(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 30));
    }

    public final HomeNoticeRepository homeNoticeRepository() {
      // A new repository and storage on every call; homeFeedInteractor() and
      // homeNoticeInteractor() each call it, so one HomeScreenViewModel ends up with two notice
      // repositories and two notice storages.
      return ProvideHomeNoticeRepositoryFactory.provideHomeNoticeRepository(homeNoticeStorage());
    }

    public final HomeNoticeStorage homeNoticeStorage() {
      return ProvideHomeNoticeStorageFactory.provideHomeNoticeStorage(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
    }

    public final HomeNoticeInteractor homeNoticeInteractor() {
      // Wraps a freshly built HomeNoticeRepository, separate from the one inside
      // homeFeedInteractor().
      return ProvideHomeNoticeInteractorFactory.provideHomeNoticeInteractor(homeNoticeRepository());
    }

    public final HomeCardsUseCase homeCardsUseCase() {
      // Wraps the root's uncached homeCardsRepository(), so this use case and the feed interactor
      // hold different repository objects.
      return ProvideHomeCardsUseCaseFactory.provideHomeCardsUseCase(appComponentImpl.homeCardsRepository());
    }

    public final SettingsStorage settingsStorage() {
      // New storage per call, handed to InternalExamSetupViewModel.
      return ProvideSettingsStorageFactory.provideSettingsStorage(
          ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.applicationContextModule));
    }

    /**
     * Keeps both parents, so view models built here reach the root's singletons and the retained
     * component's clip download repository and clips list storage.
     */
    public ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, SavedStateHandle savedStateHandle,
        ViewModelLifecycle viewModelLifecycle) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      initialize(savedStateHandle, viewModelLifecycle);
    }

    // Builds the view model (or assisted factory) selected by id
    public static final class SwitchingProvider implements Provider {
      public final AppComponentImpl appComponentImpl;
      public final ActivityRetainedComponentImpl activityRetainedComponentImpl;
      public final ViewModelComponentImpl viewModelComponentImpl;
      /**
       * Valid values are 0 to 30; initialize() gives the mapping from id to field.
       */
      public final int id;

      public SwitchingProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, ViewModelComponentImpl viewModelComponentImpl,
          int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @Override
      public Object get() {
        // Arguments taken from a provider field with a cast are shared cached objects; arguments
        // from plain method calls are new objects for this view model only. Every case returns a
        // new object, and the switch has no state of its own.
        switch (id) {
          case 0:
            return new AboutAppViewModel((AppInfo) appComponentImpl.appInfoProvider.get());
          case 1:
            return new ChecklistViewModel(activityRetainedComponentImpl.checklistRepository());
          case 2:
            return new ChooseStateViewModel((StateStore) appComponentImpl.stateStoreProvider.get());
          case 3:
            // Example of the mix: ChooseTestScreenViewModel shares BillingRepository and
            // StateStore with the rest of the app but gets its own TicketsRepository,
            // TicketsDataStorage and ThemesRepository, each built on this call.
            return new ChooseTestScreenViewModel((BillingRepository) appComponentImpl.billingRepositoryProvider.get(),
                activityRetainedComponentImpl.ticketsRepository(), activityRetainedComponentImpl.ticketsDataStorage(),
                activityRetainedComponentImpl.themesRepository(), (StateStore) appComponentImpl.stateStoreProvider.get());
          case 4:
            return new CurrentStageQuestionViewModel(activityRetainedComponentImpl.checklistRepository(),
                activityRetainedComponentImpl.settingsStore());
          case 5:
            // RemoteConfig comes from the uncached provider and the storage from custDevStorage(),
            // so both are obtained anew for each view model.
            return new CustDevResultViewModel((RemoteConfig) appComponentImpl.remoteConfigProvider.get(),
                appComponentImpl.custDevStorage());
          case 6:
            // Receives the shared LeaderboardRepository2 and LeaderboardPrefs, the same objects
            // MenuActivity and the edit-profile screen use.
            return new DevChangeLeaderboardUserIdViewModel(
                (LeaderboardRepository2) appComponentImpl.leaderboardRepository2Provider.get(),
                (LeaderboardPrefs) appComponentImpl.leaderboardPrefsProvider.get());
          case 7:
            return new DevChooseVariationViewModel((ExperimentVariants) appComponentImpl.experimentVariantsProvider.get());
          case 8:
            return new DevPremiumStatusViewModel((BillingRepository) appComponentImpl.billingRepositoryProvider.get(),
                (PremiumPrefs) appComponentImpl.premiumPrefsProvider.get());
          case 9:
            // Receives the Application and four shared singletons, so settings it changes are made
            // on the same billing, leaderboard prefs, notification settings and user preferences
            // objects every other screen reads.
            return new DevSettingsViewModel(
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationContextModule),
                (BillingRepository) appComponentImpl.billingRepositoryProvider.get(),
                (LeaderboardPrefs) appComponentImpl.leaderboardPrefsProvider.get(),
                (NotificationSettings) appComponentImpl.notificationSettingsProvider.get(),
                (UserPreferences) appComponentImpl.userPreferencesProvider.get());
          case 10:
            return new EditProfileScreenViewModel(
                (LeaderboardRepository2) appComponentImpl.leaderboardRepository2Provider.get(),
                (LeaderboardPrefs) appComponentImpl.leaderboardPrefsProvider.get());
          case 11:
            // The two use cases are built by separate calls, so each wraps its own AuthGateway
            // with its own prefs and server storage.
            return new EmailInputViewModel(activityRetainedComponentImpl.saveEmailUseCase(),
                activityRetainedComponentImpl.syncEmailUseCase());
          case 12:
            // ExpressStorage is new per view model, while questions and selector are the shared
            // singletons.
            return new ExpressViewModel((QuestionsProvider) appComponentImpl.questionsProviderProvider.get(),
                (QuestionSelector) appComponentImpl.questionSelectorProvider.get(), viewModelComponentImpl.expressStorage());
          case 13:
            // Ten arguments: four shared singletons, a RemoteConfig from the uncached provider,
            // the shared state store and five new helpers (feed interactor, notice interactor,
            // cards use case, clock and version tracker). Building it creates two
            // HomeCardsRepository and two HomeNoticeRepository objects through those helpers.
            return new HomeScreenViewModel((InfoPopupRepository) appComponentImpl.infoPopupRepositoryProvider.get(),
                (QuestionsProvider) appComponentImpl.questionsProviderProvider.get(),
                (RemoteConfig) appComponentImpl.remoteConfigProvider.get(),
                (StatsRepository) appComponentImpl.statsRepositoryProvider.get(), viewModelComponentImpl.homeFeedInteractor(),
                viewModelComponentImpl.homeNoticeInteractor(), viewModelComponentImpl.homeCardsUseCase(),
                appComponentImpl.currentDateTime(), (StateStore) appComponentImpl.stateStoreProvider.get(),
                viewModelComponentImpl.shownVersionTracker());
          case 14:
            // Gets a new clock and a new LearningPlanRepository, while info popups and stats are
            // the shared singletons.
            return new InfoPopupViewModel((InfoPopupRepository) appComponentImpl.infoPopupRepositoryProvider.get(),
                appComponentImpl.currentDateTime(), activityRetainedComponentImpl.learningPlanRepository(),
                (StatsRepository) appComponentImpl.statsRepositoryProvider.get());
          case 15:
            // SettingsStorage is new per view model; billing is the shared repository.
            return new InternalExamSetupViewModel(viewModelComponentImpl.settingsStorage(),
                (BillingRepository) appComponentImpl.billingRepositoryProvider.get());
          case 16:
            // Six inputs, all shared singletons except that none is built here; the same billing
            // and leaderboard objects back MenuActivity.
            return new MainScreenViewModel((BillingRepository) appComponentImpl.billingRepositoryProvider.get(),
                (LeaderboardRepository2) appComponentImpl.leaderboardRepository2Provider.get(),
                (LeaderboardPrefs) appComponentImpl.leaderboardPrefsProvider.get(),
                (AppInfo) appComponentImpl.appInfoProvider.get(), (StateStore) appComponentImpl.stateStoreProvider.get(),
                (UserPreferences) appComponentImpl.userPreferencesProvider.get());
          case 17:
            return new PushSettingsViewModel((NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
          case 18:
            // Receives the shared questions provider and stats repository, the same ones the
            // learning-plan repositories use.
            return new ResetProgressViewModel((QuestionsProvider) appComponentImpl.questionsProviderProvider.get(),
                (StatsRepository) appComponentImpl.statsRepositoryProvider.get());
          case 19:
            return new SearchScreenViewModel((LeaderboardRepository2) appComponentImpl.leaderboardRepository2Provider.get());
          case 20:
            // Gets new tickets and themes repositories, built over the shared DataStores, together
            // with the shared questions and stats objects.
            return new StatisticsScreenViewModel((QuestionsProvider) appComponentImpl.questionsProviderProvider.get(),
                (StatsRepository) appComponentImpl.statsRepositoryProvider.get(),
                activityRetainedComponentImpl.ticketsRepository(), activityRetainedComponentImpl.themesRepository());
          case 21:
            // Uses the root's FileDownloadRepository (case 28), not the retained clip download
            // repository, so downloads managed from test settings go through the app-level storage
            // and config.
            return new TestSettingsViewModel((NotificationSettings) appComponentImpl.notificationSettingsProvider.get(),
                activityRetainedComponentImpl.testOptionsRepository(),
                (FileDownloadRepository) appComponentImpl.fileDownloadRepositoryProvider.get(),
                (QuestionsProvider) appComponentImpl.questionsProviderProvider.get());
          case 22:
            // Twelve inputs; adsManager() and the tickets, themes and learning-plan repositories
            // are new for each TestViewModel, while the rest are shared singletons.
            return new TestViewModel(
                ApplicationContextModule_ProvideApplicationFactory.provideApplication(appComponentImpl.applicationContextModule),
                (QuestionSelector) appComponentImpl.questionSelectorProvider.get(),
                (QuestionsProvider) appComponentImpl.questionsProviderProvider.get(), appComponentImpl.adsManager(),
                (StatsRepository) appComponentImpl.statsRepositoryProvider.get(),
                (TestRepository) appComponentImpl.testRepositoryProvider.get(),
                (LeaderboardRepository2) appComponentImpl.leaderboardRepository2Provider.get(),
                activityRetainedComponentImpl.ticketsRepository(), activityRetainedComponentImpl.themesRepository(),
                activityRetainedComponentImpl.learningPlanRepository(),
                (NotificationSettings) appComponentImpl.notificationSettingsProvider.get(),
                (BillingRepository) appComponentImpl.billingRepositoryProvider.get());
          case 23:
            // Gets the shared NotificationSettings and the app scope, so work it launches there is
            // not tied to this view model's lifecycle.
            return new ThemeSettingsViewModel((NotificationSettings) appComponentImpl.notificationSettingsProvider.get(),
                (CoroutineScope) appComponentImpl.appScopeProvider.get());
          case 24:
            // Returns the factory: the PremiumSource and string are supplied when create() is
            // called, and the billing repository and experiment variants are read from the root at
            // that moment.
            return new BuyPremiumViewModel.Factory() {
              @Override
              public BuyPremiumViewModel create(PremiumSource source, String s) {
                return new BuyPremiumViewModel(source, s,
                    (BillingRepository) appComponentImpl.billingRepositoryProvider.get(),
                    (ExperimentVariants) appComponentImpl.experimentVariantsProvider.get());
              }
            };
          case 25:
            // Each create() builds a new LearningPlanRepository for the new view model, backed by
            // the shared learning-plan DataStore.
            return new ChooseDateViewModel.Factory() {
              @Override
              public ChooseDateViewModel create(String s) {
                return new ChooseDateViewModel(s, activityRetainedComponentImpl.learningPlanRepository(),
                    (StatsRepository) appComponentImpl.statsRepositoryProvider.get());
              }
            };
          case 26:
            // ClipsScreenViewModel receives the retained clip download repository directly and
            // again inside the new ClipRepository; both come from the same DoubleCheck provider,
            // so they are one object.
            return new ClipsScreenViewModel.ClipsScreenViewModelFactory() {
              @Override
              public ClipsScreenViewModel create(String s) {
                return new ClipsScreenViewModel(s, activityRetainedComponentImpl.clipRepository(),
                    (BillingRepository) appComponentImpl.billingRepositoryProvider.get(),
                    (FileDownloadRepository) activityRetainedComponentImpl.clipDownloadRepositoryProvider.get(),
                    activityRetainedComponentImpl.mainDataStorage(), (AppInfo) appComponentImpl.appInfoProvider.get());
              }
            };
          case 27:
            // Same shape as the ChooseDate factory: each create() pairs the string with a new
            // LearningPlanRepository and the shared stats repository.
            return new PlanScreenViewModel.Factory() {
              @Override
              public PlanScreenViewModel create(String s) {
                return new PlanScreenViewModel(s, activityRetainedComponentImpl.learningPlanRepository(),
                    (StatsRepository) appComponentImpl.statsRepositoryProvider.get());
              }
            };
          case 28:
            // Of the seven factories here, this one alone takes a TestModeResult. Each create()
            // builds a new learning-plan repository, popup storage, popup requester with its own
            // CustDev chain, analytics object and test-options value.
            return new ResultViewModel.Factory() {
              @Override
              public ResultViewModel create(TestModeResult result) {
                return new ResultViewModel(result, (InfoPopupRepository) appComponentImpl.infoPopupRepositoryProvider.get(),
                    activityRetainedComponentImpl.learningPlanRepository(), appComponentImpl.resultPopupStorage(),
                    appComponentImpl.popupRequester(),
                    (LeaderboardRepository2) appComponentImpl.leaderboardRepository2Provider.get(),
                    appComponentImpl.appsFlyerAnalytics(), activityRetainedComponentImpl.testOptionsRepository());
              }
            };
          case 29:
            // Each create() builds a new hazard storage, Player, ClipRepository and
            // MainDataStorage; the ClipRepository and the direct argument share the retained clip
            // download repository.
            return new TestScreenViewModel.TestScreenViewModelFactory() {
              @Override
              public TestScreenViewModel create(String s) {
                return new TestScreenViewModel(s, activityRetainedComponentImpl.hazardTestDataStorage(),
                    activityRetainedComponentImpl.player(), activityRetainedComponentImpl.clipRepository(),
                    activityRetainedComponentImpl.mainDataStorage(),
                    (FileDownloadRepository) activityRetainedComponentImpl.clipDownloadRepositoryProvider.get(),
                    (AppInfo) appComponentImpl.appInfoProvider.get());
              }
            };
          case 30:
            // Same inputs as the BuyPremium factory apart from the PremiumSource, read from the
            // root when create() runs.
            return new TrialScreenViewModel.Factory() {
              @Override
              public TrialScreenViewModel create(String s) {
                return new TrialScreenViewModel(s, (BillingRepository) appComponentImpl.billingRepositoryProvider.get(),
                    (ExperimentVariants) appComponentImpl.experimentVariantsProvider.get());
              }
            };
          default:
            // Reached only for an id outside 0 to 30, which initialize() never assigns.
            throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Per-activity component that stores its parents but not the Activity. It fills each activity's
   * fields by calling static injector helpers, and it supplies the view-model key set and builders
   * used to create view models for the activity and its fragments.
   */
  public static final class ActivityComponentImpl extends ExamAppActivityComponent {
    public final ActivityComponentImpl activityComponentImpl = this;
    public final AppComponentImpl appComponentImpl;
    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    @Override
    public void injectOnboardingActivity(OnboardingActivity activity) {
      // The public inject methods all forward to members methods that return the instance, so the
      // same logic can be reused where the instance is needed back.
      injectOnboardingActivityMembers(activity);
    }

    public final AboutAppActivity injectAboutAppActivityMembers(AboutAppActivity activity) {
      // Every members method in this class starts with NotificationSettings through
      // BaseActivityInjector, so all activities share the one app-wide instance; AboutAppActivity
      // needs nothing more.
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      return activity;
    }

    public final ActivityStartApp injectActivityStartAppMembers(ActivityStartApp app) {
      // Adds ExperimentVariants, the same cached object the application receives lazily and
      // BuyPremium and Trial view models read.
      BaseActivityInjector.injectNotificationSettings(app,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      ActivityStartAppInjector.injectExperimentVariants(app,
          (ExperimentVariants) appComponentImpl.experimentVariantsProvider.get());
      return app;
    }

    public final BrowserActivity injectBrowserActivityMembers(BrowserActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      // RemoteConfig comes from the uncached provider, so each injected BrowserActivity gets
      // whatever provideRemoteConfig returns at that moment.
      BrowserActivityInjector.injectRemoteConfig(activity, (RemoteConfig) appComponentImpl.remoteConfigProvider.get());
      return activity;
    }

    public final BuyPremiumActivity injectBuyPremiumActivityMembers(BuyPremiumActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      // Shares billing and AppInfo with BuyPremiumViewModel, so purchase state set through either
      // is seen on the same repository object.
      BuyPremiumActivityInjector.injectBillingRepository(activity,
          (BillingRepository) appComponentImpl.billingRepositoryProvider.get());
      BuyPremiumActivityInjector.injectAppInfo(activity, (AppInfo) appComponentImpl.appInfoProvider.get());
      return activity;
    }

    public final ChecklistNewActivity injectChecklistNewActivityMembers(ChecklistNewActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      // The SettingsStore is new for this activity and separate from the one inside any
      // ChecklistRepository.
      ChecklistNewActivityInjector.injectSettingsStore(activity, activityRetainedComponentImpl.settingsStore());
      return activity;
    }

    public final ChooseStateActivity injectChooseStateActivityMembers(ChooseStateActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      // Twelve fields: shared singletons mixed with objects built for this call, namely a new
      // TestLauncher, LearningPlanRepository, ThemesRepository, TicketsRepository and
      // ClipRepository.
      ChooseStateActivityInjector.injectQuestionsProvider(activity,
          (QuestionsProvider) appComponentImpl.questionsProviderProvider.get());
      ChooseStateActivityInjector.injectDatabaseHelper(activity,
          (PddDatabaseHelper) appComponentImpl.databaseHelperProvider.get());
      ChooseStateActivityInjector.injectTestLauncher(activity, appComponentImpl.testLauncher());
      ChooseStateActivityInjector.injectStateStore(activity, (StateStore) appComponentImpl.stateStoreProvider.get());
      ChooseStateActivityInjector.injectStatsRepository(activity,
          (StatsRepository) appComponentImpl.statsRepositoryProvider.get());
      ChooseStateActivityInjector.injectLearningPlanRepository(activity,
          activityRetainedComponentImpl.learningPlanRepository());
      ChooseStateActivityInjector.injectThemesRepository(activity, activityRetainedComponentImpl.themesRepository());
      ChooseStateActivityInjector.injectQuestionSelector(activity,
          (QuestionSelector) appComponentImpl.questionSelectorProvider.get());
      ChooseStateActivityInjector.injectTicketsRepository(activity, activityRetainedComponentImpl.ticketsRepository());
      ChooseStateActivityInjector.injectClipRepository(activity, activityRetainedComponentImpl.clipRepository());
      ChooseStateActivityInjector.injectTestResultRepository(activity,
          (TestResultRepository) appComponentImpl.testResultRepositoryProvider.get());
      return activity;
    }

    public final ChooseTestActivity injectChooseTestActivityMembers(ChooseTestActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      // The clips list storage and clip download repository below are the retained-scope
      // instances, so a recreated ChooseTestActivity receives the same objects as before the
      // configuration change.
      ChooseTestActivityInjector.injectTestLauncher(activity, appComponentImpl.testLauncher());
      ChooseTestActivityInjector.injectQuestionsProvider(activity,
          (QuestionsProvider) appComponentImpl.questionsProviderProvider.get());
      ChooseTestActivityInjector.injectTicketsRepository(activity, activityRetainedComponentImpl.ticketsRepository());
      ChooseTestActivityInjector.injectAppInfo(activity, (AppInfo) appComponentImpl.appInfoProvider.get());
      ChooseTestActivityInjector.injectHazardTestDataStorage(activity,
          activityRetainedComponentImpl.hazardTestDataStorage());
      ChooseTestActivityInjector.injectClipsListStorage(activity,
          (ClipsListStorage) activityRetainedComponentImpl.clipsListStorageProvider.get());
      ChooseTestActivityInjector.injectFileDownloadRepository(activity,
          (FileDownloadRepository) activityRetainedComponentImpl.clipDownloadRepositoryProvider.get());
      ChooseTestActivityInjector.injectMainDataStorage(activity, activityRetainedComponentImpl.mainDataStorage());
      return activity;
    }

    public final EditProfileActivity injectEditProfileActivityMembers(EditProfileActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      return activity;
    }

    public final ExamActivity injectExamActivityMembers(ExamActivity activity) {
      // Base-class members only; activity types that extend ExamActivity have their own members
      // methods above and below.
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      return activity;
    }

    public final ExamPassedActivity injectExamPassedActivityMembers(ExamPassedActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      // Receives a RemoteConfig from the uncached provider, in addition to the shared notification
      // settings.
      ExamPassedActivityInjector.injectRemoteConfig(activity, (RemoteConfig) appComponentImpl.remoteConfigProvider.get());
      return activity;
    }

    public final ExpressActivity injectExpressActivityMembers(ExpressActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      // A new TestLauncher over the shared repositories.
      ExpressActivityInjector.injectTestLauncher(activity, appComponentImpl.testLauncher());
      return activity;
    }

    public final HazardClipActivity injectHazardClipActivityMembers(HazardClipActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      return activity;
    }

    public final HazardPerceptionActivity injectHazardPerceptionActivityMembers(HazardPerceptionActivity activity) {
      // Mixes a new TestLauncher and hazard storage with the retained clip download repository and
      // clips list storage.
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      HazardPerceptionActivityInjector.injectTestLauncher(activity, appComponentImpl.testLauncher());
      HazardPerceptionActivityInjector.injectHazardTestDataStorage(activity,
          activityRetainedComponentImpl.hazardTestDataStorage());
      HazardPerceptionActivityInjector.injectFileDownloadRepository(activity,
          (FileDownloadRepository) activityRetainedComponentImpl.clipDownloadRepositoryProvider.get());
      HazardPerceptionActivityInjector.injectClipsListStorage(activity,
          (ClipsListStorage) activityRetainedComponentImpl.clipsListStorageProvider.get());
      return activity;
    }

    public final InternalExamSetupActivity injectInternalExamSetupActivityMembers(InternalExamSetupActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      // A new TestLauncher is the sole addition to the base field.
      InternalExamSetupActivityInjector.injectTestLauncher(activity, appComponentImpl.testLauncher());
      return activity;
    }

    public final LearningPlanSetupActivity injectLearningPlanSetupActivityMembers(LearningPlanSetupActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      return activity;
    }

    public final MenuActivity injectMenuActivityMembers(MenuActivity activity) {
      // Thirteen fields; startupTasks() runs during injection and pulls in nine cached singletons,
      // so injecting MenuActivity creates any of them that do not yet exist, along with a new
      // LearningPlanRepository, LocalPushScheduler, ChecklistProgressRepository and
      // SyncEmailUseCase.
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      MenuActivityInjector.injectTestLauncher(activity, appComponentImpl.testLauncher());
      MenuActivityInjector.injectBillingRepository(activity,
          (BillingRepository) appComponentImpl.billingRepositoryProvider.get());
      MenuActivityInjector.injectRemoteConfig(activity, (RemoteConfig) appComponentImpl.remoteConfigProvider.get());
      MenuActivityInjector.injectLeaderboardRepository2(activity,
          (LeaderboardRepository2) appComponentImpl.leaderboardRepository2Provider.get());
      MenuActivityInjector.injectAppInfo(activity, (AppInfo) appComponentImpl.appInfoProvider.get());
      MenuActivityInjector.injectLearningPlanRepository(activity, activityRetainedComponentImpl.learningPlanRepository());
      MenuActivityInjector.injectLocalPushScheduler(activity, appComponentImpl.localPushScheduler());
      MenuActivityInjector.injectLeaderboardPrefs(activity,
          (LeaderboardPrefs) appComponentImpl.leaderboardPrefsProvider.get());
      MenuActivityInjector.injectUserPreferences(activity,
          (UserPreferences) appComponentImpl.userPreferencesProvider.get());
      MenuActivityInjector.injectChecklistProgressRepository(activity,
          activityRetainedComponentImpl.checklistProgressRepository());
      MenuActivityInjector.injectStartupTasks(activity, activityRetainedComponentImpl.startupTasks());
      MenuActivityInjector.injectSyncEmailUseCase(activity, activityRetainedComponentImpl.syncEmailUseCase());
      return activity;
    }

    public final OnboardingActivity injectOnboardingActivityMembers(OnboardingActivity activity) {
      // Also builds startupTasks() during injection, so the same singleton chains are created here
      // if onboarding runs first.
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      OnboardingActivityInjector.injectTestLauncher(activity, appComponentImpl.testLauncher());
      OnboardingActivityInjector.injectDatabaseHelper(activity,
          (PddDatabaseHelper) appComponentImpl.databaseHelperProvider.get());
      OnboardingActivityInjector.injectQuestionsProvider(activity,
          (QuestionsProvider) appComponentImpl.questionsProviderProvider.get());
      // The onboarding config comes from a no-argument factory call and is new for each injection.
      OnboardingActivityInjector.injectOnboardingConfig(activity, ProvideOnboardingConfigFactory.provideOnboardingConfig());
      OnboardingActivityInjector.injectStartupTasks(activity, activityRetainedComponentImpl.startupTasks());
      OnboardingActivityInjector.injectAppInfo(activity, (AppInfo) appComponentImpl.appInfoProvider.get());
      OnboardingActivityInjector.injectUserPreferences(activity,
          (UserPreferences) appComponentImpl.userPreferencesProvider.get());
      return activity;
    }

    public final QuizActivity injectQuizActivityMembers(QuizActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      QuizActivityInjector.injectTestLauncher(activity, appComponentImpl.testLauncher());
      return activity;
    }

    public final ResultActivity injectResultActivityMembers(ResultActivity activity) {
      // Sixteen fields, the largest set in this class, combining shared singletons, retained clip
      // objects and new tickets, themes, hazard storage and main storage objects.
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      ResultActivityInjector.injectQuestionsProvider(activity,
          (QuestionsProvider) appComponentImpl.questionsProviderProvider.get());
      ResultActivityInjector.injectTestLauncher(activity, appComponentImpl.testLauncher());
      ResultActivityInjector.injectInfoPopupRepository(activity,
          (InfoPopupRepository) appComponentImpl.infoPopupRepositoryProvider.get());
      ResultActivityInjector.injectRemoteConfig(activity, (RemoteConfig) appComponentImpl.remoteConfigProvider.get());
      ResultActivityInjector.injectStatsRepository(activity,
          (StatsRepository) appComponentImpl.statsRepositoryProvider.get());
      ResultActivityInjector.injectQuestionSelector(activity,
          (QuestionSelector) appComponentImpl.questionSelectorProvider.get());
      ResultActivityInjector.injectTestRepository(activity, (TestRepository) appComponentImpl.testRepositoryProvider.get());
      ResultActivityInjector.injectHazardTestDataStorage(activity, activityRetainedComponentImpl.hazardTestDataStorage());
      ResultActivityInjector.injectClipsListStorage(activity,
          (ClipsListStorage) activityRetainedComponentImpl.clipsListStorageProvider.get());
      ResultActivityInjector.injectMainDataStorage(activity, activityRetainedComponentImpl.mainDataStorage());
      ResultActivityInjector.injectTicketsRepository(activity, activityRetainedComponentImpl.ticketsRepository());
      ResultActivityInjector.injectThemesRepository(activity, activityRetainedComponentImpl.themesRepository());
      ResultActivityInjector.injectBillingRepository(activity,
          (BillingRepository) appComponentImpl.billingRepositoryProvider.get());
      ResultActivityInjector.injectLeaderboardRepository2(activity,
          (LeaderboardRepository2) appComponentImpl.leaderboardRepository2Provider.get());
      ResultActivityInjector.injectFileDownloadRepository(activity,
          (FileDownloadRepository) activityRetainedComponentImpl.clipDownloadRepositoryProvider.get());
      return activity;
    }

    public final SettingsActivity injectSettingsActivityMembers(SettingsActivity activity) {
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      return activity;
    }

    public final StatisticsActivity injectStatisticsActivityMembers(StatisticsActivity activity) {
      // New TestLauncher and ThemesRepository, with shared stats and billing.
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      StatisticsActivityInjector.injectTestLauncher(activity, appComponentImpl.testLauncher());
      StatisticsActivityInjector.injectStatsRepository(activity,
          (StatsRepository) appComponentImpl.statsRepositoryProvider.get());
      StatisticsActivityInjector.injectThemesRepository(activity, activityRetainedComponentImpl.themesRepository());
      StatisticsActivityInjector.injectBillingRepository(activity,
          (BillingRepository) appComponentImpl.billingRepositoryProvider.get());
      return activity;
    }

    public final TestActivity injectTestActivityMembers(TestActivity activity) {
      // All six fields are shared singletons, so TestActivity works on the same questions,
      // selector, results, stats and test repository as the rest of the app.
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      TestActivityInjector.injectQuestionsProvider(activity,
          (QuestionsProvider) appComponentImpl.questionsProviderProvider.get());
      TestActivityInjector.injectQuestionSelector(activity,
          (QuestionSelector) appComponentImpl.questionSelectorProvider.get());
      TestActivityInjector.injectTestResultRepository(activity,
          (TestResultRepository) appComponentImpl.testResultRepositoryProvider.get());
      TestActivityInjector.injectStatsRepository(activity, (StatsRepository) appComponentImpl.statsRepositoryProvider.get());
      TestActivityInjector.injectTestRepository(activity, (TestRepository) appComponentImpl.testRepositoryProvider.get());
      return activity;
    }

    public final TrialActivity injectTrialActivityMembers(TrialActivity activity) {
      // Needs nothing beyond the base field; the trial screen's view model gets its dependencies
      // through the assisted factory instead.
      BaseActivityInjector.injectNotificationSettings(activity,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      return activity;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the key set with a new ViewModelCBuilder bound to this activity's retained
      // component, so view models created for the activity can reach the retained clip objects;
      // each call builds a new factory and builder.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
          new ViewModelCBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public void injectTrialActivity(TrialActivity activity) {
      injectTrialActivityMembers(activity);
    }

    @Override
    public void injectChooseTestActivity(ChooseTestActivity activity) {
      injectChooseTestActivityMembers(activity);
    }

    @Override
    public void injectResultActivity(ResultActivity activity) {
      injectResultActivityMembers(activity);
    }

    @Override
    public void injectMenuActivity(MenuActivity activity) {
      injectMenuActivityMembers(activity);
    }

    // Class names of the view models this activity can create
    @Override
    public Map getViewModelKeys() {
      // Lists 31 keys, six as separate arguments and 25 in the trailing array accepted by
      // ImmutableSet.of; Maps.asMap maps each key to true. The count equals the 24 plain plus 7
      // assisted entries in ViewModelComponentImpl's two maps.
      return LazyClassKeyMap.of(Maps.asMap(ImmutableSet.of(AboutAppViewModelKey.provide(), BuyPremiumViewModelKey.provide(),
          ChecklistViewModelKey.provide(), ChooseDateViewModelKey.provide(), ChooseStateViewModelKey.provide(),
          ChooseTestScreenViewModelKey.provide(),
          new String[]{ClipsScreenViewModelKey.provide(), CurrentStageQuestionViewModelKey.provide(),
          CustDevResultViewModelKey.provide(), DevChangeLeaderboardUserIdViewModelKey.provide(),
          DevChooseVariationViewModelKey.provide(), DevPremiumStatusViewModelKey.provide(),
          DevSettingsViewModelKey.provide(), EditProfileScreenViewModelKey.provide(), EmailInputViewModelKey.provide(),
          ExpressViewModelKey.provide(), HomeScreenViewModelKey.provide(), InfoPopupViewModelKey.provide(),
          InternalExamSetupViewModelKey.provide(), MainScreenViewModelKey.provide(), PlanScreenViewModelKey.provide(),
          PushSettingsViewModelKey.provide(), ResetProgressViewModelKey.provide(), ResultViewModelKey.provide(),
          SearchScreenViewModelKey.provide(), StatisticsScreenViewModelKey.provide(), TestScreenViewModelKey.provide(),
          TestSettingsViewModelKey.provide(), TestViewModelKey.provide(), ThemeSettingsViewModelKey.provide(),
          TrialScreenViewModelKey.provide()}), key -> true));
    }

    @Override
    public void injectQuizActivity(QuizActivity activity) {
      injectQuizActivityMembers(activity);
    }

    @Override
    public void injectTestActivity(TestActivity activity) {
      injectTestActivityMembers(activity);
    }

    @Override
    public void injectInternalExamSetupActivity(InternalExamSetupActivity activity) {
      injectInternalExamSetupActivityMembers(activity);
    }

    @Override
    public void injectChooseStateActivity(ChooseStateActivity activity) {
      injectChooseStateActivityMembers(activity);
    }

    @Override
    public void injectBuyPremiumActivity(BuyPremiumActivity activity) {
      injectBuyPremiumActivityMembers(activity);
    }

    @Override
    public void injectEditProfileActivity(EditProfileActivity activity) {
      injectEditProfileActivityMembers(activity);
    }

    @Override
    public void injectActivityStartApp(ActivityStartApp app) {
      injectActivityStartAppMembers(app);
    }

    @Override
    public void injectChecklistNewActivity(ChecklistNewActivity activity) {
      injectChecklistNewActivityMembers(activity);
    }

    @Override
    public void injectBrowserActivity(BrowserActivity activity) {
      injectBrowserActivityMembers(activity);
    }

    @Override
    public void injectExamActivity(ExamActivity activity) {
      injectExamActivityMembers(activity);
    }

    @Override
    public void injectSettingsActivity(SettingsActivity activity) {
      injectSettingsActivityMembers(activity);
    }

    @Override
    public void injectHazardPerceptionActivity(HazardPerceptionActivity activity) {
      injectHazardPerceptionActivityMembers(activity);
    }

    @Override
    public void injectExpressActivity(ExpressActivity activity) {
      injectExpressActivityMembers(activity);
    }

    @Override
    public void injectHazardClipActivity(HazardClipActivity activity) {
      injectHazardClipActivityMembers(activity);
    }

    @Override
    public void injectExamPassedActivity(ExamPassedActivity activity) {
      injectExamPassedActivityMembers(activity);
    }

    @Override
    public void injectAboutAppActivity(AboutAppActivity activity) {
      injectAboutAppActivityMembers(activity);
    }

    @Override
    public void injectLearningPlanSetupActivity(LearningPlanSetupActivity activity) {
      injectLearningPlanSetupActivityMembers(activity);
    }

    @Override
    public void injectStatisticsActivity(StatisticsActivity activity) {
      injectStatisticsActivityMembers(activity);
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // New builder per call over the same root and retained component as the activity.
      return new ViewModelCBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // New builder per call; fragments built from it also reference this activity component for
      // the view-model factory.
      return new FragmentCBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    /**
     * The Activity is required by the builder but not stored; everything this component hands out
     * comes from its parents.
     */
    public ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activity) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }
  }

  /**
   * Per-fragment component with no bindings of its own; it reads the root and retained components
   * and defers view-model creation to its host activity component.
   */
  public static final class FragmentComponentImpl extends ExamAppFragmentComponent {
    public final FragmentComponentImpl fragmentComponentImpl = this;
    public final AppComponentImpl appComponentImpl;
    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;
    public final ActivityComponentImpl activityComponentImpl;

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity, so a fragment's view models use the same key set and the same
      // retained component as its host activity.
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public void injectLearningPlanProgressResetFragment(LearningPlanProgressResetFragment fragment) {
      // Forwarding methods like this one call the members method; the overrides with empty bodies
      // below inject nothing for their fragment types.
      injectLearningPlanProgressResetFragmentMembers(fragment);
    }

    @Override
    public void injectExamPassedQuestionFragment(ExamPassedQuestionFragment fragment) {
      injectExamPassedQuestionFragmentMembers(fragment);
    }

    @Override
    public void injectDevPremiumStatusFragment(DevPremiumStatusFragment fragment) {
    }

    @Override
    public void injectTestResultsFragment(TestResultsFragment fragment) {
      injectTestResultsFragmentMembers(fragment);
    }

    @Override
    public void injectDevChooseVariationFragment(DevChooseVariationFragment fragment) {
    }

    @Override
    public void injectCustDevResultFragment(CustDevResultFragment fragment) {
    }

    @Override
    public void injectDevChangeLeaderboardUserIdFragment(DevChangeLeaderboardUserIdFragment fragment) {
    }

    @Override
    public void injectQuestionProblemFragment(QuestionProblemFragment fragment) {
      injectQuestionProblemFragmentMembers(fragment);
    }

    @Override
    public void injectCurrentStageQuestionFragment(CurrentStageQuestionFragment fragment) {
    }

    @Override
    public void injectTestQuestionFragment(TestQuestionFragment fragment) {
      injectTestQuestionFragmentMembers(fragment);
    }

    @Override
    public void injectSimpleInfoFragment(SimpleInfoFragment fragment) {
    }

    public final ExamPassedQuestionFragment injectExamPassedQuestionFragmentMembers(ExamPassedQuestionFragment fragment) {
      // The fragment gets its own new LearningPlanRepository, backed by the shared learning-plan
      // DataStore.
      ExamPassedQuestionFragmentInjector.injectLearningPlanRepository(fragment,
          activityRetainedComponentImpl.learningPlanRepository());
      return fragment;
    }

    public final LearningPlanProgressResetFragment injectLearningPlanProgressResetFragmentMembers(
        LearningPlanProgressResetFragment fragment) {
      // Mixes shared stats and selector with new learning-plan, themes, tickets and clip
      // repositories built for this fragment.
      LearningPlanProgressResetFragmentInjector.injectStatsRepository(fragment,
          (StatsRepository) appComponentImpl.statsRepositoryProvider.get());
      LearningPlanProgressResetFragmentInjector.injectLearningPlanRepository(fragment,
          activityRetainedComponentImpl.learningPlanRepository());
      LearningPlanProgressResetFragmentInjector.injectThemesRepository(fragment,
          activityRetainedComponentImpl.themesRepository());
      LearningPlanProgressResetFragmentInjector.injectQuestionSelector(fragment,
          (QuestionSelector) appComponentImpl.questionSelectorProvider.get());
      LearningPlanProgressResetFragmentInjector.injectTicketsRepository(fragment,
          activityRetainedComponentImpl.ticketsRepository());
      LearningPlanProgressResetFragmentInjector.injectClipRepository(fragment,
          activityRetainedComponentImpl.clipRepository());
      return fragment;
    }

    public final QuestionProblemFragment injectQuestionProblemFragmentMembers(QuestionProblemFragment fragment) {
      // The shared QuestionsProvider is this fragment's one field.
      QuestionProblemFragmentInjector.injectQuestionsProvider(fragment,
          (QuestionsProvider) appComponentImpl.questionsProviderProvider.get());
      return fragment;
    }

    public final TestResultsFragment injectTestResultsFragmentMembers(TestResultsFragment fragment) {
      // Same set as the progress-reset fragment plus the shared TestResultRepository.
      TestResultsFragmentInjector.injectStatsRepository(fragment,
          (StatsRepository) appComponentImpl.statsRepositoryProvider.get());
      TestResultsFragmentInjector.injectLearningPlanRepository(fragment,
          activityRetainedComponentImpl.learningPlanRepository());
      TestResultsFragmentInjector.injectThemesRepository(fragment, activityRetainedComponentImpl.themesRepository());
      TestResultsFragmentInjector.injectQuestionSelector(fragment,
          (QuestionSelector) appComponentImpl.questionSelectorProvider.get());
      TestResultsFragmentInjector.injectTicketsRepository(fragment, activityRetainedComponentImpl.ticketsRepository());
      TestResultsFragmentInjector.injectClipRepository(fragment, activityRetainedComponentImpl.clipRepository());
      TestResultsFragmentInjector.injectTestResultRepository(fragment,
          (TestResultRepository) appComponentImpl.testResultRepositoryProvider.get());
      return fragment;
    }

    public final TestQuestionFragment injectTestQuestionFragmentMembers(TestQuestionFragment fragment) {
      // Uses the root's FileDownloadRepository (case 28), not the retained clip one, together with
      // a RemoteConfig from the uncached provider.
      TestQuestionFragmentInjector.injectRemoteConfig(fragment, (RemoteConfig) appComponentImpl.remoteConfigProvider.get());
      TestQuestionFragmentInjector.injectTestResultRepository(fragment,
          (TestResultRepository) appComponentImpl.testResultRepositoryProvider.get());
      TestQuestionFragmentInjector.injectFileDownloadRepository(fragment,
          (FileDownloadRepository) appComponentImpl.fileDownloadRepositoryProvider.get());
      TestQuestionFragmentInjector.injectNotificationSettings(fragment,
          (NotificationSettings) appComponentImpl.notificationSettingsProvider.get());
      return fragment;
    }

    /**
     * The Fragment is required by the builder but not kept; the three parent references are all
     * this component needs.
     */
    public FragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl,
        Fragment fragment) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }
  }

  /**
   * Builder for the per-service component; set the service, then build.
   */
  public static final class ServiceCBuilder implements ServiceComponentBuilder {
    public Service service;
    public final AppComponentImpl appComponentImpl;

    @Override
    public ExamAppServiceComponent build() {
      // Throws IllegalStateException if service(...) was never called, so a component cannot exist
      // without a service.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(appComponentImpl, service);
    }

    @Override
    public ServiceCBuilder service(Service service) {
      // Rejects null immediately with a NullPointerException.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    public ServiceCBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }

  /**
   * Builder for a view-model component; both the SavedStateHandle and the ViewModelLifecycle must
   * be set before build().
   */
  public static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    public SavedStateHandle savedStateHandle;
    public ViewModelLifecycle viewModelLifecycle;
    public final AppComponentImpl appComponentImpl;
    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    @Override
    public ExamAppViewModelComponent build() {
      // Checks run in order, so when both are missing the SavedStateHandle is the one reported.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, savedStateHandle,
          viewModelLifecycle);
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Null is rejected here, before build() runs.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    public ViewModelCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }
  }

  public static final class FragmentCBuilder implements FragmentComponentBuilder {
    public Fragment fragment;
    public final AppComponentImpl appComponentImpl;
    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;
    public final ActivityComponentImpl activityComponentImpl;

    @Override
    public ExamAppFragmentComponent build() {
      // Throws IllegalStateException if no fragment was set.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    public FragmentCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }
  }

  public static final class ActivityCBuilder implements ActivityComponentBuilder {
    /**
     * Holds the activity until build(); the component built from it does not keep a reference to
     * it.
     */
    public Activity activity;
    public final AppComponentImpl appComponentImpl;
    public final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ExamAppActivityComponent build() {
      // Throws IllegalStateException if no activity was set.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }

    public ActivityCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }
  }

  public static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    /**
     * Must be set before build(); build() passes it to the new retained component.
     */
    public SavedStateHandleHolder savedStateHandleHolder;
    public final AppComponentImpl appComponentImpl;

    @Override
    public ExamAppActivityRetainedComponent build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      // Creates a new ActivityRetainedModule for each retained component, so no module state is
      // shared between retained scopes.
      return new ActivityRetainedComponentImpl(appComponentImpl, new ActivityRetainedModule(), savedStateHandleHolder);
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      // Null is rejected with a NullPointerException, before build().
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    public ActivityRetainedCBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }
  }
}
