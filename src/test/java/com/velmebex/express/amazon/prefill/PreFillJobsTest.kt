/*
 * Drives the pre-fill flow end to end through real activities under Robolectric. openBatchList
 * signs in and reaches the batch list, openBatch and openPlainBatch open a batch's detail,
 * openUnfilled opens its unfilled orders, and confirmOne confirms the first of them through a size
 * dialog. Each helper takes the activity the previous one returned and waits on the view it needs,
 * so they must be chained in that order. Expectations are recomputed from backend.orders() and
 * backend.batches() after each step, because earlier tests may already have confirmed orders or
 * finished batches. Order state 0 counts as unfilled and state 1 as confirmed.
 */
package com.velmebex.express.amazon.prefill

import android.app.Activity
import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.util2.MoneyFormatter
import com.google.gson.JsonObject
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.dialog.NewSizeDialog
import com.velmebex.express.amazon.dialog.SizeDialog
import com.velmebex.express.amazon.dialog.adapter.NewSizeBean
import com.velmebex.express.amazon.prefill.adapter.SenderAdapter
import com.velmebex.express.amazon.prefill.adapter.UnPreFillAdapter
import com.velmebex.express.amazon.prefill.adapter.YetPreFillAdapter
import com.velmebex.express.amazon.prefill.data.model.OrderInfoList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import testsupport.AppTest

/**
 * Pre-filled order batches, from the home screen's pre-fill tile through each screen. The
 * backend stand-in is shared by all tests of a run, so every expectation is read from its state at the time.
 */
class PreFillJobsTest : AppTest() {

    /**
     * Reads a TextView's current text as a plain String, so comparisons don't depend on which
     * CharSequence type the view holds.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The cast is unchecked, so a wrong A does not fail here; it fails only where the adapter is
     * first used as A.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <A> Activity.adapterOf(id: Int) = findViewById<RecyclerView>(id).adapter as A


    /**
     * Reads the backend's current orders on every call, so a confirmation made earlier in the same
     * test shows up.
     */
    private fun ordersOf(batchId: String) = backend.orders().filter { it["order_batch_id"].asString == batchId }

    /**
     * These are the batches the list is expected to show for a profile: pre-fill batches in state
     * 0 or 1 only. A missing prefill key fails the check through the safe call.
     */
    private fun openBatches(profile: String) = backend.batches()
        .filter { it["ka_profile_id"].asString == profile && it["prefill"]?.asBoolean == true && it["state"].asInt <= 1 }

    /** Sign in, home tile "pre-fill" -> batch list, loaded from the backend. */
    private fun openBatchList(account: String = ACCOUNT, password: String = PASSWORD): Activity {
        val home = signIn(account, password)
        home.click(R.id._layout_write_pre)
        val list: Activity = next(home)
        // The unfilled total is written only after the backend answers, so non-empty text marks
        // the list as loaded.
        waitUntil { list.text(R.id._unfinished_sum).isNotEmpty() }
        return list
    }

    /** The batch row opens its detail screen (buyer batches open the buyer-order screen instead). */
    private fun openBatch(list: Activity, pick: (SenderAdapter) -> Int): Activity {
        val adapter = list.adapterOf<SenderAdapter>(R.id._rv_search_fill)
        val i = pick(adapter)
        // Clicks through the adapter's listener instead of a row view, so the row needn't be laid
        // out or scrolled into view.
        adapter.mOnItemClickListener!!.onItemClick(adapter.mData[i], i)
        val detail: Activity = next(list)
        // A buyer-order batch opens another screen, which fills no _name, so waiting on it there
        // would never end.
        if (!adapter.mData[i].lazada_buyer_order) waitUntil { detail.text(R.id._name).isNotEmpty() }
        return detail
    }

    /**
     * If every batch is a buyer batch, indexOfFirst gives -1, and mData[-1] in openBatch then
     * throws.
     */
    private fun openPlainBatch(list: Activity) = openBatch(list) { a -> a.mData.indexOfFirst { !it.lazada_buyer_order } }

    /** The unfilled count opens the unfilled orders. */
    private fun openUnfilled(detail: Activity): Activity {
        detail.click(R.id._un_collect_count)
        val unfilled: Activity = next(detail)
        // Rows arrive asynchronously, and rows.mData.first() in confirmOne would throw while the
        // list is still empty.
        waitUntil { unfilled.adapterOf<UnPreFillAdapter>(R.id.rv_fill).mData.isNotEmpty() }
        return unfilled
    }

