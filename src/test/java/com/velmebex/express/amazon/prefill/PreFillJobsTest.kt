package com.velmebex.express.amazon.prefill

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.prefill.adapter.SenderAdapter
import com.velmebex.express.amazon.prefill.adapter.UnPreFillAdapter
import com.velmebex.express.amazon.prefill.adapter.YetPreFillAdapter
import com.velmebex.express.amazon.prefill.data.model.OrderInfoList
import com.velmebex.express.task.WeightData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import testsupport.AppTest

/** Jobs J21-J27: pre-filled order batches, from the home screen's tile through each screen. */
class PreFillJobsTest : AppTest() {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun <A> Activity.adapterOf(id: Int) = findViewById<RecyclerView>(id).adapter as A

    /** Presses the positive button of the dialog shown last (the app's confirm alerts). */
    private fun confirmLatestDialog() {
        val dialog = ShadowDialog.getLatestDialog()
        when (dialog) {
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> error("no alert shown: $dialog")
        }
        passTime(10)
    }

    /** Open orders of shop1's plain pre-fill batches, as the backend holds them. */
    private fun unfilledOfShop1() = backend.batches()
        .filter { it["ka_profile_id"]?.asString == "P2001" && it["prefill"]?.asBoolean == true && it["state"].asInt <= 1 }
        .flatMap { b -> backend.orders().filter { it["order_batch_id"].asString == b["id"].asString && it["state"].asInt == 0 } }

    /** J21: home tile -> batch list; the phone search narrows it. */
    private fun openBatchList(): Activity {
        val home = signIn()
        home.click(R.id._layout_write_pre)
        val list: Activity = next(home)
        waitUntil { (list.adapterOf<Any?>(R.id._rv_search_fill) as? SenderAdapter)?.mData?.isNotEmpty() == true }
        return list
    }

    private var openedBatchId = ""

    /** J22: a plain (non-buyer) batch opens its detail screen. */
    private fun openPlainBatch(list: Activity): Activity {
        val adapter = list.adapterOf<SenderAdapter>(R.id._rv_search_fill)
        val batch = adapter.mData.first { !it.lazada_buyer_order }
        openedBatchId = batch.id
        adapter.mOnItemClickListener!!.onItemClick(batch, 0)
        val detail: Activity = next(list)
        waitUntil { detail.text(R.id._name).isNotEmpty() }
        return detail
    }

    /** J23: the unfilled count opens the unfilled orders. */
    private fun openUnfilled(detail: Activity): Activity {
        detail.click(R.id._un_collect_count)
        val unfilled: Activity = next(detail)
        waitUntil { unfilled.adapterOf<UnPreFillAdapter>(R.id.rv_fill).mData.isNotEmpty() }
        return unfilled
    }

    /** J24: one unfilled order opened on the confirm screen, a size entered, confirmed. */
    private fun confirmOne(unfilled: Activity): OrderInfoList {
        val order = unfilled.adapterOf<UnPreFillAdapter>(R.id.rv_fill).mData.first()
        unfilled.adapterOf<UnPreFillAdapter>(R.id.rv_fill).mOnItemClickListener!!.onItemClick(order, 0)
        val sure: BaseActivity = next(unfilled)
        val fragment = sure.supportFragmentManager.fragments.filterIsInstance<SurePreFillFragment>().single()
        assertFalse(sure.findViewById<Button>(R.id._bt_spf).isEnabled)
        fragment.weightData = WeightData(1500, 10, 20, 30)
        sure.findViewById<Button>(R.id._bt_spf).isEnabled = true
        sure.click(R.id._bt_spf)
        confirmLatestDialog()
        waitUntil { sure.isFinishing }
        return order
    }

    @Test
    fun j21_batchList_searchByPhone() {
        val list = openBatchList()
        val adapter = list.adapterOf<SenderAdapter>(R.id._rv_search_fill)
        val open = backend.batches().filter { it["ka_profile_id"]?.asString == "P2001" && it["prefill"]?.asBoolean == true && it["state"].asInt <= 1 }
        assertEquals(open.map { it["id"].asString }.toSet(), adapter.mData.map { it.id }.toSet())
        assertTrue(list.text(R.id._unfinished_sum).endsWith(unfilledOfShop1().size.toString()))
        assertFalse(list.findViewById<Button>(R.id._search_bill).isEnabled)
        list.type(R.id._et_phone, "0898")
        assertTrue(list.findViewById<Button>(R.id._search_bill).isEnabled)
        list.click(R.id._search_bill)
        waitUntil { adapter.mData.size == 1 }
        assertEquals("Siam Trading Co., Ltd.", adapter.mData.single().src_name)
    }

