/*
 * Runs the profile screen: it inflates the layout edge to edge, pads bars and content by the
 * window insets, wires the click handlers, and shows or hides controls by app flavor. The name,
 * start date, rank and avatar come from observing LeaderboardPoints, and the referrer row comes
 * from ReferrerRepository. Purchase events come from ProductsViewModel, and all of these observers
 * are registered in onCreate. For a signed-in user, loadUserInfoFromServer and loadUserName pass
 * callbacks that call each other. onResume redraws the toolbar streak icon with the current streak
 * count, and the bottom navigation opens another screen and finishes this one.
 */
package org.fenromex.pdd.ui.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import com.android.billingclient.api.BillingFlowParams
import com.squareup.picasso.Picasso
import common.ActivityProfileBinding
import common.AdAnalytics
import common.AppFlavor
import common.AppLinks
import common.AppLog
import common.AvatarScreen
import common.BillingProvider
import common.DailyStreakScreen
import common.DialogHelper
import common.ExamTracker
import common.LeaderboardLoader
import common.LeaderboardPoints
import common.Navigator
import common.ProductCatalog
import app.core.PurchaseError
import common.ReferrerRepository
import common.StreakCalculator
import common.TrackData
import common.UserNameScreen
import common.dp
import common.examApp
import common.getContext
import common.openActivity as launchScreen
import common.openUrl
import common.setVisible
import common.statusBarHeight
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.fenromex.pdd.data.items.referrer.ReferrerInfo
import org.fenromex.pdd.data.server.ServerData
import org.fenromex.pdd.ui.MainMenuForm
import org.fenromex.pdd.ui.fragments.PreferencesForm
import org.fenromex.pdd.ui.fragments.WriteDevelopersForm
import org.fenromex.pdd.ui.screens.buyexam.BuyExamActivity
import org.fenromex.pdd.ui.screens.leaderboards.screens.leaderboard.LeaderboardActivity
import ray.prawo_jazdy.R
import ru.fenromex.analytics.purchases.ui.ProductsViewModel

/**
 * Profile screen with bottom navigation between the profile, leaderboards and learning tabs.
 */
class ProfileActivity : ActivityWithStyling() {

    /**
     * Assigned in onCreate before any other use; getContentView and every handler read it, so
     * calling them before inflate throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityProfileBinding

    /**
     * Returns the scroll view inside the binding, not binding.root.
     */
    override fun getContentView(): ScrollView = binding.rootLayout

    /**
     * The viewModels delegate creates the model lazily on first access, scoped to this activity,
     * so it survives configuration changes.
     */
    private val productsViewModel by viewModels<ProductsViewModel>()

