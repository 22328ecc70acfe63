/*
 * Drives the packing material screens, checking the packing applications and stock the `backend`
 * records. Covered are applying, revoking, approval and refusal by the manager account, receipt,
 * short-delivery reports, reissue, stock, statistics, and the quantity rules. `home` switches
 * accounts within a test by clearing the stored user and signing in again with a password derived
 * from the account name. `openPacking` starts `PackingActivity` straight on a chosen fragment,
 * with an optional application id, instead of going through the home entries. `applyFrom` and
 * `submitForm` create one application for the first material at its minimum, and `last` finds it
 * as the highest id. Between repeated taps on the same entry, `debounce` is needed.
 */
package com.velmebex.express.amazon.packing

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.packing.apply.PackingApplyDetailFragment
import com.velmebex.express.amazon.packing.apply.PackingApplyFragment
import com.velmebex.express.amazon.packing.apply.PackingApplyStatusFragment
import com.velmebex.express.amazon.packing.apply.PackingFragment
import com.velmebex.express.amazon.packing.apply.PackingReserveFragment
import com.velmebex.express.amazon.packing.apply.PackingStatisticsFragment
import com.velmebex.express.amazon.packing.approval.ApprovalPendingFragment
import com.velmebex.express.amazon.packing.approval.PackingApprovalDetailFragment
import com.velmebex.express.amazon.packing.approval.PackingApprovalFragment
import com.velmebex.express.amazon.packing.approval.PackingLessApprovalFragment
import com.velmebex.express.amazon.packing.data.model.ItemsPackingApproval
import com.velmebex.express.amazon.packing.data.model.PackingApplyItem
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

/** Packing materials, from the home screen's entries against the backend stand-in. */
class PackingJobsTest : AppTest() {

    // ---- helpers ----

    /** Signs [account] in from the app's start (a stored sign-in is cleared first, as signing out does). */
    private fun home(account: String): Activity {
        // Without clearing the stored user first, a later `signIn` in the same test could land on
        // the previous account.
        UserDataServiceFileImpl.getInstance().clearUserInfo()
        // "manager" signs in with "manager1"; any shop account uses "pass" plus its name without
        // the "shop" prefix, so "shop2" uses "pass2".
        return signIn(account, if (account == "manager") "manager1" else "pass" + account.removePrefix("shop"))
    }

    /** Taps a home entry and returns the PackingActivity it opened. */
    private fun Activity.open(entry: Int): Activity { click(entry); return next(this) }

    /**
     * Builds the start of `PackingActivity` for the given fragment class. When `id` is given, it
     * is put as an int under "id" in a Bundle stored as the "params" extra. The cast to `Class<A>`
     * is unchecked and only selects the returned type.
     */
    private fun <A : Activity> openPacking(fragment: Class<out Fragment>, id: Int? = null): A =
        open(fragment, PackingActivity::class.java as Class<A>) { id?.let { putExtra("params", Bundle().apply { putInt("id", it) }) } }

    /**
     * Returns the first fragment of type `F` in the activity's support fragment manager; `first()`
     * throws when none is attached, which doubles as a check that the screen hosts it.
     */
    private inline fun <reified F : Fragment> Activity.fragment(): F =
        (this as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<F>().first()


    /**
     * Returns the list only after its adapter holds at least `atLeast` items, so callers can take
     * rows right away.
     */
    private fun Activity.rows(id: Int, atLeast: Int = 1): RecyclerView =
        findViewById<RecyclerView>(id).also { rv -> waitUntil { (rv.adapter?.itemCount ?: 0) >= atLeast } }

    /** The app's buttons ignore a second tap within 600 ms of wall-clock time. */
    private fun debounce() = Thread.sleep(650)

    /** The app's own toasts carry their text in a custom view. */
    private fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()

    private fun alert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * The newest application is the one with the highest id; `!!` fails the test if there are
     * none.
     */
    private fun last() = backend.packingApplications().maxByOrNull { it.get("id").asInt }!!

    /**
     * Reads one application's state by id; `first` throws if the backend has no application with
     * that id.
     */
    private fun state(id: Int) = backend.packingApplications().first { it.get("id").asInt == id }.get("state").asInt

    /** The apply screens from the status list: the form, one tap on the first material's plus, confirm. */
    private fun applyFrom(status: Activity): Int {
        status.click(R.id._apply_packing)
        submitForm(next(status))
        return last().get("id").asInt
    }

    private fun submitForm(form: Activity) {
        // One tap on the first material's plus is enough to enable apply, since the first tap
        // raises a zero quantity to that material's minimum.
        form.rows(R.id._packing).row(0).findViewById<View>(R.id.btn_add).performClick()
        form.click(R.id._packing_apply)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id._ra_confirm).performClick()
        // The form activity finishing marks the submission as accepted.
        waitUntil { form.isFinishing }
    }

