/*
 * Prints confirmed orders on a simulated Bluetooth printer. A @Before step pairs one device and
 * clears the stored printer. confirmedOrder walks the pre-fill screens to confirm an order,
 * pressPrint reopens that order on its confirm screen and taps print, and pickPrinter answers the
 * device picker the app launches when no printer is stored. CpclPrinter.sentTo and
 * TSCActivity.sentTo record everything sent to an address, mixing command strings and bitmaps, so
 * each test slices off what was recorded before it started. AppConfig keeps the chosen printer's
 * name and address between screens.
 */
package com.velmebex.express.amazon.print

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import app.util2.replaceSpecialStr
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.tscdll.TSCActivity
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.bluetooth.DeviceData
import com.velmebex.express.amazon.bluetooth.DeviceListActivity
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.prefill.SurePreFillFragment
import com.velmebex.express.amazon.prefill.adapter.SenderAdapter
import com.velmebex.express.amazon.prefill.adapter.UnPreFillAdapter
import com.velmebex.express.amazon.prefill.data.model.OrderInfoList
import com.velmebex.express.amazon.util.AppConfig
import com.velmebex.express.task.WeightData
import cpcl.CpclPrinter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

/** Choosing the Bluetooth printer and printing waybills / channel-6 labels on it. */
class PrintJobsTest : AppTest() {

    companion object {
        /**
         * The one paired device; pickPrinter expects the picker to return exactly this name and
         * address.
         */
        const val PRINTER = "00:11:22:33:44:55"
        const val PRINTER_NAME = "Counter printer"
    }

