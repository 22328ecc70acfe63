/*
 * Drives the app under Robolectric through sign-in, session renewal, the home tiles and drawer,
 * config sync, settings, language and version updates. Each test starts with launchApp or signIn
 * and moves between screens by reading the intent an activity started and building that screen
 * with next(). Waits go through waitUntil polls on a visible effect, except where a test must let
 * a set time pass to show that nothing more happened. Session state is read and written through
 * UserDataServiceFileImpl.instance. Tests that switch accounts clear it before signing in again,
 * so one account's session never carries into the next.
 */
package com.velmebex.express.amazon.main

import android.app.Activity
import android.app.AlertDialog
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.address_lib.AddressTableItem
import com.velmebex.express.address_lib.flashAppDatabaseAddress
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.guide.WelcomeActivity
import com.velmebex.express.amazon.login.LoginFragment
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.setting.AboutFragment
import com.velmebex.express.amazon.setting.LanguageSettingsFragment
import com.velmebex.express.amazon.setting.SettingFragment
import app.locale.LocaleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import profile.ProfileStore
import testsupport.AppTest
import java.util.Locale
import kotlin.concurrent.thread

/** Sign-in, session, home, drawer, sync, settings, language, about, version update. */
class HomeJobsTest : AppTest() {

    private fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Opens the screen a drawer entry leads to. */
    private fun fromDrawer(home: Activity, entry: Int): Activity {
        home.click(R.id.iv_back)
        home.click(entry)
        // next() takes the intent the drawer entry started and builds that activity.
        return next(home)
    }

    @Test
    fun signInNeedsBothFieldsAndRejectsAWrongPassword() {
        val welcome = launchApp()
        // Lets 1.6 s of app time pass so the welcome screen starts the sign-in screen that next()
        // then reads.
        passTime(1600)
        val login: Activity = next(welcome)
        login.type(R.id._input_account, ACCOUNT)
        // With only the account typed the sign-in button stays disabled; it enables once the
        // password field has text too.
        assertTrue(!login.findViewById<View>(R.id._login).isEnabled)
        login.type(R.id._input_pass, "wrong")
        assertTrue(login.findViewById<View>(R.id._login).isEnabled)
        // The field's background object is kept so a failed sign-in can be detected by the field
        // switching to a different background.
        val plain = login.findViewById<View>(R.id._input_pass).background
        login.click(R.id._login)
        // Waiting on that switch means the server's answer has arrived before the toast is
        // checked.
        waitUntil { login.findViewById<View>(R.id._input_pass).background !== plain }
        assertEquals("Incorrect account or password", ShadowToast.getTextOfLatestToast())
        // A wrong password must neither navigate nor store a user.
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(UserDataServiceFileImpl.instance.getUserInfo())

        login.type(R.id._input_pass, PASSWORD)
        login.click(R.id._login)
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertTrue(UserDataServiceFileImpl.instance.getUserInfo()!!.sessionid.isNotEmpty())
        assertTrue(next<Activity>(login) is MainActivity)
    }

    @Test
    fun expiredSessionSignsInAgainAndRetries() {
        signIn()
        val before = UserDataServiceFileImpl.instance.getUserInfo()!!.sessionid
        // Every issued session id stops working, so home's first call fails and the test passes
        // only once a different id has been saved.
        backend.expireSessions()
        open(MainFragment::class.java, MainActivity::class.java)
        waitUntil { UserDataServiceFileImpl.instance.getUserInfo()!!.sessionid != before }
        assertNotEquals(before, UserDataServiceFileImpl.instance.getUserInfo()!!.sessionid)
    }

    @Test
    fun aReturnToTheAppRenewsTheSessionOnce() {
        signIn()
        leaveApp()
        val before = backend.renewals()
        val welcome = launchApp()               // renews the session while home's first call goes out with the old one
        passTime(1600)
        val home: Activity = next(welcome)
        // A fixed 1.5 s window gives a second, unwanted renewal time to happen before counting.
        val end = System.currentTimeMillis() + 1500
        waitUntil { System.currentTimeMillis() > end }
        // Exactly one renewal: with before at 3, renewals() must read 4.
        assertEquals(before + 1, backend.renewals())
        assertTrue(home is MainActivity && UserDataServiceFileImpl.instance.getUserInfo() != null)
    }