    /** The approval screen: the manager opens the application and approves it, or refuses it with [remark]. */
    private fun decide(id: Int, pass: Boolean, remark: String = ""): Activity {
        val detail = openPacking<Activity>(PackingApprovalDetailFragment::class.java, id)
        // The pass and refuse controls appear only once the application's detail has loaded, so
        // the wait comes before any tap.
        waitUntil { detail.findViewById<View>(R.id._view_approval_action).visibility == View.VISIBLE }
        // The remark is always typed, even when empty. Refusing with a blank remark is rejected,
        // while approving accepts an empty one.
        detail.click(if (pass) R.id._aa_rb_approval_pass else R.id._aa_rb_approval_no)
        detail.type(R.id._aa_remark, remark)
        detail.click(R.id._ad_sure_receive)
        return detail
    }

    // ---- apply: the quantity snaps to the material's minimum, confirm lists the items ----

    @Test
    fun applyForMaterials() {
        val status = home("shop2").open(R.id._apply_packing)
        // Asserts that the apply entry opens on the status list for this account.
        status.fragment<PackingApplyStatusFragment>()
        status.click(R.id._apply_packing)
        val form = next<Activity>(status)
        form.fragment<PackingApplyFragment>()
        val rv = form.rows(R.id._packing, 5)
        // With every quantity at 0 the apply button is disabled.
        assertFalse(form.findViewById<View>(R.id._packing_apply).isEnabled)
        rv.row(0).findViewById<View>(R.id.btn_add).performClick()   // Box S, minimum 10
        // A wait whose condition is always true.
        waitUntil { true }
        assertEquals("10", rv.row(0).findViewById<TextView>(R.id.tv_value).text.toString())
        assertTrue(form.findViewById<View>(R.id._packing_apply).isEnabled)
        val before = backend.packingApplications().size
        form.click(R.id._packing_apply)
        val confirm = ShadowDialog.getLatestDialog()
        val lines = confirm.findViewById<RecyclerView>(R.id._ra_recyclerView)
        // The confirm dialog lists only materials with a non-zero quantity, here one line, showing
        // the snapped quantity of 10.
        assertEquals(1, lines.adapter!!.itemCount)
        assertEquals("Box S", lines.row(0).findViewById<TextView>(R.id._rp_content).text.toString())
        assertEquals("10", lines.row(0).findViewById<TextView>(R.id._rp_num).text.toString())
        confirm.findViewById<View>(R.id._ra_confirm).performClick()
        // The backend gains exactly one application, and the form closes.
        waitUntil { backend.packingApplications().size == before + 1 && form.isFinishing }
        assertEquals(10, last().getAsJsonArray("record_list")[0].asJsonObject.get("applicant_num").asInt)
        // A new application is recorded with state 1 and one record line of 10 applied items.
        assertEquals(1, last().get("state").asInt)
    }

    // ---- my applications: a pending one is revoked from its row ----

    @Test
    fun revokeFromMyApplications() {
        val home = home("shop4")
        val id = applyFrom(home.open(R.id._apply_packing))
        // The home entry was tapped within the last 600 ms, so the wait lets the next tap on it
        // register.
        debounce()
        val status = home.open(R.id._apply_packing)
        val rv = status.rows(R.id._packing_status)
        // The new application is the first row of the status list, read from the adapter's data.
        assertEquals(id, ((rv.adapter as BaseAdapter<*>).mData[0] as PackingApplyItem).id)
        rv.row(0).findViewById<View>(R.id._pa_operation).performClick()
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()  // the revoke button
        // After revoking, the application's state becomes 0.
        waitUntil { state(id) == 0 }
    }

    // ---- approvals list (primary account), refuse (remark needed) and approve ----

