/*
 * Gives each app test a fresh backend, a signed-out app aimed at it, and actions that drive
 * activities the way the system and the user would. The main looper is paused, so nothing the app
 * posts runs until waitUntil, passTime or click idles it; waitUntil also sleeps in real time so
 * that background threads can answer. Every activity built is kept in started, which leaveApp and
 * comeBack walk. Uncaught exceptions from any thread are kept in crash and rethrown after the
 * test. backend lives in the companion, so it is one static slot that each test's startBackend
 * replaces.
 */
package testsupport

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backendstub.BackendStub
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.guide.WelcomeActivity
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.login.CheckVersionUpdate
import com.velmebex.express.core.SessionTimeoutHandler
import com.velmebex.express.core.UrlConfig
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Base of the app's tests: a backend stand-in with its seeded state runs on loopback for each test and the app reaches it through its
 * own server setting (development mode with UrlConfig's debug hosts). Activities are started the
 * way the app starts them and followed through the intents they send.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {

    @After
    fun stopBackend() = backend.stop()

    /** An exception left uncaught on the app's threads (it would end the app on a phone) fails the test. */
    @Volatile private var crash: Throwable? = null

    @Before
    fun catchCrashes() = Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = crash ?: e }

    @After
    fun noCrash() {
        // The handler is cleared before anything is thrown, because it is global to the JVM and
        // would otherwise outlive this test instance.
        Thread.setDefaultUncaughtExceptionHandler(null)
        crash?.let { throw AssertionError("the app crashed", it) }
    }

    companion object {
        /** A fresh backend stand-in (seeded state) for each test. */
        lateinit var backend: BackendStub
        const val ACCOUNT = "shop1"
        const val PASSWORD = "pass1"
    }

    @Before
    fun startBackend() {
        // The backend must be started before the app is pointed at it, since the URLs are read
        // from the new instance's baseUrl.
        backend = BackendStub.start()
        pointAppAtBackend()
    }

    /** Signs out and points the app at the running stand-in. */
    fun pointAppAtBackend() {
        // Robolectric keeps the app's classes (and their statics) from test to test: start signed out.
        UserDataServiceFileImpl.instance.clearUserInfo()
        SessionTimeoutHandler.clearData()
        // FileProvider keeps the file roots of the test that used it first; this test's dirs differ
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        CheckVersionUpdate::class.java.getDeclaredField("updateDismissed").apply { isAccessible = true }.setBoolean(null, false)
        ExpressApplication.serverEnv = "1"
        UrlConfig.debugApiHost = backend.baseUrl
        UrlConfig.debugApiShopHost = backend.baseUrl
        UrlConfig.devLocalWebUrl = backend.baseUrl
    }

    /** Runs the main looper (and waits for the app's background work) until [done] holds. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        // Time is measured on the wall clock. With the default 10 000 ms and 20 ms pauses there
        // are at most about 500 rounds, and each round idles the looper before testing done, so a
        // condition that is already true after one idle returns at once.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // Fails with IllegalStateException; a caller that only wants to wait, as AppLauncher
            // does, wraps the call in runCatching.
            check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /** Lets [ms] of the app's clock pass on the main looper (delayed posts run). */
    fun passTime(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Starts the launcher activity as the system would. */
    fun launchApp(): WelcomeActivity {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The intent comes from the manifest's launcher entry, and !! throws if the package
        // declares none. Whatever class that entry names, build makes a WelcomeActivity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return build(WelcomeActivity::class.java, intent)
    }

    /** Builds the activity that [from] started last, from the intent it sent. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> next(from: Activity): A {
        // getNextStartedActivity removes the intent it returns, so calling next twice on one
        // activity does not build the same screen twice. When no intent is queued, the error names
        // the activity.
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started no activity")
        // An intent without an explicit component fails at !!. The cast is unchecked, so a class
        // that is not an A fails only where the caller uses it as one.
        val cls = Class.forName(intent.component!!.className) as Class<A>
        return build(cls, intent)
    }

    private val started = mutableListOf<ActivityController<out Activity>>()

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible before
     * get() returns it, and the controller is recorded first so that leaveApp and comeBack can
     * reach it.
     */
    private fun <A : Activity> build(cls: Class<A>, intent: Intent): A = Robolectric.buildActivity(cls, intent).also { started += it }.setup().get()

    /** The user leaves the app: every screen it showed stops. */
    fun leaveApp() = started.forEach { it.pause().stop() }

    /** The user comes back to the app: the screen shown last starts again. */
    fun comeBack() = started.last().restart().resume()

    /** Starts [activity] showing [fragment], as the app's entries do (extra fragment_class_name). */
    fun <A : Activity> open(fragment: Class<out Fragment>, activity: Class<A> = BaseActivity::class.java as Class<A>,
                            extras: Intent.() -> Unit = {}): A {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // extras runs after the fragment name is put, so it can add arguments or even replace
        // fragment_class_name. canonicalName is null for anonymous and local fragment classes.
        val intent = Intent(app, activity).putExtra("fragment_class_name", fragment.canonicalName).apply(extras)
        return build(activity, intent)
    }

    /** Signs in through the app's start (welcome, then the sign-in screen) and returns the home activity. */
    fun signIn(account: String = ACCOUNT, password: String = PASSWORD): Activity {
        val welcome = launchApp()
        // The same 1600 ms as AppLauncher's launch, so that the welcome screen's delayed post
        // starts the sign-in screen.
        passTime(1600)
        val login: Activity = next(welcome)
        login.type(R.id._input_account, account)
        login.type(R.id._input_pass, password)
        login.click(R.id._login)
        // peek leaves the intent queued so that next() below can still take it; the wait fails
        // after the default 10 s if sign-in starts nothing.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return next(login)
    }

    /**
     * The text is set directly, without key events. An id that is not in the layout makes
     * findViewById return null and setText throw.
     */
    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Clicks the view; a second click on the same view waits out the app's 600 ms double-tap guard. */
    fun Activity.click(id: Int) {
        val view = findViewById<View>(id)
        // For example, a view clicked 200 ms ago sleeps 450 ms of real time and then advances the
        // looper clock by 650 ms, so more than 600 ms has passed on both clocks. The first click
        // on a view waits for nothing.
        lastClicks[view]?.let { Thread.sleep(maxOf(0, 650 - (System.currentTimeMillis() - it))); passTime(650) }
        view.performClick()
        lastClicks[view] = System.currentTimeMillis()
        // Runs what the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Weak keys let the views of finished screens be collected instead of kept alive here.
     */
    private val lastClicks = java.util.WeakHashMap<View, Long>()

    /** Presses the positive button of the alert shown last. */
    fun confirmLatestDialog() {
        // Covers both AppCompat and framework alerts. Any other dialog, or none, fails with its
        // description, which is null when no dialog was shown.
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> error("no alert shown: $dialog")
        }
        // Lets 10 ms pass so that what the button's click posted runs.
        passTime(10)
    }

    /** Lays the list out on a tall screen and returns the view of the row at [position]. */
    fun RecyclerView.row(position: Int): View {
        // The list is laid out at exactly 1080 by 4000 pixels, and only rows laid out within those
        // 4000 pixels have a holder. With 200-pixel rows, for example, any position past 19 makes
        // !! throw.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The fragment on top of the activity's container. */
    fun Activity.topFragment(): Fragment? =
        (this as FragmentActivity).supportFragmentManager.fragments.lastOrNull { it.isVisible }
}