    /** The first unfilled order on the confirm screen: size entered through the channel's size entry, confirmed. */
    private fun confirmOne(unfilled: Activity, channel6: Boolean = false): Pair<OrderInfoList, List<Int>> {
        val rows = unfilled.adapterOf<UnPreFillAdapter>(R.id.rv_fill)
        val order = rows.mData.first()
        rows.mOnItemClickListener!!.onItemClick(order, 0)
        val sure: BaseActivity = next(unfilled)
        assertEquals(order.dst_name, sure.text(R.id._name_spf))
        // no size yet: confirming is not offered
        assertFalse(sure.findViewById<Button>(R.id._bt_spf).isEnabled)
        sure.click(R.id._size_spf)
        val lwh: List<Int>
        // Channel-6 shops get SizeDialog with free dimensions. Other shops get NewSizeDialog's
        // preset list, where entry 1 is picked and its own length, width and height become the
        // expected size.
        if (channel6) {
            lwh = listOf(30, 20, 10)
            (ShadowDialog.getLatestDialog() as SizeDialog).confirmSize(30, 20, 10)
        } else {
            @Suppress("UNCHECKED_CAST")
            val sizes = (ShadowDialog.getLatestDialog() as NewSizeDialog).findViewById<RecyclerView>(R.id._recycler)
                .adapter as BaseAdapter<NewSizeBean>
            val size = sizes.mData[1]
            lwh = listOf(size.length, size.width, size.height)
            sizes.mOnItemClickListener!!.onItemClick(size, 1)
        }
        // Lets the main looper run the size callback before the button state and the size text are
        // checked.
        passTime(10)
        assertTrue(sure.findViewById<Button>(R.id._bt_spf).isEnabled)
        // The size text ends in ",<sum>cm". For example, 30, 20 and 10 must show "...,60cm", which
        // becomes "60" once the part after the last comma is taken and "cm" is dropped.
        assertEquals("${lwh.sum()}", sure.text(R.id._size_spf).substringAfterLast(",").removeSuffix("cm"))
        sure.click(R.id._bt_spf)
        // The confirm button asks first; the screen finishes only after the dialog is accepted and
        // the order is stored.
        confirmLatestDialog()
        waitUntil { sure.isFinishing }
        // Returns the order as it was listed, still unfilled, together with the entered size, so
        // callers can compare both with the stored record.
        return order to lwh
    }

    /** A confirmed order of shop1's plain batch: confirmed on its screen when there is none yet. */
    fun confirmedOrderOfShop1(): Pair<Activity, JsonObject> {
        val list = openBatchList()
        val detail = openPlainBatch(list)
        val batchId = list.adapterOf<SenderAdapter>(R.id._rv_search_fill).mData.first { !it.lazada_buyer_order }.id
        // Confirms an order only when the batch has none yet, so repeated calls reuse an earlier
        // confirmation instead of draining the unfilled orders.
        if (ordersOf(batchId).none { it["state"].asInt == 1 }) {
            confirmOne(openUnfilled(detail))
            // Reopens the batch so the detail screen shows the new filled count; the old detail
            // screen is left behind.
            return openPlainBatch(list) to ordersOf(batchId).first { it["state"].asInt == 1 }
        }
        return detail to ordersOf(batchId).first { it["state"].asInt == 1 }
    }

