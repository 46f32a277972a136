package org.mellevan

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.test.core.app.ActivityScenario
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in its host: the stub API server, then MainActivity under Robolectric with the app's own
 * Application, and leaves a picture of the screen it shows in target/screenshots/start.png. Not a test: the
 * README's start command runs it (`mvn -B test -Dtest=Launcher`); the test suite leaves it out by its name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {
    @Test
    fun start() {
        Backend.start()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                idleUntil { activity.findViewById<View>(R.id.createAccountButton) != null }
                val root = activity.window.decorView
                val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(picture))
                val out = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
                out.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("The app shows ${activity.title}; its screen is in ${out.absolutePath}")
            }
        }
        Backend.stop()
    }
}