    @Test
    fun aNewerVersionOffersTheUpdateWhenTheAppComesBack() {
        val home = signIn()
        // Publishes a version, leaves and returns, waits for the renewal the return triggers, then
        // gives up to 1.5 s for a showing dialog; null means none appeared.
        fun backWith(version: String, compulsory: Boolean): AlertDialog? {
            backend.publishVersion(version, compulsory)
            val before = backend.renewals()
            leaveApp()
            comeBack()
            waitUntil { backend.renewals() > before }
            val end = System.currentTimeMillis() + 1500
            val shown = { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
            waitUntil { shown() != null || System.currentTimeMillis() > end }
            return shown()
        }
        assertNull(backWith("1.0.0", true))

        val optional = backWith("1.2.0", false)!!
        assertEquals(home.getString(R.string.new_version_found), shadowOf(optional).message)
        // The optional dialog has a negative button that dismisses it.
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        passTime(10)
        assertTrue(!optional.isShowing)

        pointAppAtBackend()
        signIn()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val compulsory = backWith("2.0", true)!!
        // A compulsory update hides the negative button, so the dialog cannot be dismissed.
        assertTrue(compulsory.getButton(AlertDialog.BUTTON_NEGATIVE).visibility != View.VISIBLE)
        compulsory.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The installer is started from whichever activity is on top, not necessarily home.
        val top = ExpressApplication.instance().topActivity!!
        waitUntil { shadowOf(top).peekNextStartedActivity() != null }
        val installer = shadowOf(top).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", installer.type)
        // Reads the downloaded file through the installer intent's content URI to check what was
        // fetched.
        val apk = top.contentResolver.openInputStream(installer.data!!)!!.use { String(it.readBytes()) }
        assertTrue(apk.contains("download/app.apk"))      // the stand-in's answer for the download_url
    }

    @Test
    fun aSessionThatCannotBeRenewedSignsOutToTheSignInScreen() {
        signIn()
        val user = UserDataServiceFileImpl.instance.getUserInfo()!!
        // Stores a session id the server will not renew, so home's first call must end the
        // session.
        UserDataServiceFileImpl.instance.saveUserInfo(user.copy(sessionid = "ended"))
        val home = open(MainFragment::class.java, MainActivity::class.java)
        // Signing out clears the stored user and opens sign-in as LoginFragment hosted in
        // BaseActivity, named by the fragment_class_name extra.
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        assertNull(UserDataServiceFileImpl.instance.getUserInfo())
        val login = shadowOf(home).nextStartedActivity
        assertEquals(BaseActivity::class.java.name, login.component!!.className)
        assertEquals(LoginFragment::class.java.name, login.getStringExtra("fragment_class_name"))
    }

    @Test
    fun homeTilesFollowTheProfile() {
        var home = signIn()
        // The default account sees place order, sell material and packing, but not waiting payment
        // or packing approval.
        assertTrue(home.visible(R.id._layout_place_order) && home.visible(R.id._sell_material) && home.visible(R.id._apply_packing))
        assertTrue(!home.visible(R.id._layout_wait_pay_order) && !home.visible(R.id.layout_approval_packing))
        home.click(R.id._layout_place_order)
        // Tiles open screens by putting the fragment's class name in the intent rather than by
        // activity class.
        assertEquals("com.velmebex.express.amazon.order.InputPhoneFragment", shadowOf(home).nextStartedActivity.getStringExtra("fragment_class_name"))

        UserDataServiceFileImpl.instance.clearUserInfo()
        // shop6's profile swaps place order and packing for the waiting-payment tile.
        home = signIn("shop6", "pass6")
        assertTrue(!home.visible(R.id._layout_place_order) && home.visible(R.id._layout_wait_pay_order) && !home.visible(R.id._apply_packing))

        UserDataServiceFileImpl.instance.clearUserInfo()
        home = signIn("manager", "manager1")
        assertTrue(home.visible(R.id.layout_approval_packing) && !home.visible(R.id._small_count))
        // isShown is used here because these tiles may be hidden through a parent while their own
        // flag stays visible.
        assertTrue(!home.findViewById<View>(R.id._layout_place_order).isShown && !home.findViewById<View>(R.id._layout_write_pre).isShown)
    }

    @Test
    fun drawerOpensShopInfoAndSettingsOnlyAShopAccountSeesShopInfo() {
        val home = signIn()
        assertEquals(SettingFragment::class.java.canonicalName, fromDrawer(home, R.id._setting).intent.getStringExtra("fragment_class_name"))
        // Shop info and my applications show in the drawer for a shop account.
        assertTrue(home.visible(R.id._store_msg) && home.visible(R.id._my_apply))

        UserDataServiceFileImpl.instance.clearUserInfo()
        val manager = signIn("manager", "manager1")
        // Opens the manager's drawer before checking that the shop-only entries are gone.
        manager.click(R.id.iv_back)
        assertTrue(!manager.visible(R.id._store_msg) && !manager.visible(R.id._my_apply))
    }

    @Test
    fun homeSyncsTheConfigIntoTheAddressTable() {
        signIn()
        // The config sync is slow, so this wait allows 20 s; a saved resversion marks that it
        // finished.
        waitUntil(20_000) { ProfileStore.getCustomAppProfile("resversion") != null }
        var rows = emptyList<AddressTableItem>()
        // The DAO is queried on a separate thread and joined, so rows is filled before the
        // assertion reads it.
        thread { rows = flashAppDatabaseAddress.addressDao().queryAllItems() }.join()
        assertTrue(rows.isNotEmpty() && rows.all { it.postal_code.isNotEmpty() && it.district_code.isNotEmpty() })
    }

    @Test
    fun settingsShowVersionAndSignOutReturnsToSignIn() {
        val settings = fromDrawer(signIn(), R.id._setting)
        // The about row shows the app's version name.
        assertEquals("1.0.0", settings.findViewById<TextView>(R.id._about).text.toString())
        settings.click(R.id._about)
        val about: Activity = next(settings)
        assertTrue(about.topFragment() is AboutFragment)
        assertTrue(about.findViewById<TextView>(R.id._version).text.contains("1.0.0"))

        settings.click(R.id._exit_account)
        // Sign-out asks first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(settings).peekNextStartedActivity() != null }
        assertNull(UserDataServiceFileImpl.instance.getUserInfo())
        val login = shadowOf(settings).nextStartedActivity
        assertEquals(BaseActivity::class.java.name, login.component!!.className)
        assertEquals(LoginFragment::class.java.name, login.getStringExtra("fragment_class_name"))
    }

    @Test
    fun languageChoiceIsKeptAndRestartsTheApp() {
        val settings = fromDrawer(signIn(), R.id._setting)
        settings.click(R.id._language)
        waitUntil { settings.topFragment() is LanguageSettingsFragment }
        settings.click(R.id._language_en)
        // The chosen language is stored at once, and the app restarts from WelcomeActivity.
        assertEquals(Locale.ENGLISH.language, LocaleHelper.getLocal().language)
        assertEquals(WelcomeActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }
}