    @Test
    fun batchList_showsOpenBatches_searchByPhone() {
        val list = openBatchList()
        val adapter = list.adapterOf<SenderAdapter>(R.id._rv_search_fill)
        val open = openBatches("P2001")
        // Compared as sets, since the list's row order need not match the backend's.
        assertEquals(open.map { it["id"].asString }.toSet(), adapter.mData.map { it.id }.toSet())
        val unfilled = open.sumOf { b -> ordersOf(b["id"].asString).count { it["state"].asInt == 0 } }
        // The total line ends with the number of state-0 orders across all open batches. For
        // example, two batches with 3 and 2 unfilled orders give text ending in " 5".
        assertTrue(list.text(R.id._unfinished_sum).endsWith(" $unfilled"))
        // the search button waits for input; the phone goes to the backend's filter
        assertFalse(list.findViewById<Button>(R.id._search_bill).isEnabled)
        val phone = open.first()["src_phone"].asString
        // Only the first six digits are typed, so the backend's filter is checked on a partial
        // phone number.
        list.type(R.id._et_phone, phone.take(6))
        assertTrue(list.findViewById<Button>(R.id._search_bill).isEnabled)
        list.click(R.id._search_bill)
        // The expected rows are the open batches whose sender phone contains those six digits.
        waitUntil { adapter.mData.map { it.id }.toSet() == open.filter { it["src_phone"].asString.contains(phone.take(6)) }.map { it["id"].asString }.toSet() }
        list.type(R.id._et_phone, "0000000")
        Thread.sleep(650)  // the button takes one tap per 600 ms
        list.click(R.id._search_bill)
        // With no match the list stops holding a SenderAdapter, which is how the empty result
        // shows.
        waitUntil { list.findViewById<RecyclerView>(R.id._rv_search_fill).adapter !is SenderAdapter }
        assertTrue(list.text(R.id._unfinished_sum).endsWith(" 0"))
    }

    @Test
    fun finishBatch_needsAFilledOrder() {
        // shop6 (channel 6): its batch starts with no filled order
        val list = openBatchList("shop6", "pass6")
        if (list.findViewById<RecyclerView>(R.id._rv_search_fill).adapter !is SenderAdapter) return  // finished by an earlier test
        val batchId = list.adapterOf<SenderAdapter>(R.id._rv_search_fill).mData.first().id
        var detail = openPlainBatch(list)
        // The detail's unfilled count must equal the number of state-0 orders at this moment.
        assertEquals(ordersOf(batchId).count { it["state"].asInt == 0 }.toString(), detail.text(R.id._un_collect_count))
        if (ordersOf(batchId).none { it["state"].asInt == 1 }) {
            assertEquals("0", detail.text(R.id._collect_count))
            // Finishing stays disabled while the batch has no confirmed order.
            assertFalse(detail.findViewById<Button>(R.id._pre_fill_done).isEnabled)
            confirmOne(openUnfilled(detail), channel6 = true)
            // Reopens the batch so the counts reflect the new confirmation.
            detail = openPlainBatch(list)
        }
        assertEquals(ordersOf(batchId).count { it["state"].asInt == 1 }.toString(), detail.text(R.id._collect_count))
        assertTrue(detail.findViewById<Button>(R.id._pre_fill_done).isEnabled)
        detail.click(R.id._pre_fill_done)
        val filled = ordersOf(batchId).filter { it["state"].asInt == 1 }
        val summary = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        // The summary must name the number of filled orders and their summed total_amount as
        // MoneyFormatter formats it. The message doubles as the assertion text, so a failure shows
        // it.
        assertTrue(summary, summary.contains("${filled.size}") && summary.contains(MoneyFormatter.getMoneyText(filled.sumOf { it["total_amount"].asLong })))
        confirmLatestDialog()
        // After the summary is accepted, the backend moves the batch to state 4.
        waitUntil { backend.batches().first { it["id"].asString == batchId }["state"].asInt == 4 }
    }

    @Test
    fun unfilledOrders_localFilter() {
        val unfilled = openUnfilled(openPlainBatch(openBatchList()))
        val adapter = unfilled.adapterOf<UnPreFillAdapter>(R.id.rv_fill)
        // Takes a copy, because the adapter's own list changes as the filter runs.
        val all = adapter.mData.toList()
        val batchId = all.first().order_batch_id
        // Compared as lists, so the screen must keep the backend's order of the state-0 orders.
        assertEquals(ordersOf(batchId).filter { it["state"].asInt == 0 }.map { it["id"].asString }, all.map { it.id })
        val target = all.last()
        // Applies the same rule the screen uses locally: a key matches when it occurs in the
        // receiver's name or phone.
        fun filtered(key: String) = all.filter { it.dst_name.contains(key) || it.dst_phone.contains(key) }
        unfilled.type(R.id._et_phone, target.dst_name.take(4))
        // Filtering happens on typing, with no backend call, so the adapter can be compared right
        // away.
        assertEquals(filtered(target.dst_name.take(4)), adapter.mData)
        unfilled.type(R.id._et_phone, target.dst_phone.takeLast(5))
        assertEquals(filtered(target.dst_phone.takeLast(5)), adapter.mData)
        assertTrue(target in adapter.mData)
        unfilled.type(R.id._et_phone, "nobody")
        assertTrue(adapter.mData.isEmpty())
        // Blank input counts as no filter and brings back the full list.
        unfilled.type(R.id._et_phone, "  ")
        assertEquals(all, adapter.mData)
    }

