/*
 * Drives a cold start of the app under Robolectric and reports each screen it stops on. AppTest's
 * launchApp and next build every activity from the intent the screen before it sent, passTime runs
 * what the paused main looper holds back, and show prints the window's view tree and writes a PNG.
 * backend is set only by AppTest's @Before methods, so launch works only when JUnit runs it.
 */
package testsupport

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velmebex.express.amazon.R
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The program's start (the app is a phone app; Robolectric is its host here): starts the backend
 * stand-in, boots the real application and its launcher activity, lets the welcome delay pass, and
 * prints the screen it reached (activity, fragment, view tree with texts) and writes a PNG of it.
 * With -Dlauncher.signIn=ACCOUNT:PASSWORD it then signs in on that screen as a user would.
 * Run: mvn test -Dtest=AppLauncher   (left out of the normal test run)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher : AppTest() {
    @Test
    fun launch() {
        println("Backend stand-in at ${backend.baseUrl}")
        val welcome = launchApp()
        show(welcome, "launch")
        passTime(1600)
        var screen: Activity = next(welcome)
        show(screen, "start")
        // Sign-in runs only when the property holds a colon: the account is what comes before the
        // first colon and the password is everything after it, so x:y:z gives account x and
        // password y:z.
        System.getProperty("launcher.signIn")?.takeIf { it.contains(':') }?.let { credentials ->
            screen.type(R.id._input_account, credentials.substringBefore(':'))
            screen.type(R.id._input_pass, credentials.substringAfter(':'))
            screen.click(R.id._login)
            val login = screen
            // runCatching swallows waitUntil's timeout so a refused sign-in still gets shown: the
            // peek below then finds nothing, and the sign-in screen, with any toast, is printed
            // again.
            runCatching { waitUntil(8000) { shadowOf(login).peekNextStartedActivity() != null } }
            if (shadowOf(login).peekNextStartedActivity() != null) screen = next(login)
            passTime(500)
            show(screen, "after-sign-in")
        }
    }

    private fun show(activity: Activity, name: String) {
        println("=== $name: ${activity.javaClass.name}, fragment: ${activity.topFragment()?.javaClass?.name}")
        val root = activity.window.decorView
        dump(root, 0)
        ShadowToast.getTextOfLatestToast()?.let { println("toast: \"$it\"") }
        // Before the first layout the decor view is 0 by 0, and Bitmap.createBitmap rejects a zero
        // size, so no PNG is written then.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/screenshots/$name.png")
            out.absoluteFile.parentFile.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen written to ${out.absolutePath}")
        }
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        // An id with no resource entry makes getResourceEntryName throw; runCatching turns that
        // into a view printed without a #name.
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        // An EditText with no text and the hint Password prints as "" hint "Password".
        val text = (v as? TextView)?.let { t -> " \"${t.text}\"" + (t.hint?.let { " hint \"$it\"" } ?: "") } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
