/*
 * End-to-end Robolectric tests of the history area. Each test signs in, taps a home tile and waits
 * for data from the shared backend, then compares what the screens show with the backend's
 * records. Helpers open a history list, reach its row adapter and open the orders of one batch by
 * calling the row listener directly. Tests that need data earlier tests may not have made call
 * PreFillJobsTest to create it, then point the app at the backend again.
 */
package com.velmebex.express.amazon.history

import android.app.Activity
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.ParcelNotFoundAdapter
import com.velmebex.express.amazon.history.adapter.HisOrderBeachListAdapter
import com.velmebex.express.amazon.history.adapter.HisYetPreFillAdapter
import com.velmebex.express.amazon.history.dialog.ExportEmailDialog
import com.velmebex.express.amazon.history.dialog.SelectDateDialog
import com.velmebex.express.amazon.prefill.PreFillJobsTest
import com.velmebex.widget.titlebar.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Batch history, wait-pay list, orders of a batch, order detail and parcel query, each from its
 * home tile. The backend stand-in is shared by all tests of a run, so expectations are read from its state.
 */
class HistoryJobsTest : AppTest() {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()


    /**
     * Today in the yyyy-MM-dd form that the date field shows and the seeded batches carry.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())

    /**
     * The batch's orders without cancelled ones; state 9 is what cancelling sets, as
     * orderDetail_thenCancel checks.
     */
    private fun liveOrdersOf(batchId: String) =
        backend.orders().filter { it["order_batch_id"].asString == batchId && it["state"].asInt != 9 }

    /** Sign in, then the history or wait-pay home tile -> today's batches from the backend. */
    private fun openHistory(tile: Int, account: String = ACCOUNT, password: String = PASSWORD): Activity {
        val home = signIn(account, password)
        home.click(tile)
        val history: Activity = next(home)
        // A non-empty total means the first page of batches has loaded.
        waitUntil { history.text(R.id._data_total).isNotEmpty() }
        return history
    }

    /**
     * The history list's adapter; mData holds the rows loaded so far.
     */
    private fun rowsOf(history: Activity) = history.findViewById<RecyclerView>(R.id._rv_his_fill).adapter as HisOrderBeachListAdapter

