package org.fenromex.pdd

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.fenromex.ExamApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README, "Start the app"): `mvn -o -q test -Dtest=StartApp` starts ExamApp
 * and the manifest's launcher as a launcher would, follows it to the first screen, prints what
 * that screen shows and writes its picture to target/<screen>.png. With -Dscreen=<activity class>
 * it starts that declared screen instead. Not part of the test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<ExamApp>()
        val name = System.getProperty("screen").orEmpty()
        val intent = if (name.isEmpty()) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent().setClassName(app, name)
        val screen = Screens.start(intent)
        val out = File(System.getProperty("screenshot.dir", "target"), "${screen.javaClass.simpleName}.png")
        Screens.picture(screen, out)
        println("Screen: ${screen.javaClass.name}")
        Screens.texts(screen).forEach { println("  $it") }
        println("Picture: $out")
    }
}