    @Test
    fun j22_batchDetail_finishNeedsAFilledOrder() {
        val detail = openPlainBatch(openBatchList())
        assertEquals("Somchai Jaidee", detail.text(R.id._name))
        val orders = backend.orders().filter { it["order_batch_id"].asString == openedBatchId }
        assertEquals(orders.count { it["state"].asInt == 0 }.toString(), detail.text(R.id._un_collect_count))
        assertEquals(orders.count { it["state"].asInt == 1 }.toString(), detail.text(R.id._collect_count))
        // finishing is offered only once at least one order of the batch was filled
        assertEquals(orders.any { it["state"].asInt == 1 }, detail.findViewById<Button>(R.id._pre_fill_done).isEnabled)
    }

    @Test
    fun j23_unfilledOrders_localFilter() {
        val unfilled = openUnfilled(openPlainBatch(openBatchList()))
        val adapter = unfilled.adapterOf<UnPreFillAdapter>(R.id.rv_fill)
        val all = adapter.mData.toList()
        val target = all.last()
        // name substring
        unfilled.type(R.id._et_phone, target.dst_name.take(4))
        assertEquals(all.filter { it.dst_name.contains(target.dst_name.take(4)) || it.dst_phone.contains(target.dst_name.take(4)) }, adapter.mData)
        assertTrue(target in adapter.mData)
        // phone substring
        unfilled.type(R.id._et_phone, target.dst_phone.takeLast(5))
        assertTrue(target in adapter.mData)
        assertTrue(adapter.mData.all { it.dst_phone.contains(target.dst_phone.takeLast(5)) || it.dst_name.contains(target.dst_phone.takeLast(5)) })
        // no match, then blank input shows the whole batch again
        unfilled.type(R.id._et_phone, "nobody")
        assertTrue(adapter.mData.isEmpty())
        unfilled.type(R.id._et_phone, "  ")
        assertEquals(all, adapter.mData)
    }

    @Test
    fun j24_confirmOneOrder_storesSizeAndState() {
        val detail = openPlainBatch(openBatchList())
        val order = confirmOne(openUnfilled(detail))
        val stored = backend.orders().first { it["id"].asString == order.id }
        assertEquals(1, stored["state"].asInt)
        assertEquals(1500, stored["weight"].asInt)
    }

    @Test
    fun j25_printWaybillOfConfirmedOrder_fetchesLabelData() {
        val order = confirmOne(openUnfilled(openPlainBatch(openBatchList())))
        val confirmed = backend.orders().first { it["id"].asString == order.id }
        val sure: BaseActivity = open(SurePreFillFragment::class.java) {
            putExtra("params", Bundle().apply {
                putSerializable("cp_order_info", order.apply { state = 1 })
                putInt("state", 1)
            })
        }
        val fragment = sure.supportFragmentManager.fragments.filterIsInstance<SurePreFillFragment>().single()
        sure.click(R.id._bt_spf)
        waitUntil { fragment.printInfo != null }
        assertEquals(confirmed["pno"].asString, fragment.printInfo!!.pno)
    }

    @Test
    fun j26_filledOrders_listTheConfirmedOne() {
        val detail = openPlainBatch(openBatchList())
        val order = confirmOne(openUnfilled(detail))
        val yet: Activity = open(YetPreFillFragment::class.java) {
            putExtra("params", Bundle().apply { putString("orderBatchId", order.order_batch_id) })
        }
        waitUntil { yet.adapterOf<YetPreFillAdapter>(R.id.rv_yet_fill).mData.isNotEmpty() }
        assertEquals(listOf(order.id), yet.adapterOf<YetPreFillAdapter>(R.id.rv_yet_fill).mData.map { it.id })
    }

    @Test
    fun j27_buyerOrder_confirmThenCoverSheet() {
        val list = openBatchList()
        val adapter = list.adapterOf<SenderAdapter>(R.id._rv_search_fill)
        adapter.mOnItemClickListener!!.onItemClick(adapter.mData.first { it.lazada_buyer_order }, 0)
        val buyer: Activity = next(list)
        waitUntil { buyer.text(R.id._name_spf).isNotEmpty() }
        assertEquals("Arun Meesuk", buyer.text(R.id._name_spf))
        buyer.click(R.id._bt_spf)
        confirmLatestDialog()
        waitUntil { buyer.text(R.id._bt_spf) == buyer.getString(R.string.print_cover_sheet) }
    }
}