    @Test
    fun approvalsListApproveAndRefuse() {
        val home = home("shop2")
        val refuseId = applyFrom(home.open(R.id._apply_packing))
        debounce()
        // Two applications from the same shop, separated by a debounce; one is refused and the
        // other approved below.
        val passId = applyFrom(home.open(R.id._apply_packing))

        val approvals = home("manager").open(R.id.layout_approval_packing)
        val pager = approvals.fragment<PackingApprovalFragment>()
        // Time is advanced 20 ms on each check until the pager's pending-approval child fragment
        // is resumed, since its list is read only after that.
        waitUntil { passTime(20); pager.childFragmentManager.fragments.any { it is ApprovalPendingFragment && it.isResumed } }
        val pending = pager.childFragmentManager.fragments.filterIsInstance<ApprovalPendingFragment>().first()
        val rv = pending.requireView().findViewById<RecyclerView>(R.id._packing_approval)
        waitUntil { (rv.adapter?.itemCount ?: 0) >= 2 }
        // Both new applications must be among the pending rows, whatever their order.
        val ids = (rv.adapter as BaseAdapter<*>).mData.map { (it as ItemsPackingApproval).id }
        assertTrue(ids.containsAll(listOf(refuseId, passId)))

        val refused = decide(refuseId, pass = false, remark = "Too many boxes")
        // A refusal sets state -1 and stores the typed remark on the application.
        waitUntil { state(refuseId) == -1 }
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // The detail screen then shows a review line starting with today's date in yyyy-MM-dd
        // form.
        waitUntil { refused.findViewById<TextView>(R.id._apply_time).text.startsWith("Reviewed: $today") }
        assertEquals("Too many boxes", backend.packingApplications().first { it.get("id").asInt == refuseId }.get("remark").asString)

        val pass = decide(passId, pass = true)
        // Approval sets state 2, and the detail's status text changes accordingly.
        waitUntil { state(passId) == 2 }
        waitUntil { pass.findViewById<TextView>(R.id._ad_status).text.toString() == "Approved" }
    }

    // ---- receive, short delivery, stock, statistics ----

    @Test
    fun receiveReportShortStockAndStatistics() {
        // shop1 (tag 1) opens the tabbed packing screen; the apply tab's button opens the form
        val packing = home("shop1").open(R.id._apply_packing)
        val tabs = packing.fragment<PackingFragment>()
        // The tabbed screen's apply-status tab must be resumed before its button is reached
        // through the child fragment's view.
        waitUntil { passTime(20); tabs.childFragmentManager.fragments.any { it is PackingApplyStatusFragment && it.isResumed } }
        tabs.childFragmentManager.fragments.filterIsInstance<PackingApplyStatusFragment>().first()
            .requireView().findViewById<View>(R.id._apply_packing).performClick()
        submitForm(next(packing))
        val id = last().get("id").asInt
        // The shop's stock under key 1 before receipt, 0 when absent; the later checks are offsets
        // from it.
        val stockBefore = backend.stockOf("shop1")[1] ?: 0

        home("manager")
        // The manager approves the shop's application so the shop can receive it.
        decide(id, pass = true)
        waitUntil { state(id) == 2 }

        // the shop confirms receipt on the detail screen
        home("shop1")
        // The detail shows receive only for an approved application. Confirming sets state 3 and
        // adds the 10 applied items to stock.
        val detail = openPacking<Activity>(PackingApplyDetailFragment::class.java, id)
        waitUntil { detail.findViewById<View>(R.id._ad_sure_receive).visibility == View.VISIBLE }
        detail.click(R.id._ad_sure_receive)
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { state(id) == 3 }
        assertEquals(stockBefore + 10, backend.stockOf("shop1")[1])

        // from the row of the received application, report 2 boxes missing
        val status = openPacking<Activity>(PackingApplyStatusFragment::class.java)
        val rows = status.rows(R.id._packing_status)
        // A received application's row offers the `arrival_less` action.
        assertEquals(status.getString(R.string.arrival_less), rows.row(0).findViewById<TextView>(R.id._pa_operation).text.toString())
        rows.row(0).findViewById<View>(R.id._pa_operation).performClick()
        val less = next<Activity>(status)
        less.fragment<PackingLessApprovalFragment>()
        val lines = less.rows(R.id._packing)
        assertFalse(less.findViewById<View>(R.id._packing_apply).isEnabled)
        // Two taps report 2 missing items; report stays disabled at 0.
        lines.row(0).findViewById<View>(R.id.btn_add).performClick()
        lines.row(0).findViewById<View>(R.id.btn_add).performClick()
        assertTrue(less.findViewById<View>(R.id._packing_apply).isEnabled)
        less.click(R.id._packing_apply)
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { less.isFinishing }
        // Reporting 2 short lowers the stock gain from 10 to 8.
        assertEquals(stockBefore + 8, backend.stockOf("shop1")[1])

        // the row then offers the reissued goods; their detail receives them
        val again = openPacking<Activity>(PackingApplyStatusFragment::class.java)
        val action = again.rows(R.id._packing_status).row(0).findViewById<TextView>(R.id._pa_operation)
        // After the short report, the row's action changes to `reissue`.
        assertEquals(again.getString(R.string.reissue), action.text.toString())
        action.performClick()
        val reissued = next<Activity>(again)
        waitUntil { reissued.findViewById<View>(R.id._ad_sure_receive).visibility == View.VISIBLE }
        reissued.click(R.id._ad_sure_receive)
        // Receiving the reissued goods brings the stock back to the full 10 above the starting
        // count.
        waitUntil { backend.stockOf("shop1")[1] == stockBefore + 10 }

        // the stock tab lists what the shop holds
        val stock = openPacking<Activity>(PackingReserveFragment::class.java)
        // The stock row shows the held count followed by the `piece` unit string.
        assertEquals("${stockBefore + 10}" + stock.getString(R.string.piece),
            stock.rows(R.id._recycler_statistics).row(0).findViewById<TextView>(R.id._apply_num).text.toString())

        // statistics of the last 30 days count what was received
        val stats = openPacking<Activity>(PackingStatisticsFragment::class.java)
        // The statistics screen's first row names the material that was received.
        assertEquals("Box S", stats.rows(R.id._recycler_statistics).row(0).findViewById<TextView>(R.id._packing_content_s).text.toString())
    }