    @Test
    fun confirmOneOrder_storesSizeAndState() {
        val (order, lwh) = confirmOne(openUnfilled(openPlainBatch(openBatchList())))
        val stored = backend.orders().first { it["id"].asString == order.id }
        assertEquals(1, stored["state"].asInt)
        assertEquals(lwh, listOf(stored["length"].asInt, stored["width"].asInt, stored["height"].asInt))
        // Confirming gives the order a tracking number.
        assertTrue(stored["pno"].asString.isNotEmpty())
    }

    @Test
    fun printWaybillOfConfirmedOrder_fetchesLabelData() {
        val (detail, stored) = confirmedOrderOfShop1()
        detail.click(R.id._collect_count)
        val filled: Activity = next(detail)
        val rows = filled.adapterOf<YetPreFillAdapter>(R.id.rv_yet_fill)
        waitUntil { rows.mData.isNotEmpty() }
        // Finds the confirmed order by id, since the filled list may also hold orders confirmed by
        // earlier tests.
        val i = rows.mData.indexOfFirst { it.id == stored["id"].asString }
        rows.mOnItemClickListener!!.onItemClick(rows.mData[i], i)
        val sure: BaseActivity = next(filled)
        // On a confirmed order the same button prints instead of confirming.
        assertEquals(sure.getString(R.string.print_pre_fill_paper), sure.text(R.id._bt_spf))
        sure.click(R.id._bt_spf)
        val fragment = sure.supportFragmentManager.fragments.filterIsInstance<SurePreFillFragment>().single()
        // printInfo is filled from the backend after the tap, so the test waits for it before
        // reading it.
        waitUntil { fragment.printInfo != null }
        assertEquals(stored["pno"].asString, fragment.printInfo!!.pno)
        assertEquals(stored["dst_name"].asString, fragment.printInfo!!.dst_name)
    }

    @Test
    fun filledOrders_listTheConfirmedOnes() {
        val (detail, stored) = confirmedOrderOfShop1()
        detail.click(R.id._collect_count)
        val filled: Activity = next(detail)
        val rows = filled.adapterOf<YetPreFillAdapter>(R.id.rv_yet_fill)
        waitUntil { rows.mData.isNotEmpty() }
        val confirmed = ordersOf(stored["order_batch_id"].asString).filter { it["state"].asInt == 1 }
        // The filled list must show exactly the batch's state-1 orders.
        assertEquals(confirmed.map { it["id"].asString }.toSet(), rows.mData.map { it.id }.toSet())
    }

    @Test
    fun buyerOrder_confirmThenCoverSheet() {
        val list = openBatchList()
        val adapter = list.adapterOf<SenderAdapter>(R.id._rv_search_fill)
        if (adapter.mData.none { it.lazada_buyer_order }) return  // handed over by an earlier run
        val batchId = adapter.mData.first { it.lazada_buyer_order }.id
        val buyer = openBatch(list) { a -> a.mData.indexOfFirst { it.lazada_buyer_order } }
        // A buyer batch opens straight on an order, whose receiver must be that of the batch's
        // first order.
        val order = ordersOf(batchId).first()
        waitUntil { buyer.text(R.id._name_spf).isNotEmpty() }
        assertEquals(order["dst_name"].asString, buyer.text(R.id._name_spf))
        buyer.click(R.id._bt_spf)
        confirmLatestDialog()
        // After confirmation, the button turns into cover-sheet printing.
        waitUntil { buyer.text(R.id._bt_spf) == buyer.getString(R.string.print_cover_sheet) }
        // One confirmation covers every order of the buyer batch: each gets state 1 and a tracking
        // number, and the batch moves to state 2.
        assertTrue(ordersOf(batchId).all { it["state"].asInt == 1 && it["pno"].asString.isNotEmpty() })
        assertEquals(2, backend.batches().first { it["id"].asString == batchId }["state"].asInt)
    }
}