    /** A history row opens the orders of that batch. */
    private fun openBatchOrders(history: Activity, batchId: String): Activity {
        val rows = rowsOf(history)
        // The batch must be among the loaded rows; otherwise indexOfFirst gives -1 and the lookup
        // below throws.
        val i = rows.mData.indexOfFirst { it.id == batchId }
        // Calls the adapter's listener rather than clicking a view, so the row need not be laid
        // out.
        rows.mOnItemClickListener!!.onItemClick(rows.mData[i], i)
        val orders: Activity = next(history)
        // The new activity is ready once its order adapter holds data.
        waitUntil { (orders.findViewById<RecyclerView>(R.id.rv_yet_fill).adapter as HisYetPreFillAdapter).mData.isNotEmpty() }
        return orders
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)  // the date wheels measure their rows from the font
    fun history_listsTodaysBatches() {
        val history = openHistory(R.id._pre_history)
        assertEquals(today, history.text(R.id._pre_date))
        // Batches of profile P2001, which the default account's list is compared against.
        val mine = backend.batches().filter { it["ka_profile_id"].asString == "P2001" }
        // newest first, ten a page
        assertEquals(mine.reversed().take(10).map { it["id"].asString }, rowsOf(history).mData.map { it.id })
        // The total counts confirmed orders (state 1) over all the profile's batches, not only the
        // ten shown. For example, batches with 3 and 2 confirmed orders give "5" followed by the
        // piece unit.
        val confirmed = mine.sumOf { b -> liveOrdersOf(b["id"].asString).count { it["state"].asInt == 1 } }
        assertEquals("$confirmed${history.getString(R.string.piece)}", history.text(R.id._data_total))
        // another day through the date picker: the year wheel dragged down one row, then confirm
        history.click(R.id._pre_date)
        // measure(0, 0) gives the wheel a measured height, which the drag distance below is taken
        // from.
        val year = history.findViewById<ViewGroup>(R.id.timepicker).getChildAt(0).apply { measure(0, 0) }
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Down and up events with the finger moved downward form the drag that scrolls the year
        // wheel.
        year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, year.measuredHeight / 5f, 0))
        history.click(R.id.pick_time_confirm)
        // The expected text is the same day and month with the year one lower.
        val day = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.time)
        assertEquals(day, history.text(R.id._pre_date))
        // the seeded batches are all of today, so the stand-in has none for that day
        waitUntil { history.findViewById<RecyclerView>(R.id._rv_his_fill).adapter is ParcelNotFoundAdapter }
        // An empty day shows a zero total and the not-found adapter.
        assertEquals("0${history.getString(R.string.piece)}", history.text(R.id._data_total))
    }

    @Test
    fun exportByEmail_checksTheAddresses() {
        val history = openHistory(R.id._pre_history)
        history.findViewById<TitleBar>(R.id.his_title_bar).imageRight.performClick()
        val dates = ShadowDialog.getLatestDialog() as SelectDateDialog
        // The range is written straight into the dialog's fields instead of being picked on its
        // wheels.
        dates.mStart = today
        dates.mEnd = today
        dates.findViewById<View>(R.id._date_sure).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ExportEmailDialog
        // Requests are counted beforehand to prove that the rejected inputs send nothing.
        val before = backend.exportRequests().size
        fun attempt(input: String): String? {
            dialog.findViewById<EditText>(R.id._input_email).setText(input)
            Thread.sleep(650)  // the button takes one tap per 600 ms
            dialog.findViewById<View>(R.id._ensure_export).performClick()
            // A short advance of virtual time lets the toast post.
            passTime(10)
            // The message is read from the toast's own view, tv_message; null if no toast with
            // that view appeared.
            return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString()
        }
        // Empty input, text that is not an address list, and eleven addresses each get their own
        // message while the dialog stays open.
        assertEquals(history.getString(R.string.please_input_email_address), attempt(""))
        assertEquals(history.getString(R.string.email_split), attempt("not-an-address"))
        assertEquals(history.getString(R.string.max_email_num), attempt((1..11).joinToString(",") { "u$it@shop.com" }))
        assertTrue(dialog.isShowing)
        assertEquals(before, backend.exportRequests().size)
        // Spaces around the input are dropped and the comma splits it into two addresses. This
        // closes the dialog and sends one request.
        attempt(" a@shop.com,b@shop.com ")
        assertTrue(!dialog.isShowing)
        waitUntil { backend.exportRequests().size == before + 1 }
        val sent = backend.exportRequests().last()
        assertEquals(listOf("a@shop.com", "b@shop.com"), sent["email_list"].asJsonArray.map { it.asString })
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Start and end are whole seconds: the first and last second of today in local time,
        // converted from milliseconds by dividing by 1000.
        assertEquals(format.parse("$today 00:00:00").time / 1000, sent["start_time"].asLong)
        assertEquals(format.parse("$today 23:59:59").time / 1000, sent["end_time"].asLong)
    }

    @Test
    fun waitPayOrders_forChannel6() {
        // a channel-6 batch waits for payment once finished
        if (backend.batches().none { it["ka_profile_id"].asString == "P2006" && it["state"].asInt == 4 }) {
            PreFillJobsTest().finishBatch_needsAFilledOrder()
            pointAppAtBackend()
        }
        // The wait-pay tile with the channel-6 account shows only that profile's finished batches.
        val waitPay = openHistory(R.id._layout_wait_pay_order, "shop6", "pass6")
        assertEquals(waitPay.getString(R.string.wait_pay_order), waitPay.findViewById<TitleBar>(R.id.his_title_bar).tvTitle.text.toString())
        val waiting = backend.batches().filter { it["ka_profile_id"].asString == "P2006" && it["state"].asInt == 4 }
        // Compared as sets, since the test fixes no list order.
        assertEquals(waiting.map { it["id"].asString }.toSet(), rowsOf(waitPay).mData.map { it.id }.toSet())
        val batchId = waiting.first()["id"].asString
        val orders = openBatchOrders(waitPay, batchId)
        assertEquals(liveOrdersOf(batchId).map { it["id"].asString }.toSet(),
            (orders.findViewById<RecyclerView>(R.id.rv_yet_fill).adapter as HisYetPreFillAdapter).mData.map { it.id }.toSet())
        // From the wait-pay list, the print button offers the pay-code print.
        assertEquals(orders.getString(R.string.print_fill_pay_code), orders.text(R.id._print_fill))
    }

    @Test
    fun ordersOfABatch() {
        val history = openHistory(R.id._pre_history)
        val batchId = rowsOf(history).mData.first().id
        val orders = openBatchOrders(history, batchId)
        val shown = (orders.findViewById<RecyclerView>(R.id.rv_yet_fill).adapter as HisYetPreFillAdapter).mData
        // Unlike liveOrdersOf, this includes cancelled orders: the batch's orders list shows every
        // order the backend holds for it.
        assertEquals(backend.orders().filter { it["order_batch_id"].asString == batchId }.map { it["id"].asString }.toSet(),
            shown.map { it.id }.toSet())
        // The print button is always visible on a batch's orders.
        assertEquals(View.VISIBLE, orders.findViewById<Button>(R.id._print_fill).visibility)
    }

    @Test
    fun orderDetail_thenCancel() {
        val history = openHistory(R.id._pre_history)
        // the buyer batch's order, so the plain batch keeps its orders for the pre-fill jobs
        val shownIds = rowsOf(history).mData.map { it.id }
        // Among the loaded batches that have live orders, sorting on the buyer-order flag puts a
        // buyer batch first. A missing flag counts as false, so the first entry is a buyer batch
        // whenever one exists.
        val batch = backend.batches().filter { it["id"].asString in shownIds && liveOrdersOf(it["id"].asString).isNotEmpty() }
            .sortedByDescending { it["lazada_buyer_order"]?.asBoolean == true }.first()
        val orders = openBatchOrders(history, batch["id"].asString)
        val adapter = orders.findViewById<RecyclerView>(R.id.rv_yet_fill).adapter as HisYetPreFillAdapter
        // The first order not yet cancelled, so the cancel action is offered.
        val order = adapter.mData.first { it.state != 9 }
        adapter.mOnItemClickListener!!.onItemClick(order, adapter.mData.indexOf(order))
        val detail: Activity = next(orders)
        // The detail is loaded once the sender name is filled.
        waitUntil { detail.findViewById<TextView>(R.id._name_om)?.text?.isNotEmpty() == true }
        val stored = backend.orders().first { it["id"].asString == order.id }
        assertEquals(stored["src_name"].asString, detail.text(R.id._name_om))
        // The title bar's right text is the cancel action; the confirmation dialog that follows
        // completes it and the page finishes.
        detail.findViewById<TitleBar>(R.id._rd_title_bar).tvRight.performClick()
        confirmLatestDialog()
        waitUntil { detail.isFinishing }
        // The backend now records state 9 for that order.
        assertEquals(9, backend.orders().first { it["id"].asString == order.id }["state"].asInt)
        // the cancelled order, listed again, offers no cancel
        val again = openBatchOrders(history, batch["id"].asString)
        val rows = again.findViewById<RecyclerView>(R.id.rv_yet_fill).adapter as HisYetPreFillAdapter
        val cancelled = rows.mData.first { it.id == order.id }
        rows.mOnItemClickListener!!.onItemClick(cancelled, rows.mData.indexOf(cancelled))
        val shown: Activity = next(again)
        waitUntil { shown.findViewById<TextView>(R.id._name_om)?.text?.isNotEmpty() == true }
        // For a cancelled order, the cancel action is hidden.
        assertEquals(View.GONE, shown.findViewById<TitleBar>(R.id._rd_title_bar).tvRight.visibility)
    }

    @Test
    fun parcelQuery_byTrackingNumber() {
        // Takes any stored order with a tracking number. If there is none, PreFillJobsTest makes
        // one and the app is pointed at the backend again.
        val pno = backend.orders().firstOrNull { it["pno"]?.asString.isNullOrEmpty().not() }?.get("pno")?.asString
            ?: PreFillJobsTest().confirmedOrderOfShop1().second["pno"].asString.also { pointAppAtBackend() }
        val home = signIn()
        home.click(R.id._id_query)
        val search: Activity = next(home)
        // A number the backend does not know: the search still runs, but shows the not-found view
        // instead of parcel details.
        search.type(R.id._et_phone, "TH0000000000X")
        assertTrue(search.findViewById<Button>(R.id._search_bill).isEnabled)
        search.click(R.id._search_bill)
        waitUntil { search.findViewById<View>(R.id._parcel_no).visibility == View.VISIBLE }
        assertEquals(View.GONE, search.findViewById<View>(R.id._parcel_info).visibility)
        search.type(R.id._et_phone, pno)
        // Waits as in exportByEmail, so a tap soon after the first one is accepted.
        Thread.sleep(650)
        search.click(R.id._search_bill)
        waitUntil { search.findViewById<View>(R.id._parcel_info).visibility == View.VISIBLE }
        // The found parcel shows the searched tracking number.
        assertEquals(pno, search.text(R.id._transport_no))
    }
}
