/*
 * Gives the older screens short ways to reach the default preferences, this app's package info and
 * the application object.
 */
package common

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import app.core.defaultPreferences
import org.fenromex.ExamApp

/** The app's default preferences, which the older screens share. */
fun prefs(ctx: Context): SharedPreferences = ctx.defaultPreferences

val Context.sharedPrefs: SharedPreferences
    get() = prefs(this)

fun packageInfo(ctx: Context): PackageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)

/**
 * The cast throws if the application object is not an ExamApp.
 */
fun asExamApp(ctx: Context): ExamApp = ctx.applicationContext as ExamApp