    // ---- input checks ----

    @Test
    fun quantitiesSnapToZeroOrTheMinimum() {
        val status = home("shop2").open(R.id._apply_packing)
        status.click(R.id._apply_packing)
        val form = next<Activity>(status)
        val rv = form.rows(R.id._packing, 5)
        val apply = form.findViewById<View>(R.id._packing_apply)
        fun value(row: Int) = rv.row(row).findViewById<TextView>(R.id.tv_value).text.toString()
        // Each tap is followed by an always-true `waitUntil` before the value is read.
        fun tap(row: Int, button: Int) { rv.row(row).findViewById<View>(button).performClick(); waitUntil { true } }

        tap(2, R.id.btn_add)                 // Envelope A4: 0 -> its minimum 20
        assertEquals("20", value(2))
        tap(2, R.id.btn_add)                 // above the minimum it steps by one
        assertEquals("21", value(2))
        tap(2, R.id.btn_sub)
        assertEquals("20", value(2))
        tap(2, R.id.btn_sub)                 // below the minimum it drops to 0
        assertEquals("0", value(2))
        assertFalse(apply.isEnabled)
        tap(3, R.id.btn_add)                 // Bubble wrap, minimum 1: plain steps
        tap(3, R.id.btn_add)
        assertEquals("2", value(3))
        assertTrue(apply.isEnabled)
    }

    @Test
    fun aRefusalNeedsARemark() {
        val id = applyFrom(home("shop2").open(R.id._apply_packing))
        home("manager")
        val detail = decide(id, pass = false, remark = "   ")
        // A remark of spaces alone is refused with the `remark_is_not_null` toast, and after 1000
        // ms the application is still at state 1.
        assertEquals(detail.getString(R.string.remark_is_not_null), lastToast())
        passTime(1000)
        assertEquals(1, state(id))
        // Another tap on the same button follows within 600 ms, so the wait is needed for it to
        // register.
        debounce()
        detail.click(R.id._aa_rb_approval_pass)      // approving needs none
        detail.type(R.id._aa_remark, "")
        detail.click(R.id._ad_sure_receive)
        waitUntil { state(id) == 2 }
    }
}
