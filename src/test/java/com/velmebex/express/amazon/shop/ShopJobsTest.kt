/*
 * Walks the shop screens reached from the side drawer: the shop details with its QR code, the edit
 * screen whose save sends a change application, and the list of applications with their detail and
 * cancel. The edit screen is a fragment stacked over the shop screen in the same activity, with
 * the same view ids, so onTop reads views from the top fragment only. Each test signs in as its
 * own shop and reads applications back through backend.shopApplications, filtered by profile id,
 * to see what the app sent. Saves wait out the save button's tap throttle before clicking.
 */
package com.velmebex.express.amazon.shop

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.apply.adapter.ApplyItemAdapter
import com.google.gson.JsonObject
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.apply.ApplyDetailFragment
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.widget.titlebar.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

/** Shop information, its edit and the change applications, from the side drawer. */
class ShopJobsTest : AppTest() {

    private fun home(account: String): Activity {
        // Clears the stored user so signIn logs in as this shop instead of reusing the previous
        // session.
        UserDataServiceFileImpl.getInstance().clearUserInfo()
        // The password is the account name with "shop" replaced by "pass"; for example, "shop3"
        // signs in with "pass3".
        return signIn(account, account.replace("shop", "pass"))
    }

    /** The app's toasts carry their text in a custom view. */
    private fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The cast throws if no alert has been shown or if the latest one is not a platform
     * AlertDialog.
     */
    private fun alert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * Reads the backend on every call, so a newly sent application shows up.
     */
    private fun applications(profileId: String): List<JsonObject> =
        backend.shopApplications().filter { it["ka_profile_id"].asString == profileId }

    /** Drawer "shop information"; waits for the shop to be shown. */
    private fun shopScreen(home: Activity): Activity {
        home.click(R.id._store_msg)
        val shop: Activity = next(home)
        waitUntil { shop.text(R.id._store_name).isNotEmpty() }
        return shop
    }

    /** The edit screen opened from the shop screen's title bar. */
    private fun editScreen(shop: Activity): Activity {
        // The edit action is the title bar's right-hand text. passTime lets the fragment
        // transaction run before the wait checks the top fragment.
        shop.findViewById<TitleBar>(R.id._shop_title).tvRight.performClick()
        passTime(10)
        waitUntil { shop.topFragment() is UpdateShopMsgFragment }
        return shop
    }

    /** A view of the screen on top (the edit screen covers the shop screen, which has the same ids). */
    private fun <V : View> Activity.onTop(id: Int): V = topFragment()!!.requireView().findViewById(id)

    private fun Activity.fill(id: Int, text: String) = onTop<EditText>(id).setText(text)

    private fun Activity.field(id: Int) = onTop<EditText>(id).text.toString()

    private fun Activity.save() {
        Thread.sleep(650) // the button takes one tap per 600 ms
        onTop<Button>(R.id._save).performClick()
        // Runs the click's posted work, so the confirm dialog or toast exists by the time the
        // caller looks.
        passTime(10)
    }

    /** Edits the name and sends it (confirmed); returns the new application. */
    private fun applyNameChange(shop: Activity, profileId: String, name: String): JsonObject {
        // The count is taken before editing, so the wait below can tell when the new application
        // has arrived.
        val before = applications(profileId).size
        editScreen(shop)
        shop.fill(R.id._store_name, name)
        shop.save()
        // Saving asks for confirmation; the positive button sends the application.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { applications(profileId).size > before }
        // Relies on the backend appending, so the last entry is the one just sent.
        return applications(profileId).last()
    }

