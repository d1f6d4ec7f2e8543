// Stand-in for an Android device, for the README's start command: starts the backend stand-in with
// the given data, runs the app under Robolectric the way Android starts it (App, then the launcher
// activity of the manifest and what it starts), prints what the screen shows and saves a screenshot.
package stubs.host

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun start() {
        val backend = BackendServer().start()
        System.getProperty("start.data")?.let { backend.load(File(it)) }
        System.setProperty("chat.api.url", backend.baseUrl)
        System.setProperty("chat.ws.url", backend.wsUrl)
        // A device on which that account signed in before: its tokens are in the app's storage.
        System.getProperty("start.signedIn")?.let { email ->
            val userId = requireNotNull(backend.userId(email)) { "No account $email" }
            val tokens = backend.issueTokens(userId)
            context.getSharedPreferences("OnClass.Chat", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId)
                .putString("access_token", tokens.access)
                .putString("refresh_token", tokens.refresh)
                .commit()
        }
        var intent: Intent? = context.packageManager.getLaunchIntentForPackage(context.packageName)
        var scenario: ActivityScenario<Activity>? = null
        while (intent != null) {
            scenario = ActivityScenario.launch(intent)
            intent = settle()
        }
        println("Screen:")
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().indices.forEach {
            println(compose.onAllNodes(isRoot())[it].printToString())
        }
        val screenshot = File(System.getProperty("start.screenshot", "target/start-screen.png")).absoluteFile
        scenario!!.onActivity { activity ->
            val root = activity.window.decorView
            printViews(root, "")
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            screenshot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot: $screenshot")
        backend.close()
    }

    /** Runs the main looper for a few seconds while the app loads; returns an activity it starts. */
    private fun settle(): Intent? {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
            // The app's own activities start; others (the permission dialog) have no host here.
            shadowOf(context).nextStartedActivity?.takeIf { it.component?.packageName == context.packageName }?.let { return it }
        }
        return null
    }

    private fun printViews(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printViews(view.getChildAt(it), "$indent  ") }
    }
}
