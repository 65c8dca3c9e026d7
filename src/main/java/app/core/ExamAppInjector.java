/*
 * Declares ExamApp's injection method together with static setters. Each setter writes one value
 * straight into an ExamApp field, so those fields must be public: ExamApp is in another package.
 */
package app.core;

import androidx.hilt.work.HiltWorkerFactory;
import com.exam.data.remote_config.RemoteConfig;
import dagger.Lazy;
import org.fenromex.ExamApp;

/** The application component's injection of ExamApp; the statics set its @Inject fields. */
public interface ExamAppInjector {
	void injectExamApp(ExamApp app);

	/**
	 * The worker factory is the only plain instance. Every other field gets a dagger Lazy, so its
	 * object is created on the first get() rather than at injection time.
	 */
	static void injectWorkerFactory(ExamApp instance, HiltWorkerFactory value) {
		instance.workerFactory = value;
	}

	static void injectLeaderboardRepository2(ExamApp instance, Lazy<LeaderboardRepository2> value) {
		instance.leaderboardRepository2 = value;
	}

	static void injectDatabaseHelper(ExamApp instance, Lazy<PddDatabaseHelper> value) {
		instance.databaseHelper = value;
	}

	static void injectQuestionsProvider(ExamApp instance, Lazy<QuestionsProvider> value) {
		instance.questionsProvider = value;
	}

	static void injectExperimentVariants(ExamApp instance, Lazy<ExperimentVariants> value) {
		instance.experimentVariants = value;
	}

	static void injectAppInfo(ExamApp instance, Lazy<AppInfo> value) {
		instance.appInfo = value;
	}

	static void injectRemoteConfig(ExamApp instance, Lazy<RemoteConfig> value) {
		instance.remoteConfig = value;
	}

	static void injectUserPreferences(ExamApp instance, Lazy<UserPreferences> value) {
		instance.userPreferences = value;
	}

	static void injectStateStore(ExamApp instance, Lazy<StateStore> value) {
		instance.stateStore = value;
	}
}