    @Test
    fun shopInformation_qrCode_andSaveToAlbum() {
        val shop = shopScreen(home("shop3"))
        assertEquals("Siam Counter Shop", shop.text(R.id._store_name))
        assertEquals("KS300", shop.text(R.id._shop_id))
        assertTrue(shop.text(R.id._store_address).contains("Bangkok"))
        // channel 3 has no edit
        assertEquals(View.GONE, shop.findViewById<TitleBar>(R.id._shop_title).tvRight.visibility)
        val qr = shop.findViewById<ImageView>(R.id._qr_code)
        // The QR image is set only once it is generated; until then the drawable is not a
        // BitmapDrawable.
        waitUntil { qr.drawable is BitmapDrawable }

        // Storage permission is granted before the long press, so no permission prompt interrupts
        // the save.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        qr.performLongClick()
        passTime(10)
        // The long press opens a dialog whose save entry writes the image and shows the toast
        // checked below.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id._save_qr_code).performClick()
        passTime(10)
        assertEquals(shop.getString(R.string.save_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editShop_rules_sendApplication_thenRefusedWhilePending() {
        val shop = shopScreen(home("shop2"))
        assertEquals(View.VISIBLE, shop.findViewById<TitleBar>(R.id._shop_title).tvRight.visibility)
        editScreen(shop)
        assertEquals("Sathorn Counter Shop", shop.field(R.id._store_name))
        // With no application pending, the address can be edited.
        assertTrue(shop.onTop<EditText>(R.id._detail_address).isFocusable)

        // every one of the five fields is needed
        for (id in listOf(R.id._store_name, R.id._header, R.id._header_phone, R.id._email, R.id._detail_address)) {
            val kept = shop.field(id)
            shop.fill(id, "")
            // Save is enabled only while all five fields are non-empty: emptying one disables it,
            // and restoring it enables it again.
            assertFalse(shop.onTop<Button>(R.id._save).isEnabled)
            shop.fill(id, kept)
            assertTrue(shop.onTop<Button>(R.id._save).isEnabled)
        }
        // the e-mail rule: no dialog for a malformed address
        val dialogs = ShadowAlertDialog.getShownDialogs().size
        // This address fails the app's e-mail check, which shows a toast and opens no confirm
        // dialog.
        shop.fill(R.id._email, "sathorn.shop@example")
        shop.save()
        assertEquals(shop.getString(R.string.email_format_wrong), toastText())
        assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size)

        shop.fill(R.id._email, "sathorn.shop@example.co.th")
        shop.fill(R.id._header, "Preecha Dee")
        shop.save()
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { applications("P2002").isNotEmpty() }
        // Each change entry carries a new_value. Only the two edited fields appear in it, so
        // unchanged fields are not sent.
        val changes = applications("P2002").last()["change_detail_list"].asJsonArray.map { it.asJsonObject["new_value"].asString }
        assertEquals(setOf("sathorn.shop@example.co.th", "Preecha Dee"), changes.toSet())
        waitUntil { toastText() == shop.getString(R.string.modify_success) }

        // while that one is in review the address is read-only and the server refuses another change
        waitUntil { shop.topFragment() is ShopMsgFragment }
        // Gives the shop screen time to reload the shop with its pending application before the
        // edit screen is reopened.
        repeat(10) { passTime(10); Thread.sleep(50) }
        editScreen(shop)
        assertFalse(shop.onTop<EditText>(R.id._detail_address).isFocusable)
        shop.fill(R.id._store_name, "Sathorn Shop Two")
        shop.save()
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The refusal comes back as an alert titled modify_fail that carries the server's message.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null && shadowOf(alert()).title == shop.getString(R.string.modify_fail) }
        assertTrue(shadowOf(alert()).message.contains("already in review"))
        // The refused change adds no application.
        assertEquals(1, applications("P2002").size)
    }

    @Test
    fun applications_tabs_detail_andCancelWhilePending() {
        val home = home("shop4")
        // This first application is cancelled below; a second one is later sent and approved.
        val pending = applyNameChange(shopScreen(home), "P2004", "Chon Buri Shop A")["id"].asString

        home.click(R.id._my_apply)
        val applies: Activity = next(home)
        val pendingList = applies.findViewById<RecyclerView>(R.id._rv_search_fill)
        // The list loads asynchronously, so the test waits until it holds the new application.
        waitUntil { (pendingList.adapter as? ApplyItemAdapter)?.mData?.any { it.id == pending } == true }

        val adapter = pendingList.adapter as ApplyItemAdapter
        adapter.mOnItemClickListener!!.onItemClick(adapter.mData.first { it.id == pending }, 0)
        val detail: Activity = next(applies)
        assertTrue(detail.topFragment() is ApplyDetailFragment)
        waitUntil { detail.text(R.id._apply_event).isNotEmpty() }
        // A pending application offers cancel.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.cancel_apply).visibility)
        detail.click(R.id.cancel_apply)
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { detail.isFinishing }
        // Cancelling sets the application's approve_state to "3" on the backend.
        assertEquals("3", applications("P2004").first { it["id"].asString == pending }["approve_state"].asString)

        // an approved one shows under the second tab, with its remark in the detail
        val approved = applyNameChange(shopScreen(home), "P2004", "Chon Buri Shop B")["id"].asString
        // Approves the application directly on the backend, with the remark the detail screen
        // should show.
        backend.reviewShopApplication(approved, true, "Checked")
        applies.findViewById<RadioButton>(R.id._rb_success).performClick()
        passTime(10)
        // The tab lists are child fragments of the activity's fragments; the approved tab is the
        // one whose applyState argument is "1".
        val lists = (applies as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<com.velmebex.express.amazon.apply.ApplyListFragment>()
        val approvedTab = lists.first { it.arguments?.getString("applyState") == "1" }
        val approvedList = approvedTab.requireView().findViewById<RecyclerView>(R.id._rv_search_fill)
        // Fetches again explicitly, because the backend changed after the tab's list may already
        // have loaded.
        approvedTab.getApplyData()
        waitUntil { (approvedList.adapter as ApplyItemAdapter).mData.any { it.id == approved } }
        val approvedAdapter = approvedList.adapter as ApplyItemAdapter
        approvedAdapter.mOnItemClickListener!!.onItemClick(approvedAdapter.mData.first { it.id == approved }, 0)
        val approvedDetail: Activity = next(applies)
        waitUntil { approvedDetail.text(R.id._approval_remarks) == "Checked" }
        // An approved application can no longer be cancelled.
        assertEquals(View.GONE, approvedDetail.findViewById<View>(R.id.cancel_apply).visibility)
        assertNotNull(approvedDetail.text(R.id._approval_time))
    }
}
