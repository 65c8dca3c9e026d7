/*
 * Settings screen fragment that sets up the toolbar, opens the appearance, tickets and
 * notifications sub-screens through navigation, and binds the turbo mode, support, autoschool key
 * and statistics reset controls. On flavors with media download it also runs the offline media
 * switch, whose label and styling follow a download progress LiveData and whose toggles start
 * downloads or ask whether to delete stored data. The binding is created in onCreateView and then
 * used by every handler and helper, so bindSettingsControls and setupMediaDownload only work after
 * it is set. The companion object exposes static getters and setters for test options: some are
 * kept in the injected NotificationSettings, whose suspend setters run under runBlocking, and
 * others in plain preferences written with a synchronous commit.
 */
package org.fenromex.pdd.ui.fragments

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.core.NotificationSettings
import common.Analytics
import common.AppFlavor
import common.AutoschoolKeyStore
import common.DeviceStatus
import common.DialogHelper
import common.ExamTracker
import common.SupportMailer
import common.SupportMailer as SupportHelper
import common.examApp
import common.setVisible
import common.showMessage
import core.DataRepository2
import kotlinx.coroutines.runBlocking
import o.AutoschoolSync
import o.PreferencesBinding
import o.PreferencesFragmentDirections
import o.TicketNumbers
import o.getColor
import o.getPreferences
import o.hideView
import org.fenromex.pdd.DaggerAppComponent
import org.fenromex.pdd.ui.activities.ProfileActivity
import ray.prawo_jazdy.R

class PreferencesFragment : Fragment() {

    /**
     * Set in onCreateView; any handler or helper reaching it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: PreferencesBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The host activity must be a PreferencesForm; any other host makes this cast throw.
        val activity = this.activity as PreferencesForm
        setHasOptionsMenu(true)
        binding = PreferencesBinding.inflate(inflater)
        // The toolbar from the inflated layout is installed first, so the supportActionBar!! calls
        // below have a non-null bar.
        activity.setSupportActionBar(binding.root.findViewById(R.id.mainToolbar))
        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar!!.setHomeButtonEnabled(false)
        activity.supportActionBar!!.setTitle(activity.getString(R.string.settingsTitle))

        val flavor = AppFlavor

        // Only flavors with official tickets show the description; there it is built with a
        // tappable part that opens the about page.
        if (!flavor.isTicketsOfficial()) {
            binding.ticketsDesc.hideView()
        } else {
            val searchText = getString(R.string.form_options_tickets_gibdd)
            // The third format argument is empty on flavors with media download and a fixed string
            // otherwise.
            val fullText = getString(
                R.string.officialTicketsDesc, searchText, if (flavor.isMediaDownloadAvailable()) "" else "02.01.2020"
            )

            val action = Runnable { showAboutGibdd(activity) }
            binding.ticketsDesc.text = TicketNumbers.linkify(
                context,
                fullText, searchText, action
            )
            // LinkMovementMethod is needed for the link spans in this TextView to react to taps.
            binding.ticketsDesc.movementMethod = LinkMovementMethod.getInstance()
        }

        binding.appearanceSettings.setOnClickListener {
            Analytics.logAppearanceOpen()
            findNavController().navigate(PreferencesFragmentDirections.actionPreferencesFragmentToPreferencesAppearanceFragment())
        }

        binding.ticketsSettings.setOnClickListener {
            Analytics.logTicketsOpen()
            findNavController().navigate(PreferencesFragmentDirections.actionPreferencesFragmentToPreferencesTicketsFragment())
        }

        binding.notificationsSettings.setOnClickListener {
            Analytics.logNotificationsOpen()
            findNavController().navigate(PreferencesFragmentDirections.actionPreferencesFragmentToPreferencesNotificationsFragment())
        }

        binding.statReset.setOnClickListener {
            showStatResetDialog(activity)
        }

        bindSettingsControls()

        // Returns at once on flavors without media download, leaving that section as the layout
        // defines it.
        setupMediaDownload()

        return binding.root
    }

    /**
     * Only the presence of this key is checked; its stored value is never read.
     */
    private val downloadFinishEventKey = "pref_download_finish_event_logged"

    /**
     * True only inside setMediaDownloadSwitchSilently; the switch listener returns at once while
     * it is set, so switch changes made by code do not start a download or open the delete dialog.
     */
    private var suppressSwitchChange = false

    /**
     * Setting isChecked calls the listener synchronously, so the flag is raised before the change
     * and cleared right after it.
     */
    private fun setMediaDownloadSwitchSilently(checked: Boolean) {
        suppressSwitchChange = true
        binding.mediaDownloadSwitch.isChecked = checked
        suppressSwitchChange = false
    }