    /** The phone has Bluetooth on, the scan/connect permissions, and one paired printer. */
    @Before
    fun pairedPrinter() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(PRINTER)
        shadowOf(device).setName(PRINTER_NAME)
        shadowOf(adapter).setBondedDevices(setOf(device))
        // Storing an empty name and address leaves no printer chosen, so printing starts by asking
        // for one unless a test stores a printer first.
        AppConfig.updateBt("", "")
    }


    /** As the shop does it: open a plain batch, confirm one unfilled order with a size. */
    private fun confirmedOrder(account: String, password: String): OrderInfoList {
        val home = signIn(account, password)
        home.click(R.id._layout_write_pre)
        val list: Activity = next(home)
        val batches = list.findViewById<RecyclerView>(R.id._rv_search_fill)
        // The safe cast keeps waiting while the list holds another adapter or no rows yet.
        waitUntil { (batches.adapter as? SenderAdapter)?.mData?.isNotEmpty() == true }
        val sender = batches.adapter as SenderAdapter
        // Position 0 is passed whatever the chosen batch's index is; the item alone decides what
        // opens.
        sender.mOnItemClickListener!!.onItemClick(sender.mData.first { !it.lazada_buyer_order }, 0)
        val detail: Activity = next(list)
        waitUntil { detail.findViewById<android.widget.TextView>(R.id._name).text.isNotEmpty() }
        detail.click(R.id._un_collect_count)
        val unfilled: Activity = next(detail)
        val rows = unfilled.findViewById<RecyclerView>(R.id.rv_fill)
        waitUntil { (rows.adapter as UnPreFillAdapter).mData.isNotEmpty() }
        val order = (rows.adapter as UnPreFillAdapter).mData.first()
        (rows.adapter as UnPreFillAdapter).mOnItemClickListener!!.onItemClick(order, 0)
        val sure: BaseActivity = next(unfilled)
        // Sets the weight and size directly instead of going through a size dialog. The test then
        // enables the button itself, which an entered size would otherwise enable.
        sure.supportFragmentManager.fragments.filterIsInstance<SurePreFillFragment>().single().weightData =
            WeightData(1500, 10, 20, 30)
        sure.findViewById<Button>(R.id._bt_spf).isEnabled = true
        sure.click(R.id._bt_spf)
        confirmLatestDialog()
        waitUntil { sure.isFinishing }
        return order
    }

    /** The confirmed order's print button on its confirm screen. */
    private fun pressPrint(order: OrderInfoList): BaseActivity {
        val sure = open(SurePreFillFragment::class.java, BaseActivity::class.java) {
            putExtra("params", Bundle().apply {
                // apply marks the passed order itself as state 1, so the screen shows print
                // instead of confirm.
                putSerializable("cp_order_info", order.apply { state = 1 })
                putInt("state", 1)
            })
        }
        sure.click(R.id._bt_spf)
        return sure
    }

    /** The picker opened for a result lists the paired printer; tapping it returns it to the screen. */
    private fun pickPrinter(from: Activity) {
        var request: ShadowActivity.IntentForResult? = null
        waitUntil {
            // Drains the queue of activities started for a result until the picker's intent
            // appears; other entries taken off the queue are dropped. waitUntil retries while the
            // app has not launched the picker yet.
            request = generateSequence { shadowOf(from).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == DeviceListActivity::class.java.name }
            request != null
        }
        val picked = request!!
        // The picker is built from the very intent the app sent, so it sees the same extras.
        val picker = Robolectric.buildActivity(DeviceListActivity::class.java, picked.intent).setup().get()
        val paired = picker.findViewById<ListView>(R.id.paired_devices)
        assertEquals(1, paired.adapter.count)
        // Tapping the only paired row must finish the picker with RESULT_OK and a DeviceData
        // holding the paired name and address.
        paired.performItemClick(paired.adapter.getView(0, null, paired), 0, 0)
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(DeviceData(PRINTER_NAME, PRINTER),
            shadowOf(picker).resultIntent.extras!!.getSerializable(DeviceListActivity.EXTRA_DEVICE_ADDRESS))
        // Hands the picker's result back to the launching activity, which is how the app learns
        // the chosen printer.
        shadowOf(from).receiveResult(picked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /**
     * Keeps only the command strings and drops the bitmaps.
     */
    private fun commands(address: String = PRINTER) = CpclPrinter.sentTo(address).filterIsInstance<String>()

    @Test
    fun pickPrinter_storesItAndPrintsTheWaybillOnIt() {
        val order = confirmedOrder(ACCOUNT, PASSWORD)
        val sure = pressPrint(order)
        pickPrinter(sure)
        assertTrue(AppConfig.isConnect())
        assertEquals(PRINTER_NAME to PRINTER, AppConfig.name to AppConfig.address)
        val pno = backend.orders().first { it["id"].asString == order.id }["pno"].asString
        // The job is complete once some command holds the order's tracking number and the last
        // command sent is PRINT.
        waitUntil { commands().any { it.contains(pno) } && commands().last() == "PRINT\r\n" }
    }

    @Test
    fun cpclWaybill_fromTheOrder_thenRouteReported() {
        // With a printer already stored, printing goes straight to it and no picker opens.
        AppConfig.updateBt(PRINTER_NAME, PRINTER)
        val order = confirmedOrder(ACCOUNT, PASSWORD)
        // The record may hold jobs from earlier tests on the same address, so only entries after
        // this count belong to this job.
        val before = CpclPrinter.sentTo(PRINTER).size
        pressPrint(order)
        // The app reports the print to the backend after sending, so the report shows the whole
        // job was sent.
        waitUntil { backend.printedRequests().any { it["order_id"].asString == order.id } }
        val stored = backend.orders().first { it["id"].asString == order.id }
        val job = CpclPrinter.sentTo(PRINTER).drop(before).filterIsInstance<String>()
        assertEquals("! 0 200 200 1440 1\r\n", job.first())
        // the tracking number under the top barcode, and the receiver's name beside the receiver mark
        assertTrue(job.any { it.endsWith(" 172 ${stored["pno"].asString}\r\n") })
        // The receiver name is run through replaceSpecialStr before comparing, because the printed
        // text holds the name in that form.
        assertTrue(job.any { it.startsWith("TEXT 24 3 75 ") && it.contains(replaceSpecialStr(stored["dst_name"].asString)) })
        // Exactly one bitmap 540 pixels wide belongs to the job.
        assertEquals(1, CpclPrinter.sentTo(PRINTER).drop(before).count { it is Bitmap && it.width == 540 })
        assertEquals("PRINT\r\n", job.last())
    }

    @Test
    fun channel6Label_isTheRenderedPaperBitmapOnTheTscPrinter() {
        val order = confirmedOrder("shop6", "pass6")
        // As with CPCL, this count marks where the label job starts in the record.
        val before = TSCActivity.sentTo(PRINTER).size
        val sure = pressPrint(order)
        pickPrinter(sure)
        // "PRINT 1, 1" ends the label job, so once it appears the setup lines and the bitmap are
        // recorded too.
        waitUntil { TSCActivity.sentTo(PRINTER).drop(before).any { it == "PRINT 1, 1\r\n" } }
        val job = TSCActivity.sentTo(PRINTER).drop(before)
        val label = job.filterIsInstance<Bitmap>().single()
        // label size in mm is the bitmap size / 8, as Print711Utils sets it up
        assertEquals("SIZE ${label.width / 8} mm, ${label.height / 8} mm\r\n", job[1])
        // The BITMAP line just before the bitmap gives the width in bytes at one bit per pixel,
        // rounded up. For example, a 575-pixel-wide label gives (575 + 7) / 8 = 72.
        assertEquals("BITMAP 0,0,${(label.width + 7) / 8},${label.height},0,", job[job.indexOf(label) - 1])
        // the paper the label is drawn from holds every field it binds, tracking number and receiver included
        val info = sure.supportFragmentManager.fragments.filterIsInstance<SurePreFillFragment>().single().printInfo!!
        // Rebuilds the paper view from the same printInfo. Each listed view must have a height and
        // lie inside the 1175 by 800 area.
        val paper = Print711Utils.instance.getPaperView(sure, info)
        for (id in listOf(R.id.id_711_parcel_qr_code, R.id.id_711_parcel_no_, R.id.paper_number, R.id.tag_shop, R.id.id_parcel_qr_code,
                R.id.id_parcel_no, R.id.dst_content, R.id.src_base_msg, R.id.dst_base_msg, R.id.dst_base_msg_phone,
                R.id.dst_base_address_msg, R.id.cod_flag, R.id.base_qr_code, R.id.print_time, R.id.order_no)) {
            val view = paper.findViewById<View>(id)
            // offsetDescendantRectToMyCoords moves the view's own bounds into the paper's
            // coordinates, so nested views are checked where they really sit.
            val at = Rect(0, 0, view.width, view.height).also { paper.offsetDescendantRectToMyCoords(view, it) }
            assertTrue("${view.resources.getResourceEntryName(id)} at $at", at.height() > 0 && Rect(0, 0, 1175, 800).contains(at))
        }
        // a buyer order's paper shows its marker, inside the paper
        val buyer = Print711Utils.instance.getPaperView(sure, info.copy(lazada_buyer_order = true))
        val mark = buyer.findViewById<ImageView>(R.id.id_lazada)
        val at = Rect(0, 0, mark.width, mark.height).also { buyer.offsetDescendantRectToMyCoords(mark, it) }
        assertTrue("buyer marker at $at", mark.drawable != null && at.height() > 0 && Rect(0, 0, 1175, 800).contains(at))
    }

    @Test
    fun printFailure_unreachablePrinter_clearsTheStoredPrinter() {
        // Stores a printer that is not among the paired devices, so connecting to it fails.
        AppConfig.updateBt("Old printer", "00:11:22:33:44:99")
        val order = confirmedOrder(ACCOUNT, PASSWORD)
        val sure = pressPrint(order)
        // The failure shows a toast and clears the stored printer, so the next print asks for a
        // printer again.
        waitUntil { ShadowToast.getTextOfLatestToast() == sure.getString(R.string.print_link_fail) && !AppConfig.isConnect() }
        assertEquals("" to "", AppConfig.name to AppConfig.address)
        // Nothing is reported to the backend when the print did not go out.
        assertTrue(backend.printedRequests().none { it["order_id"].asString == order.id })
    }
}
