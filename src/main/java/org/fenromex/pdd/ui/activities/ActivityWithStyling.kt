/*
 * Base activity that sets transition animations, applies the stored theme and night mode, and can
 * play an entry animation when the screen resumes. overrideActivityAnim is read from an intent
 * extra in onCreate and checked in onRestart and onResume. The coroutine started in onResume
 * clears it shortly afterwards, so the special path runs once and later restarts use the normal
 * transition. That entry animation either fades and scales the view from getContentView or, when
 * shouldAnimateOnResume is true, drives the Compose-observable scaleFraction from 0 to 1. onPause
 * reports the screen to AnalyticsScreens, and onResume registers the activity with
 * AutoschoolKeyStore.
 */
package org.fenromex.pdd.ui.activities

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import common.AnalyticsScreens
import common.AutoschoolKeyStore
import common.ThemeManager
import common.ThemeMode
import common.withScale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.fenromex.pdd.ui.MainMenuForm
import ray.prawo_jazdy.R

/**
 * Тут применяем стиль в зависимости от заданных настроек
 */
open class ActivityWithStyling : CustomActionBarActivity() {

    /**
     * Compose state, so composables that read it recompose on each change. It stays at 1 except
     * during the resume animation, when it runs from 0 to 1.
     */
    var scaleFraction by mutableStateOf(1f)

    /**
     * Флаг, указывающий, нужно ли переопределять анимацию активности.
     *
     * @see onCreate
     */
    private var overrideActivityAnim = true

    /**
     * Length in milliseconds shared by both resume animations.
     */
    val animDuration = 200L

    /**
     * View, которое анимируется при возврате на экран
     *
     * @see onResume
     */
    open fun getContentView(): View = findViewById(android.R.id.content)

    /**
     * Если true, при возврате на экран вместо анимации [getContentView] меняется [scaleFraction]
     *
     * @see onResume
     */
    open fun shouldAnimateOnResume(): Boolean = false

    fun applyNightMode() {
        // If no theme is available, nothing is changed: no theme, night mode or window animation.
        if (!ThemeManager.isThemeAvailable(applicationContext)) return

        val root = findViewById<View>(android.R.id.content)

        ThemeManager.applyThemeTo(root)

        // AppCompatDelegate.setDefaultNightMode is process-wide and may recreate running
        // activities when the mode actually changes.
        when (ThemeManager.getThemeMode(applicationContext)) {
            ThemeMode.SYSTEM -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            ThemeMode.LIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            ThemeMode.NIGHT -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

        // Sets the window animation style so the theme change is animated.
        window.setWindowAnimations(R.style.NightModeChangeWindowAnimationsStyle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // getBoolean also returns false when the key is absent, so without the extra the flag
        // becomes false in every onCreate, whatever its initial value.
        overrideActivityAnim = intent.extras?.getBoolean("extra_override_activity_anim") ?: false

        if (overrideActivityAnim) {
            // The system transition is turned off because onResume plays its own entry animation
            // while the flag is set.
            overridePendingTransition(0, 0)
        } else {
            when (this) {
                is MainMenuForm -> {
                    // MainMenuForm gets no enter animation and a fast fade for the exit. Every
                    // other subclass uses slide_rl with activity_stand.
                    overridePendingTransition(0 /*no animation*/, R.anim.alpha_out_fast)
                }
                else -> {
                    overridePendingTransition(R.anim.slide_rl, R.anim.activity_stand)
                }
            }
        }
    }

    override fun onPause() {

        AnalyticsScreens.onScreenPaused(this.localClassName)
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()

        // The chosen id goes into the second argument, the exit slot, and the enter slot is always
        // 0. While the flag is still set, both are 0.
        val enterAnimation: Int = if (overrideActivityAnim) { 0 /*no animation*/ } else { R.anim.slide_lr }

        @Suppress("DEPRECATION")
        overridePendingTransition(0, enterAnimation)
    }

    override fun onResume() {

        if (overrideActivityAnim) {
            // lifecycleScope cancels this coroutine if the activity is destroyed, which also stops
            // the delays below.
            lifecycleScope.launch {
                if (!shouldAnimateOnResume()) {
                    getContentView().run {
                        // Starts at 95% scale and fully transparent, then animates to scale 1 with
                        // withScale and to full opacity over animDuration.
                        scaleX = 0.95f
                        scaleY = 0.95f
                        alpha = 0f

                        animate().withScale(1f).alpha(1f).setDuration(animDuration)
                    }

                } else {
                    // Sets 0 first and waits 20 ms, so the 0 state is applied before the animator
                    // starts. ofFloat with one value still gives animatedFraction from 0 to 1, and
                    // the listener copies it into scaleFraction.
                    scaleFraction = 0f
                    delay(20)
                    val animator: ValueAnimator = ValueAnimator.ofFloat(1f)
                    animator.addUpdateListener {
                        scaleFraction = animator.animatedFraction
                    }
                    animator.setDuration(animDuration)
                    animator.start()
                }

                // The flag is cleared about 100 ms after the animation starts, while the 200 ms
                // animation may still be running. From then on, resumes skip the animation and
                // onRestart uses slide_lr.
                delay(100)
                overrideActivityAnim = false
            }
        }

        AutoschoolKeyStore.registerActivity(this)

        super.onResume()
    }

    companion object
}