    fun bindSettingsControls() {
        binding.devSettings.setVisible(false)

        // The switch shows the stored turbo mode (isReviewDisabled), and the listener stores it.
        binding.turboModeSwitch.isChecked =
            isReviewDisabled(requireContext())

        // Each toggle writes turbo mode through runBlocking on the main thread; turbo mode also
        // turns off isReviewMistakeAfterQuestion.
        binding.turboModeSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            setTurboModeEnabled(requireContext(), isChecked)
        }

        binding.supportBtn.setOnClickListener {
            SupportHelper.openSupport(requireActivity())
        }

        binding.autoschoolKey.setOnClickListener {
            showAutoschoolKeyDialog()
        }
    }

    fun setupMediaDownload() {
        val flavor = AppFlavor
        if (!flavor.isMediaDownloadAvailable()) {
            return
        }
        binding.getDownloaderLogsBtn.setVisible(false)
        binding.getDownloaderLogsBtn.setOnClickListener { shareDownloaderLogs() }

        // Read only once; every observer and listener below keeps using this value, even after
        // data is deleted or a download finishes.
        val hasOfflineData = DataRepository2.get(requireContext()).hasOfflineData()

        if (flavor.isMediaDownloadAvailable()) {
            binding.mediaDownloadSettingTitle.setVisible(true)
            binding.mediaDownload.setVisible(true)
        }
        // Set before the change listener is attached further down, so restoring the stored state
        // runs none of the download or delete logic.
        binding.mediaDownloadSwitch.isChecked = DataRepository2.get(requireContext()).isOfflineModeOn()
        // Bound to the view lifecycle. The label maps 0 to the size estimate, 100 to empty, and
        // any other value such as 42 to "42%".
        DataRepository2.get(requireContext()).downloadProgress()
            .observe(viewLifecycleOwner) { download: Int? ->
                binding.mediaDownloadSwitch.text = when (download) {
                    0 -> "~720mb"
                    100 -> ""
                    else -> download.toString() + "%"
                }
                // Once progress reaches 100 the text switches to the delete wording and the finish
                // event is recorded, at most once per install.
                if (download != 100) {
                    binding.mediaDownloadText.text = getString(R.string.offlineModeDownloadAll)
                } else {
                    markDownloadFinishEventLogged()
                    binding.mediaDownloadText.text = getString(R.string.offlineModeDeleteAll)
                }
                // Restyles the switch with its current checked state, as the progress may have
                // changed it.
                updateMediaDownloadSwitch(
                    hasOfflineData,
                    binding.mediaDownloadSwitch.isChecked
                )
            }
        binding.mediaDownloadSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (suppressSwitchChange) return@setOnCheckedChangeListener
            // Restyles at once for the new state; failure branches below restyle again after
            // flipping the switch back.
            updateMediaDownloadSwitch(hasOfflineData, isChecked)
            if (isChecked) {
                // Checks run in order: no network, then less than 900 free memory. Both are
                // skipped when offline data already exists.
                if (!DeviceStatus.isOnline(requireContext()) && !hasOfflineData) {
                    DialogHelper.showMessage(
                        activity as AppCompatActivity,
                        R.string.offlineModeDownloadConnectionErrorTitle, R.string.offlineModeDownloadConnectionError
                    )
                    // The switch is reverted without starting the listener logic again, then its
                    // styling is matched to the off state.
                    setMediaDownloadSwitchSilently(false)
                    updateMediaDownloadSwitch(hasOfflineData, false)
                    Analytics.logDownloadError("Нет соединения")
                } else if (DeviceStatus.freeMemoryMb() < 900 && !hasOfflineData) {
                    DialogHelper.showMessage(
                        activity as AppCompatActivity,
                        R.string.offlineModeDownloadSaveTitle, R.string.offlineModeDownloadSave
                    )
                    setMediaDownloadSwitchSilently(false)
                    updateMediaDownloadSwitch(hasOfflineData, false)
                    Analytics.logDownloadError("Недостаточно памяти")
                } else {
                    val currentDownloadProgress = DataRepository2.get(requireContext()).downloadProgress()
                        .value

                    // When the download still reports 0, the label shows "0%" and, if it is still
                    // 0 after 1500 ms, "1%". The context check stops the delayed step once the
                    // fragment is detached.
                    if (currentDownloadProgress == 0 /*initial state*/) {
                        binding.mediaDownloadSwitch.text = "0%"
                        // Show a small progress if the download still reports none after a moment
                        Handler().postDelayed({
                            val progressAfterDelay = DataRepository2.get(context ?: return@postDelayed).downloadProgress()
                                .value

                            if (progressAfterDelay == 0) {
                                binding.mediaDownloadSwitch.text = "1%"
                            }
                        }, 1500)
                    }
                    Analytics.logMediaDownloadStart()
                    // isChecked is always true in this branch, so this turns offline mode on and
                    // starts the download.
                    DataRepository2.get(requireContext()).setOfflineModeOn(
                        isChecked
                    )
                }
            } else {
                // Turning off disables offline mode right away. Then Yes deletes the data, Keep
                // (shown only without offline data) leaves it off, and Cancel or dismissing with
                // no button turns it back on.
                DataRepository2.get(requireContext()).setOfflineModeOn(false)
                // show dialog to delete all data
                var dialogBtnClicked = false

                val builder = AlertDialog.Builder(
                    requireActivity(),
                    R.style.ThemeOverlay_App_MaterialAlertDialog
                )
                builder.setTitle(R.string.CommonAlert)
                builder.setMessage(R.string.offlineModeDownloadDeleteConfirm)
                builder.setPositiveButton(R.string.btn_yes) { dialog, id ->
                    dialogBtnClicked = true
                    DataRepository2.get(requireContext()).deleteOfflineData()
                    Analytics.logOfflineDelete()
                }
                if (!hasOfflineData) {
                    builder.setNeutralButton(R.string.offlineModeDownloadDeleteKeep) { dialog, id ->
                        dialogBtnClicked = true
                    }
                }
                builder.setNegativeButton(R.string.btn_cancel) { dialog, id ->
                    dialogBtnClicked = true
                    // User cancelled the dialog
                    DataRepository2.get(requireContext()).setOfflineModeOn(true)
                    setMediaDownloadSwitchSilently(true)
                    updateMediaDownloadSwitch(hasOfflineData, true)
                }
                val dialog = builder.show()

                dialog.setOnDismissListener {
                    if (!dialogBtnClicked) {
                        DataRepository2.get(requireContext()).setOfflineModeOn(true)
                        setMediaDownloadSwitchSilently(true)
                        updateMediaDownloadSwitch(hasOfflineData, true)
                    }
                }
            }
        }
    }

    fun markDownloadFinishEventLogged() {
        // Logs the finish event only when the key is absent, so repeated 100% updates log it once.
        if (!requireContext().getPreferences().contains(downloadFinishEventKey)) {
            Analytics.logDownloadFinishEvent()
            // commit = true writes the marker synchronously before the observer continues.
            requireContext().getPreferences().edit(commit = true) {
                putBoolean(downloadFinishEventKey, true)
            }
        }
    }

    companion object {

        /** The current version's test settings (the component's NotificationSettings), which the test screen reads. */
        private fun settings(ctx: Context) =
            (ctx.examApp().generatedComponent() as DaggerAppComponent.AppComponentImpl).notificationSettingsProvider.get() as NotificationSettings

        /**
         * Returns false on flavors without media download, whatever was stored.
         */
        fun isAcceptAnswers(ctx: Context): Boolean {
            return settings(ctx).test.acceptAnswers && AppFlavor.isMediaDownloadAvailable()
        }

        fun isShuffleAnswers(ctx: Context): Boolean {
            return settings(ctx).test.shuffleAnswers
        }

        fun isOpenTip(ctx: Context): Boolean {
            return settings(ctx).test.autoOpenHints
        }

        fun isConfirmTicketExit(ctx: Context): Boolean {
            return settings(ctx).test.confirmTicketExit
        }

        /**
         * Also requires isReviewDisabled to be false (turbo mode off); the stored value defaults
         * to true.
         */
        fun isReviewMistakeAfterQuestion(ctx: Context): Boolean {
            // Uses plain preferences rather than NotificationSettings, unlike most of the getters.
            return ctx.getPreferences()
                .getBoolean("review_mistake_after_question_pref", true) && !isReviewDisabled(ctx)
        }

        fun isAllowNotifications(ctx: Context): Boolean {
            // Missing key means notifications are allowed.
            return ctx.getPreferences().getBoolean("pref_allow_notifications", true)
        }

        fun setAcceptAnswers(ctx: Context, value: Boolean) {
            // runBlocking blocks the calling thread until the suspend setter returns; the same
            // holds for the other NotificationSettings setters.
            runBlocking { settings(ctx).setConfirmAnswers(value) }
        }

        fun setShuffleAnswers(ctx: Context, value: Boolean) {
            runBlocking { settings(ctx).setMixAnswerVariants(value) }
        }

        fun setOpenTip(ctx: Context, value: Boolean) {
            runBlocking { settings(ctx).setShowHints(value) }
        }

        fun setConfirmTicketExit(ctx: Context, value: Boolean) {
            runBlocking { settings(ctx).setConfirmQuittingTest(value) }
        }

        fun setReviewMistakeAfterQuestion(ctx: Context, value: Boolean) {
            // commit = true writes synchronously, so a read right after this call sees the new
            // value.
            ctx.getPreferences().edit(commit = true) {
                putBoolean(
                    "review_mistake_after_question_pref",
                    value
                )
            }
        }

        fun setAllowNotifications(ctx: Context, value: Boolean) {
            ctx.getPreferences().edit(commit = true) {
                putBoolean(
                    "pref_allow_notifications",
                    value
                )
            }
        }

        fun setTurboModeEnabled(ctx: Context, value: Boolean) {
            runBlocking { settings(ctx).setTurboMode(value) }
        }

        /**
         * The stored turbo mode, which disables the review of mistakes.
         */
        fun isReviewDisabled(ctx: Context): Boolean {
            return settings(ctx).test.turboMode
        }
    }

    private fun PreferencesFragment.showAboutGibdd(activity: PreferencesForm) {
        // Opens ProfileActivity.url with the about title and an empty last argument.
        SupportMailer.openLink(
            activity,
            ProfileActivity.url,
            getString(R.string.AboutForm_Gibdd_Title),
            ""
        )
    }

    /**
     * The field is filled with the saved key. Apply saves the raw text, even when empty, and then
     * syncs with that same text.
     */
    private fun PreferencesFragment.showAutoschoolKeyDialog() {
        val editText = EditText(requireActivity())
        editText.hint = "ключ автошколы"
        editText.setHintTextColor(getColor(R.color.secondaryTextColor, requireContext()))
        editText.setTextColor(getColor(R.color.mainTextColor, requireContext()))
        editText.setText(AutoschoolKeyStore.getKey(requireContext()))

        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage("Введите ключ автошколы, например \"myschool\"")
        builder.setTitle("Автошкола")
        builder.setView(editText)

        builder.setPositiveButton("Применить", { dialog, which ->
            AutoschoolKeyStore.saveKey(requireContext(), editText.text.toString())
            AutoschoolSync.sync(requireContext(), editText.text.toString())
            dialog.dismiss()
        })
        builder.setNegativeButton("Отмена", { dialog, which ->
            dialog.dismiss()
        })

        builder.show()
    }

    /**
     * Shares the downloader log file as a FileProvider content URI; the authority string must
     * match a provider the app declares.
     */
    private fun PreferencesFragment.shareDownloaderLogs() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Downloader data")
        // Lets the receiving app read the content URI without file permissions.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        sendIntent.setDataAndType(
            FileProvider.getUriForFile(
                requireContext(),
                "ray.prawo_jazdy.provider", DataRepository2.get(requireContext()).getLogsFile()
            ), "text/plain"
        )
        val uri = FileProvider.getUriForFile(
            requireContext(),
            "ray.prawo_jazdy.provider", DataRepository2.get(requireContext())
                .getLogsFile()
        )
        // EXTRA_STREAM carries the same URI that setDataAndType set, for apps that read the stream
        // extra.
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
        activity?.startActivity(Intent.createChooser(sendIntent, "Share using"));
    }

    private fun PreferencesFragment.updateMediaDownloadSwitch(
        hasOfflineData: Boolean,
        isChecked: Boolean
    ) {
        // Existing offline data swaps in the remove thumb icon, marking the switch as a delete
        // control.
        binding.mediaDownloadSwitch.thumbDrawable =
            ContextCompat.getDrawable(
                requireContext(), if (hasOfflineData) R.drawable.media_download_remove_switch_icon else R.drawable.media_download_switch_icon
            )
        // Material theme colors apply only while no data is stored and the switch is on.
        binding.mediaDownloadSwitch.setUseMaterialThemeColors(!hasOfflineData && isChecked)
        // A negative attribute means "not checked". ColorStateList uses the first matching state,
        // so unchecked pairs with light grey and checked pairs with the second color.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)
        )
        val colors = intArrayOf(
            getColor(R.color.lightGrey, requireActivity()),
            getColor(if (hasOfflineData) R.color.lightError else R.color.switchBlue, requireActivity())
        )
        binding.mediaDownloadSwitch.trackTintList = ColorStateList(states, colors)
    }

    private fun PreferencesFragment.showStatResetDialog(activity: PreferencesForm) {
        val builder = AlertDialog.Builder(activity, R.style.ThemeOverlay_App_MaterialAlertDialog)
        builder.setTitle(getString(R.string.CommonAlert))
        builder.setMessage(getString(R.string.stat_reset_warning))
        builder.setCancelable(true)
        // Yes resets statistics, logs the reset and turns exam tracking on; No and cancel turn
        // tracking off instead.
        builder.setPositiveButton(R.string.btn_yes) { dialog, which ->
            PreferencesForm.resetStatistics(context)
            Analytics.logStatReset()
            ExamTracker.setTracking(true)
        }
        builder.setNegativeButton(R.string.btn_no) { dialog, which ->
            ExamTracker.setTracking(false)
            dialog.dismiss()
        }
        // Covers back presses and outside taps, which setCancelable(true) allows and which fire no
        // button.
        builder.setOnCancelListener {
            ExamTracker.setTracking(false)
        }
        builder.create().show()
    }
}