    /**
     * Enabled dispatcher callbacks get the default handling. Otherwise the main menu is launched
     * and super.onBackPressed is passed as the block given to launchScreen, so the default back
     * handling runs from that block rather than directly.
     */
    override fun onBackPressed() {
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            super.onBackPressed()
        } else {
            // Return back to main menu.
            launchScreen(MainMenuForm::class.java) {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TrackData.profileOpened()

        // Inflating must come before setContentView and before every binding access below.
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Extend edge-to-edge
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val activity = this
        val decorView: View = window.decorView

        // Root window insets are only available after layout, so they are applied now if the decor
        // view is already laid out, or else on its first layout pass.
        if (ViewCompat.isLaidOut(decorView) && !decorView.isLayoutRequested) {
            applyWindowInsets(binding.root, activity)
        } else {
            decorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself first, so insets are applied once and not on
                    // every later layout.
                    view.removeOnLayoutChangeListener(this)
                    applyWindowInsets(binding.root, activity)
                }
            })
        }

        // Set up click listeners
        binding.referrerBtn.setOnClickListener {
            onReferrerClick(it)
        }

        binding.btnLearn.setOnClickListener {
            onLearnClick(it)
        }

        binding.btnStartTest.setOnClickListener {
            onStartTestClick(it)
        }

        binding.btnWriteDevelopers.setOnClickListener {
            onWriteDevelopersClick(it)
        }

        binding.layoutVkGroup.setOnClickListener {
            onAboutFormPrimaryClick(it)
        }

        binding.layoutFbGroup.setOnClickListener {
            onAboutFormSecondaryClick(it)
        }

        // User name and its edit control open the user name screen
        binding.userNameEdit.setOnClickListener {
            onUserNameEditClick(it)
        }

        binding.userName.setOnClickListener {
            onUserNameClick(it)
        }

        // Avatar and its edit control open the avatar screen
        binding.userAvatar.setOnClickListener {
            onUserAvatarClick(it)
        }

        binding.userAvatarEdit.setOnClickListener {
            onUserAvatarEditClick(it)
        }

        // Setup flavor specific controls.
        binding.layoutVkGroup.setVisible(AppFlavor.isSchool())

        // Hide Facebook group.
        binding.layoutFbGroup.setVisible(false)

        // The info blocks for the UK and IT flavors are shown only in their own flavor.
        binding.dvsaInfo.setVisible(AppFlavor.isUk())
        binding.italyInfo.setVisible(AppFlavor.isIt())

        // Referrer info
        ReferrerRepository.referrerInfo().observe(this) {
            showReferrerInfo(it)
        }

        // Privacy
        findViewById<View>(R.id.layoutPrivacy).setOnClickListener { onPrivacyClick(it) }

        // Settings
        findViewById<View>(R.id.layoutSettings).setOnClickListener { onSettingsClick(it) }

        // Sync purchases
        binding.btnRestorePurchase.setOnClickListener { onSyncPurchasesClick(it) }

        // Училище описание приложения и ссылка
        setupSchoolLanding()

        // Subscribe to events.
        productsViewModel.products.observe(this,
            { onProductsLoaded(it) }
        )
        // The products observer above is registered for every flavor, so updateBuyButtons runs
        // whenever product data arrives. The buy-launch, success, loading and registration-failure
        // events are observed only in the school flavor.
        if (AppFlavor.isSchool()) {
            productsViewModel.buyLaunchEvent.observe(this,
                { onBillingFlowParams(it) }
            )
            productsViewModel.buySuccessEvent.observe(this,
                { onBuySuccess(it) }
            )
            productsViewModel.loading.observe(this,
                { showLoading(it) }
            )
            productsViewModel.purchaseRegistrationFailEvent.observe(this,
                { onPurchaseRegistrationFailed(it) }
            )
        }

        // Navigation is set up first. The server load and the LiveData observers follow, and the
        // observers receive the current LeaderboardPoints values once the activity starts.
        setupBottomNavigation()

        loadUserInfoFromServer()

        // Show the user's leaderboard profile.
        observeLiveData()
    }

    /**
     * Redrawn on each resume so the icon's passed state and count match today whenever the screen
     * returns to the foreground.
     */
    override fun onResume() {
        super.onResume()

        ExamTracker.resumed()
        updateDailyStreakIcon()
    }

    private fun setupBottomNavigation() {
        // The profile item is selected before the listener is attached, so this programmatic
        // selection does not reach onNavigationItemSelected.
        binding.bottomNavigation.selectedItemId = R.id.profile
        binding.bottomNavigation.setOnItemSelectedListener(::onNavigationItemSelected)
    }

    /**
     * Does nothing unless the user is signed in. The second callback passed to loadUserInfo calls
     * loadUserName, whose first callback calls this method again.
     */
    private fun loadUserInfoFromServer() {
        // Load the signed in user's info from the server.
        if (LeaderboardPoints.isSignedIn(this)) {
            // Runs the loader on Dispatchers.Default, also passing lifecycleScope so its work is
            // bound to this activity; the first callback starts a delayed transition on the root
            // view.
            lifecycleScope.launch(Dispatchers.Default) {
                LeaderboardLoader.loadUserInfo(examApp,
                    lifecycleScope,
                    {
                        TransitionManager.beginDelayedTransition(binding.root)
                    },
                    {
                        loadUserName()
                    },
                    {},
                    {},
                    {}
                )
            }
        }
    }

    private fun loadUserName() {
        lifecycleScope.launch(Dispatchers.Default) {
            // Requires LeaderboardPoints.name to already hold a value; the !! throws
            // NullPointerException if it is null.
            LeaderboardLoader.loadName(
                examApp,
                lifecycleScope,
                LeaderboardPoints.name.value!!,
                { loadUserInfoFromServer() },
                {},
                {},
                {},
                {},
                {}
            )
        }
    }

    /**
     * Setup school landing description and link.
     */
    private fun setupSchoolLanding() {
        // The share config is read in every flavor, but the landing is shown only for the school
        // flavor with a non-blank URL. The layout and the button share one listener, which tracks
        // the tap and then opens the URL.
        val schoolLandingUrl = ServerData.getShareConfig(getContext()).schoolLanding

        if (AppFlavor.isSchool() && schoolLandingUrl.isNotBlank()) {
            val onClick = View.OnClickListener {
                TrackData.schoolLink()

                openUrl(this@ProfileActivity, schoolLandingUrl)
            }

            findViewById<View>(R.id.appForSchoolLayout).let {
                it.setVisible(true)
                it.setOnClickListener(onClick)
            }
            findViewById<View>(R.id.appForSchoolBtn).setOnClickListener(onClick)
        }
    }

    /**
     * The school flavor hides both the full-buy and restore buttons. Other flavors hide only
     * full-buy once purchased; otherwise its label is picked by flavor (Pl first, then It unless
     * also Uk, else English) and a tap opens BuyExamActivity with the "info" source.
     */
    private fun updateBuyButtons() {
        if (AppFlavor.isSchool()) {
            binding.btnFullBuy.setVisible(false)
            binding.btnRestorePurchase.setVisible(false)
        } else {
            if (ProductCatalog.isPurchased()) {
                binding.btnFullBuy.setVisible(false)
            } else {
                binding.btnFullBuy.text = when {
                    AppFlavor.isPl() -> "Kup pełną wersję"
                    !AppFlavor.isUk() && AppFlavor.isIt() -> "Acquista versione completa"
                    else -> "Buy Full version"
                }

                binding.btnFullBuy.setOnClickListener {
                    BuyExamActivity.open(this, "info")
                }
            }
        }
    }

    /**
     * The map is only logged (a null map logs as "products null"); the buttons are recomputed from
     * ProductCatalog, not from this argument.
     */
    private fun onProductsLoaded(products: Map<*, *>?) {
        AppLog.d("products $products")

        updateBuyButtons()

        onProductsReady()
    }

    /**
     * Public hook with an empty body, called after the buy buttons are refreshed.
     */
    fun onProductsReady() {}

    private fun onBillingFlowParams(it: BillingFlowParams) {
        val impl = BillingProvider.getImpl()
        // The response code from launching the billing flow is tracked with the "about_app" source
        // and logged.
        val responseCode = impl.launchBillingFlow(this, it)

        TrackData.buyLaunch(responseCode, "about_app")
        AppLog.d("buyLaunchEvent responseCode $responseCode")
    }

    private fun onBuySuccess(it: String) {
        AppLog.d("buySuccessEvent")
        Toast.makeText(getContext(),
            R.string.thanks_for_purchase_message, Toast.LENGTH_LONG).show()

        TrackData.buySuccess()

        // The purchased id string is mapped through ProductCatalog.skuName before being sent to
        // AdAnalytics.
        AdAnalytics.send(getContext(), ProductCatalog.skuName(it))
    }

    private fun showLoading(it: Boolean) {
        binding.loading.setVisible(it)
    }

    private fun onPurchaseRegistrationFailed(it: PurchaseError) {
        AppLog.d("purchaseRegistrationFailEvent $it")

        val title = getString(R.string.CommonError)
        val message = getString(R.string.unable_to_register_purchase)
        val positiveButton = getString(R.string.email_write_to_us)

        // The positive button opens WriteDevelopersForm so the user can report the failed
        // registration.
        DialogHelper.show(this@ProfileActivity, title, message, positiveButton, {
            startActivity(Intent(this@ProfileActivity, WriteDevelopersForm::class.java))
        })
    }

    private fun observeLiveData() {
        LeaderboardPoints.name.observe(this) {
            showUserName(it)
        }
        LeaderboardPoints.startDate.observe(this) {
            showStartDate(it)
        }
        LeaderboardPoints.rank.observe(this) {
            showRatingPlace(it)
        }
        LeaderboardPoints.avatar.observe(this) {
            loadAvatar(it)
        }
    }

    private fun showUserName(name: String?) {
        binding.userName.text = name
    }

    private fun showStartDate(startDate: Long) {
        // Hidden for zero or negative values, although the text is still formatted. The value is
        // in seconds and DateTime takes milliseconds, hence the factor of 1000. Every "." is
        // stripped, so an abbreviated month written with a period shows without it.
        binding.userStartDate.setVisible(startDate > 0L)
        // Start date is stored in seconds.
        val date = DateTime(startDate * 1000).toLocalDate().toString("dd MMM YYYY ")
        binding.userStartDate.text = getString(
            R.string.leaderboards_profile_start_date,
            date.replace(".", "")
        )
    }

    private fun showRatingPlace(place: Int) {
        // A place of 0 or less hides the label; the formatted text is still set.
        binding.userRatingPlace.setVisible(place > 0)
        binding.userRatingPlace.text = getString(R.string.leaderboards_profile_rating_place, place)
    }

    private fun loadAvatar(url: String?) {
        // A null or blank URL leaves the current avatar image untouched; otherwise Picasso shows
        // the placeholder until the image loads.
        if (!url.isNullOrBlank()) {
            Picasso.get()
                .load(url)
                .placeholder(R.drawable.user_icon_placeholder)
                .into(binding.userAvatar)
        }
    }

    /**
     * The name label and its edit control open the same UserNameScreen.
     */
    private fun onUserNameEditClick(view: View) {
        Navigator.open(this, UserNameScreen(), true)
    }

    private fun onUserNameClick(view: View) {
        Navigator.open(this, UserNameScreen(), true)
    }

    private fun onUserAvatarClick(view: View) {
        Navigator.open(this, AvatarScreen(), true)
    }

    private fun onReferrerClick(view: View) {
        TrackData.referrer()
        startActivity(Intent(this, ReferrerActivity::class.java))
    }

    /**
     * A null value leaves the referrer views unchanged; nothing here hides them again.
     */
    private fun showReferrerInfo(info: ReferrerInfo?) {
        // Показываем только если есть что показать
        if (info != null) {
            binding.referrerDivider1.setVisible(true)
            binding.referrerDivider2.setVisible(true)
            binding.referrerBtn.setVisible(true)
            binding.referrerName.text = info.name
        }
    }

    /**
     * Same target as onUserAvatarClick.
     */
    private fun onUserAvatarEditClick(view: View) {
        Navigator.open(this, AvatarScreen(), true)
    }

    private fun onPrivacyClick(view: View) {
        ExamTracker.privacy()
        AppLinks.openPrivacy(this)
    }

    private fun onSettingsClick(view: View) {
        startActivity(Intent(this, PreferencesForm::class.java))
    }

    /**
     * Purchase sync is started first, then tracked with the "info" source.
     */
    private fun onSyncPurchasesClick(view: View) {
        BillingProvider.getImpl().syncPurchases()
        ExamTracker.syncPurchases("info")
    }

    private fun onLearnClick(view: View) {
        ExamTracker.learn()
        AppLinks.openLearn(this)
    }

    private fun onStartTestClick(view: View) {
        ExamTracker.startTest()
        TrackData.startTest()
        AppLinks.startTest(this)
    }

    private fun onWriteDevelopersClick(view: View) {
        ExamTracker.writeDevelopers()
        startActivity(Intent(this, WriteDevelopersForm::class.java))
    }

    private fun onAboutFormPrimaryClick(view: View) {
        AppLinks.openPrimary(this)
        TrackData.aboutForm("about_form")
    }

    private fun onAboutFormSecondaryClick(view: View) {
        AppLinks.openSecondary(this)
        TrackData.aboutFormSecondary("about_form")
    }

    /**
     * The nav height is 68.dp() plus the navigation-bar bottom inset. For example, if 68.dp() is
     * 136 and the inset is 48, the nav is 184 tall and the scroll view gets 184 bottom padding, so
     * its last content can scroll clear of both.
     */
    private fun applyWindowInsets(
        rootView: View,
        activity: ProfileActivity,
    ) {
        val bottomNavHeight = 68.dp()
        val rootWindowInsets = ViewCompat.getRootWindowInsets(rootView)
        // Insets are null when the root has no window insets; every use below then falls back to
        // 0.
        val insets = rootWindowInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())

        // Bottom navigation - add to bottom offset
        binding.bottomNavigation.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            bottomNavHeight + (insets?.bottom ?: 0)
        ).apply {
            // New FrameLayout params replace the nav's old ones; the gravity keeps it pinned to
            // the bottom edge.
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        }

        // Loading layout with padding.
        binding.loading.setPadding(
            insets?.left ?: 0, activity.statusBarHeight(),
            insets?.right ?: 0, insets?.bottom ?: 0
        )

        // App bar - top padding only
        binding.appBar.setPadding(
            insets?.left ?: 0, activity.statusBarHeight(),
            insets?.right ?: 0, 0
        )

        // ScrollView - bottom padding for the bottom navigation and the navigation bar
        binding.rootLayout.setPadding(
            insets?.left ?: 0, 0,
            insets?.right ?: 0, bottomNavHeight + (insets?.bottom ?: 0)
        )
    }

    /**
     * The drawable is chosen by whether today is passed, then rasterized and copied into a mutable
     * ARGB_8888 bitmap, because Canvas needs a mutable bitmap to draw on. The streak length is
     * drawn on top.
     */
    private fun updateDailyStreakIcon() {
        val today = LocalDate.now()
        val isPassedToday = StreakCalculator.isPassed(examApp, today)
        val streakDrawableId = if (isPassedToday) {
            R.drawable.ic_daily_streak_passed
        } else {
            R.drawable.ic_daily_streak_not_passed
        }
        val drawable = AppCompatResources.getDrawable(this, streakDrawableId)!!

        val bitmap = drawable.toBitmap().copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint().apply {
            style = Paint.Style.FILL
            // When passed, the text takes the toolbar's background color, which requires that
            // background to be a ColorDrawable or the cast throws ClassCastException; otherwise
            // the text is white.
            color = if (isPassedToday) {
                (binding.toolbar.background as ColorDrawable).color
            } else {
                Color.WHITE
            }
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
            textSize = 10.dp().toFloat()
            isAntiAlias = true
        }
        // Draw the streak count over the icon.
        Canvas(bitmap).apply {
            // ascent is negative, so subtracting half of descent+ascent lowers the baseline to
            // center the glyphs. For example, with height 96, ascent -20 and descent 5, the sum is
            // -15 and y = 48 + 7.5 + 5.dp(). height / 2 is integer division.
            val textHeight = paint.run { descent() + ascent() }
            drawText(
                StreakCalculator.streakLength(examApp).toString(),
                width.toFloat() / 2f,
                height / 2 - textHeight / 2f + 5.dp(),
                paint
            )
        }

        // The icon and the click listeners are set again on every resume. removeItem on an id no
        // longer in the menu does nothing, so repeated removals are harmless, and fillQuestions is
        // always removed.
        val menu = binding.toolbar.menu
        menu.findItem(R.id.dailyStreak)?.icon = BitmapDrawable(resources, bitmap)

        menu.findItem(R.id.dailyStreak)?.setOnMenuItemClickListener {
            onDailyStreakClick(it)
        }
        menu.findItem(R.id.fullVersion)?.setOnMenuItemClickListener {
            onFullVersionClick(it)
        }

        // Remove full version menu.
        if (AppFlavor.isSchool() || ProductCatalog.isPurchased()) {
            menu.removeItem(R.id.fullVersion)
        }

        menu.removeItem(R.id.fillQuestions)
    }

    /**
     * Leaderboards and learning each launch their screen and finish this one in the launch block.
     * Resetting selectedItemId to profile re-enters this method, but profile matches no branch, so
     * that call only returns true.
     */
    private fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.leaderboards -> {
                // Keep the profile tab selected, the chosen tab opens another screen.
                binding.bottomNavigation.selectedItemId = R.id.profile
                val target = LeaderboardActivity::class.java
                launchScreen(target) {
                    finish()
                }
            }
            R.id.learning -> {
                binding.bottomNavigation.selectedItemId = R.id.profile
                val target = MainMenuForm::class.java
                launchScreen(target) {
                    finish()
                }
            }
        }

        return true
    }

    /**
     * Tracked with the "profile" source before opening the streak screen; returning true consumes
     * the menu click.
     */
    private fun onDailyStreakClick(menuItem: MenuItem): Boolean {
        ExamTracker.dailyStreak("profile")
        Navigator.open(this, DailyStreakScreen(), true)

        return true
    }

    private fun onFullVersionClick(menuItem: MenuItem): Boolean {
        BuyExamActivity.open(this, "main")
        return true
    }

    companion object {

        /**
         * Chosen once, when the companion is initialized, by flavor. Pl is checked first, so a
         * build matching several flavors takes the earliest match, and any other flavor falls to
         * the final default.
         */
        private val countryUrl: String = when {
            AppFlavor.isPl() -> "https://www.gov.pl/web/infrastruktura/jak-uzyskac-prawo-jazdy"
            AppFlavor.isUk() -> "https://www.gov.uk"
            AppFlavor.isIt() -> "https://www.ilportaledellautomobilista.it/web/portale-automobilista/home"
            else -> "http://www.gibdd.ru/"
        }
        /**
         * The getter returns the value computed once in countryUrl, so it never changes
         * afterwards.
         */
        val url: String
            get() {
                return countryUrl
            }

    }
}
