package com.velmebex.express.amazon.history

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.history.adapter.HisYetPreFillAdapter
import com.velmebex.express.amazon.history.dialog.ExportEmailDialog
import com.velmebex.widget.titlebar.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

/** Jobs J28-J32: batch history, wait-pay list, orders of a batch, order detail and parcel query. */
class HistoryJobsTest : AppTest() {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun confirmLatestDialog() {
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            else -> error("no alert shown: $dialog")
        }
        passTime(10)
    }

    private fun shop1BatchId() = backend.batches().first { it["ka_profile_id"]?.asString == "P2001" }["id"].asString

    /** J30: the orders of one batch, as the history list opens them. */
    private fun openBatchOrders(batchId: String): Activity {
        signIn()
        val orders: Activity = open(HistoryYetPreFillFragment::class.java) {
            putExtra("params", Bundle().apply { putString("id", batchId); putString("batch_no", "B1") })
        }
        waitUntil { (orders.findViewById<RecyclerView>(R.id.rv_yet_fill).adapter as HisYetPreFillAdapter).mData.isNotEmpty() }
        return orders
    }

    @Test
    fun j28_history_listsTodaysBatches() {
        val home = signIn()
        home.click(R.id._pre_history)
        val history: Activity = next(home)
        waitUntil { history.text(R.id._data_total).isNotEmpty() }
        assertTrue(history.text(R.id._pre_date).matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
        assertTrue(history.text(R.id._data_total).endsWith(history.getString(R.string.piece)))
    }

    @Test
    fun j28_exportEmailChecks() {
        val history: Activity = open(HistoryPreFillFragment::class.java)
        val sent = mutableListOf<String>()
        fun attempt(input: String): Boolean {
            val dialog = ExportEmailDialog(history, object : ExportEmailDialog.ExportListener {
                override fun export(email: String) { sent += email }
            })
            dialog.findViewById<EditText>(R.id._input_email).setText(input)
            dialog.findViewById<View>(R.id._ensure_export).performClick()
            passTime(10)
            return dialog.isShowing
        }
        assertTrue(attempt(""))
        assertEquals(history.getString(R.string.please_input_email_address), ShadowToast.getTextOfLatestToast())
        assertTrue(attempt("not-an-address"))
        assertEquals(history.getString(R.string.email_split), ShadowToast.getTextOfLatestToast())
        assertTrue(attempt((1..11).joinToString(",") { "u$it@shop.example" }))
        assertEquals(history.getString(R.string.max_email_num), ShadowToast.getTextOfLatestToast())
        assertTrue(sent.isEmpty())
        assertEquals(false, attempt(" a@shop.example,b@shop.example "))
        assertEquals(listOf("a@shop.example,b@shop.example"), sent)
    }

    @Test
    fun j29_waitPayOrders_forChannel6() {
        val home = signIn("shop6", "pass6")
        home.click(R.id._layout_wait_pay_order)
        val waitPay: Activity = next(home)
        assertEquals(waitPay.getString(R.string.wait_pay_order), waitPay.findViewById<TitleBar>(R.id.his_title_bar).tvTitle.text.toString())
    }

    @Test
    fun j30_ordersOfABatch() {
        val batchId = shop1BatchId()
        val orders = openBatchOrders(batchId)
        val shown = (orders.findViewById<RecyclerView>(R.id.rv_yet_fill).adapter as HisYetPreFillAdapter).mData
        val stored = backend.orders().filter { it["order_batch_id"].asString == batchId && it["state"].asInt != 9 }
        assertEquals(stored.map { it["id"].asString }.toSet(), shown.map { it.id }.toSet())
    }

    @Test
    fun j31_orderDetail_thenCancel() {
        val batchId = shop1BatchId()
        val orders = openBatchOrders(batchId)
        val adapter = orders.findViewById<RecyclerView>(R.id.rv_yet_fill).adapter as HisYetPreFillAdapter
        val order = adapter.mData.first()
        adapter.mOnItemClickListener!!.onItemClick(order, 0)
        val detail: Activity = next(orders)
        waitUntil { detail.findViewById<TextView>(R.id._name_om)?.text?.isNotEmpty() == true }
        val stored = backend.orders().first { it["id"].asString == order.id }
        assertEquals(stored["src_name"].asString, detail.text(R.id._name_om))
        detail.findViewById<TitleBar>(R.id._rd_title_bar).tvRight.performClick()
        confirmLatestDialog()
        waitUntil { detail.isFinishing }
        assertEquals(9, backend.orders().first { it["id"].asString == order.id }["state"].asInt)
    }

    @Test
    fun j32_parcelQuery_unknownNumberShowsNotFound() {
        val home = signIn()
        home.click(R.id._id_query)
        val search: Activity = next(home)
        search.type(R.id._et_phone, "TH0000000000X")
        assertTrue(search.findViewById<Button>(R.id._search_bill).isEnabled)
        search.click(R.id._search_bill)
        waitUntil { search.findViewById<View>(R.id._parcel_no).visibility == View.VISIBLE }
        assertEquals(View.GONE, search.findViewById<View>(R.id._parcel_info).visibility)
        val known = backend.orders().firstOrNull { !it["pno"]?.asString.isNullOrEmpty() } ?: return
        search.type(R.id._et_phone, known["pno"].asString)
        search.click(R.id._search_bill)
        waitUntil { search.findViewById<View>(R.id._parcel_info).visibility == View.VISIBLE }
        assertEquals(known["pno"].asString, search.text(R.id._transport_no))
    }
}
