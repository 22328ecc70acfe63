/*
 * Walks the material sales flow: the home tile to the sales records, phone entry, quantity screen
 * and QR payment, then cancelling, slip scanning, photo upload and the receipt print. Each step
 * follows the intent the previous screen started with follow(). It builds the screen through
 * Robolectric and records its controller in opened, so closeScreens can tear every screen down
 * after the test, newest first. The backend object holds the orders, read through
 * materialOrders(), and changes them, as markMaterialOrderPaid does. Assertions therefore compare
 * screen text with the stored order fields. The states seen here are 1 once placed, 2 once a
 * matching slip is scanned and 4 once cancelled.
 */
package com.velmebex.express.amazon.material

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.allViews
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.material.MaterialRecordAdapter
import app.util2.MoneyFormatter
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScanBase
import com.google.gson.JsonObject
import app.result.Response
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.print.PrintViewModel
import com.velmebex.express.amazon.print.getMaterialView
import com.velmebex.express.amazon.util.AppConfig
import com.velmebex.widget.titlebar.TitleBar
import cpcl.CpclPrinter
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

/** Material sales with QR payment, from the home tile "sell material" (shop1, channel 1). */
class MaterialJobsTest : AppTest() {

    /**
     * Controllers in the order their screens were opened; screens built by next() are not recorded
     * here.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** Destroys what the test opened, so the QR screen's polling timer stops with it. */
    @After
    fun closeScreens() = opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }

    /** Like next(), but keeps the controller so the screen can be destroyed after the test. */
    private fun <A : Activity> follow(from: Activity): A {
        // nextStartedActivity consumes the intent, so a second follow() from the same screen needs
        // a new start.
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started no activity")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<A>
        // setup() takes the screen through create, start and resume, so its views and fragments
        // exist on return.
        return Robolectric.buildActivity(cls, intent).setup().also { opened += it }.get()
    }

    /**
     * Takes the latest dialog whether or not it is still showing; callers wait for isShowing
     * first.
     */
    private fun alert(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    private fun alertTitle(): String = shadowOf(alert()).title.toString()

    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        // The short pass lets the click's dismissal and callbacks run before the next step.
        passTime(10)
    }

    /** The app's toasts carry their text in a custom view. */
    private fun toastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()

    /**
     * Throws if the activity has no fragment or its view is not created yet.
     */
    private fun Activity.top(): View = topFragment()!!.requireView()


    /**
     * Throws NoSuchElementException when no stored order has that id.
     */
    private fun order(id: String): JsonObject = backend.materialOrders().first { it["id"].asString == id }

    /**
     * Takes the last order as the newest, which relies on the backend appending new orders.
     */
    private fun newestOrder(): JsonObject = backend.materialOrders().last()

    /** Home tile "sell material" opens the sales records. */
    private fun records(home: Activity): Activity {
        home.click(R.id._sell_material)
        return follow(home)
    }

    /** Records "sell" opens the phone entry. */
    private fun numberScreen(records: Activity): Activity {
        records.click(R.id.toSellMaterial)
        return follow(records)
    }

    /** Up to the quantity screen: the customer's phone, the one account found confirmed. */
    private fun sellScreen(number: Activity, mobile: String = "0812345678"): Activity {
        number.type(R.id.inputCellPhone, mobile)
        number.click(R.id.phoneConfirm)
        // A confirmed number shows the account found in a dialog; its positive button continues to
        // the quantity screen.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        alert().press(DialogInterface.BUTTON_POSITIVE)
        val sell: Activity = follow(number)
        // Waits for at least three material rows, as tests tap rows by index.
        waitUntil { (sell.findViewById<RecyclerView>(R.id.materialRecycler).adapter?.itemCount ?: 0) >= 3 }
        return sell
    }

    /** Taps "+" on the given rows, then confirm, then "QR payment"; returns the QR screen. */
    private fun buy(sell: Activity, vararg taps: Int): Activity {
        val list = sell.findViewById<RecyclerView>(R.id.materialRecycler)
        taps.forEach { list.row(it).findViewById<View>(R.id.btn_add).performClick() }
        sell.click(R.id.confirmBtn)
        // After confirm, the payment choice sits in the top fragment's view, so the button is
        // looked up there.
        sell.top().findViewById<Button>(R.id.qr_code_buy).performClick()
        // Placing the order waits on the server, so the QR screen starts later.
        waitUntil { shadowOf(sell).peekNextStartedActivity() != null }
        return follow(sell)
    }

    /** A waiting-payment order made through the sell screens (one Box S) from the home screen; returns the QR screen. */
    private fun placeOrder(home: Activity): Activity = buy(sellScreen(numberScreen(records(home))), 0)

    @Test
    fun records_payAgainCancel_andPaidOrderPrintView() {
        val home = signIn()
        placeOrder(home)
        val waiting = newestOrder()["id"].asString
        // Two orders are placed; the first stays waiting and the second is marked paid, so one
        // test covers both kinds of row.
        placeOrder(home)
        val paid = newestOrder()["id"].asString
        backend.markMaterialOrderPaid(paid)

        val list = records(home)
        val adapter = list.findViewById<RecyclerView>(R.id.materialRecordView).adapter as MaterialRecordAdapter
        // The records list loads from the server; waiting for the paid order shows it is loaded.
        waitUntil { adapter.mData.any { it.id.toString() == paid } }
        // The list must hold exactly the backend orders with kaProfileId P2001, no more and no
        // fewer.
        val mine = backend.materialOrders().filter { it["kaProfileId"].asString == "P2001" }
        assertEquals(mine.size, adapter.mData.size)
        val row = list.findViewById<RecyclerView>(R.id.materialRecordView).row(adapter.mData.indexOfFirst { it.id.toString() == paid })
        assertEquals(MoneyFormatter.getMoneyText(order(paid)["totalPrice"].asInt), row.findViewById<TextView>(R.id.materialTotalMoney).text.toString())

        // a paid order opens its print view (the print button, no buy buttons)
        adapter.mOnItemClickListener!!.onItemClick(adapter.mData.first { it.id.toString() == paid }, 0)
        waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        val printView: Activity = follow(list)
        assertEquals(View.VISIBLE, printView.top().findViewById<View>(R.id.printBtn).visibility)
        assertEquals(View.GONE, printView.top().findViewById<View>(R.id.qr_code_buy).visibility)

        // a waiting order: pay again shows its QR, cancel cancels it
        adapter.mOnItemClickListener!!.onItemClick(adapter.mData.first { it.id.toString() == waiting }, 0)
        waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        // The detail screen of the waiting order offers pay again and cancel.
        val detail: Activity = follow(list)
        detail.top().findViewById<Button>(R.id.qr_code_buy).performClick()
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        val qr: Activity = follow(detail)
        // Paying again shows the QR for the same stored total, formatted the same way.
        assertEquals(MoneyFormatter.getMoneyText(order(waiting)["totalPrice"].asInt), qr.findViewById<TextView>(R.id._material_amount).text.toString())
        // The detail screen is still open behind the QR screen, so its cancel button can be
        // pressed.
        detail.top().findViewById<Button>(R.id.cancel_buy).performClick()
        // Cancelling sets state 4 on the server, and the detail screen finishes.
        waitUntil { order(waiting)["state"].asInt == 4 }
        assertTrue(detail.isFinishing)
    }

    @Test
    fun sell_quantitiesTotal_andOrder() {
        val sell = sellScreen(numberScreen(records(signIn())))
        // Confirm stays disabled while every quantity is zero.
        assertFalse(sell.findViewById<Button>(R.id.confirmBtn).isEnabled)
        assertTrue(sell.findViewById<TextView>(R.id.customer_name).text.contains("0812345678"))
        val list = sell.findViewById<RecyclerView>(R.id.materialRecycler)
        // 2 x Box S (1000) + 1 x Envelope A4 (500)
        listOf(0, 0, 2).forEach { list.row(it).findViewById<View>(R.id.btn_add).performClick() }
        // endsWith is used because the total label carries text before the amount.
        assertTrue(sell.findViewById<TextView>(R.id.totalMaterialMoney).text.endsWith(MoneyFormatter.getMoneyText(2500)))
        assertTrue(sell.findViewById<Button>(R.id.confirmBtn).isEnabled)
        // No taps: the quantities chosen above are kept and buy() goes on to the QR screen.
        val qr = buy(sell)
        val made = newestOrder()
        // A new order waits in state 1, with totalNum 3 counting units, not rows: two plus one.
        assertEquals(1, made["state"].asInt)
        assertEquals(2500, made["totalPrice"].asInt)
        assertEquals(3, made["totalNum"].asInt)
        // The order carries the client id of the account the phone number found.
        assertEquals("CL1001", made["clientId"].asString)
        assertEquals(MoneyFormatter.getMoneyText(2500), qr.findViewById<TextView>(R.id._material_amount).text.toString())
    }

    @Test
    fun checks_phoneLength_quantityDownToZero_andPayFailCode() {
        val number = numberScreen(records(signIn()))
        // Nine digits keep confirm disabled and show the length hint.
        number.type(R.id.inputCellPhone, "081234567")
        assertFalse(number.findViewById<Button>(R.id.phoneConfirm).isEnabled)
        assertEquals(View.VISIBLE, number.findViewById<View>(R.id.tvHintInput).visibility)
        number.type(R.id.inputCellPhone, "0812345678")
        assertTrue(number.findViewById<Button>(R.id.phoneConfirm).isEnabled)

        val sell = sellScreen(number)
        val list = sell.findViewById<RecyclerView>(R.id.materialRecycler)
        list.row(1).findViewById<View>(R.id.btn_add).performClick()
        assertTrue(sell.findViewById<Button>(R.id.confirmBtn).isEnabled)
        // Minus on the only chosen unit brings the total to zero and disables confirm again.
        list.row(1).findViewById<View>(R.id.btn_sub).performClick()
        assertFalse(sell.findViewById<Button>(R.id.confirmBtn).isEnabled)
        // no more than the shop holds: Bubble wrap (row 3) has none in stock
        list.row(3).findViewById<View>(R.id.btn_add).performClick()
        assertEquals(sell.getString(R.string.insufficient_inventory), toastText())
        // The plus tap is refused, so the row's count stays at 0.
        assertEquals(0, (list.adapter as app.material.SellMaterialAdapter).mData[3].applicant_num)
        assertFalse(sell.findViewById<Button>(R.id.confirmBtn).isEnabled)

        // more Box M (stock 10) than the shop holds: the server answers 580005, the app shows "pay fail"
        val adapter = list.adapter as app.material.SellMaterialAdapter
        adapter.mData[1].applicant_num = 11
        adapter.mSelectCallback(adapter.mData[1])
        sell.click(R.id.confirmBtn)
        val before = backend.materialOrders().size
        sell.top().findViewById<Button>(R.id.qr_code_buy).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(sell.getString(R.string.pay_fail), alertTitle())
        // A rejected order adds nothing to the stored orders.
        assertEquals(before, backend.materialOrders().size)
    }

    @Test
    fun qrPayment_refreshFail_thenPaid() {
        val qr = placeOrder(signIn())
        val id = newestOrder()["id"].asString
        // two polls without payment bring up "payment not received"
        waitUntil(15_000) { qr.findViewById<View>(R.id._refresh_fail).visibility == View.VISIBLE }
        // While unpaid, the QR screen starts nothing.
        assertTrue(shadowOf(qr).peekNextStartedActivity() == null)
        backend.markMaterialOrderPaid(id)
        // The next poll after the payment opens the success screen, and the QR screen finishes.
        waitUntil(15_000) { shadowOf(qr).peekNextStartedActivity() != null }
        val success: Activity = follow(qr)
        assertTrue(success.topFragment() is PaySuccessFragment)
        assertTrue(qr.isFinishing)
    }

    @Test
    fun cancelFromQrScreen() {
        val qr = placeOrder(signIn())
        val id = newestOrder()["id"].asString
        // The title bar's right text cancels the order from the QR screen.
        qr.findViewById<TitleBar>(R.id._title_qr_code).tvRight.performClick()
        waitUntil { qr.isFinishing }
        assertEquals(4, order(id)["state"].asInt)
    }

    /** From the QR screen: "payment not received", then "scan slip" (camera granted); returns the scan view. */
    private fun scanScreen(qr: Activity): Pair<Activity, RemoteView> {
        // Payment not received opens the fail screen, which offers slip scanning.
        qr.findViewById<View>(R.id._refresh_fail).performClick()
        val fail: Activity = follow(qr)
        // Camera permission is granted before the scan tap, so the scan view is built instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        fail.click(R.id.btn_scan)
        val frame = fail.top().findViewById<FrameLayout>(R.id._scan_view)
        // The scanner is the first child of the scan frame; tests feed it codes through
        // onCodeRead.
        return fail to frame.getChildAt(0) as RemoteView
    }

    @Test
    fun scanSlip_codes_thenMatchingSlipPays() {
        val home = signIn()
        placeOrder(home)
        // The first order's slip number belongs to a different order than the one being paid.
        val otherSlip = newestOrder()["outTradeNo"].asString
        val qr = placeOrder(home)
        val mine = newestOrder()
        val (fail, scanner) = scanScreen(qr)
        assertEquals(MoneyFormatter.getMoneyText(mine["totalPrice"].asInt), fail.findViewById<TextView>(R.id.pay_money_num).text.toString())

        // onCodeRead returns true for each code; another order's slip gives order inconsistency.
        assertTrue(scanner.onCodeRead(otherSlip, HmsScanBase.QRCODE_SCAN_TYPE))
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(fail.getString(R.string.order_inconsistency), alertTitle())
        alert().press(DialogInterface.BUTTON_POSITIVE)

        // Text that is no slip gives no payment result, with the photo upload as the negative
        // button.
        assertTrue(scanner.onCodeRead("NOT-A-SLIP", HmsScanBase.QRCODE_SCAN_TYPE))
        waitUntil { alertTitle() == fail.getString(R.string.not_get_pay_result) && alert().isShowing }
        assertTrue(alert().getButton(DialogInterface.BUTTON_NEGATIVE).text.toString() == fail.getString(R.string.take_photo_upload))
        alert().press(DialogInterface.BUTTON_POSITIVE)

        // The order's own slip pays it: a toast, the fail screen finishes and the order reaches
        // state 2.
        assertTrue(scanner.onCodeRead(mine["outTradeNo"].asString, HmsScanBase.QRCODE_SCAN_TYPE))
        waitUntil { fail.isFinishing }
        assertEquals(fail.getString(R.string.pay_success_dialog), toastText())
        assertEquals(2, order(mine["id"].asString)["state"].asInt)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun unknownSlip_photoUpload_andPaidOrderSays580013() {
        val home = signIn()
        val qr = placeOrder(home)
        val mine = newestOrder()
        val (fail, scanner) = scanScreen(qr)
        assertTrue(scanner.onCodeRead("UNKNOWN-SLIP", HmsScanBase.QRCODE_SCAN_TYPE))
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // 580014 offers the photo upload
        alert().press(DialogInterface.BUTTON_NEGATIVE)
        val upload = fail.topFragment() as TakePhotoUploadFragment
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "slip-test.jpg")
        // Writes a blank 40 by 60 JPEG with the JDK's ImageIO to stand in for the camera photo.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(40, 60, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo)
        upload.takePhotoResult(Uri.fromFile(photo))
        // A received photo shows the upload and retake buttons.
        assertEquals(View.VISIBLE, upload.requireView().findViewById<View>(R.id._button_group).visibility)
        upload.requireView().findViewById<View>(R.id._slip_photo_upload).performClick()
        // The upload is done once the order has a slipImageKey; that key must name a stored upload
        // and the scanned text is kept as slipQrcode.
        waitUntil(15_000) { order(mine["id"].asString).has("slipImageKey") }
        assertTrue(backend.uploads().containsKey(order(mine["id"].asString)["slipImageKey"].asString))
        assertEquals("UNKNOWN-SLIP", order(mine["id"].asString)["slipQrcode"].asString)
        waitUntil { fail.isFinishing }

        // once paid, a scan reports "no payment result" (580013)
        backend.markMaterialOrderPaid(mine["id"].asString)
        val qr2 = placeOrder(home)
        val second = newestOrder()
        val (fail2, scanner2) = scanScreen(qr2)
        // Marking the second order paid before its slip is scanned gives the paid-order answer.
        backend.markMaterialOrderPaid(second["id"].asString)
        assertTrue(scanner2.onCodeRead(second["outTradeNo"].asString, HmsScanBase.QRCODE_SCAN_TYPE))
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(fail2.getString(R.string.not_get_pay_result), alertTitle())
        // Passes when the negative button is missing or not visible: no photo upload is offered.
        assertEquals(null, alert().getButton(DialogInterface.BUTTON_NEGATIVE)?.takeIf { it.visibility == View.VISIBLE })
    }

    @Test
    fun paySuccess_printsMaterialReceipt() {
        val qr = placeOrder(signIn())
        val id = newestOrder()["id"].asString
        // The amount shown on the QR screen is kept to compare with the success screen and the
        // receipt.
        val asked = qr.findViewById<TextView>(R.id._material_amount).text.toString()
        backend.markMaterialOrderPaid(id)
        waitUntil(15_000) { shadowOf(qr).peekNextStartedActivity() != null }
        val success: Activity = follow(qr)
        assertEquals(asked, success.findViewById<TextView>(R.id._amount_on_money).text.toString())

        val address = "00:11:22:33:44:55"
        // A bonded device at that address lets the app connect to the printer named in AppConfig.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)))
        AppConfig.updateBt("CPCL-1", address)
        success.click(R.id._print_receipt)
        // CpclPrinter records what was sent to each address; in CPCL a label ends with the PRINT
        // command, so its arrival marks the receipt as complete.
        waitUntil(15_000) { "PRINT\r\n" in CpclPrinter.sentTo(address) }
        val printed = CpclPrinter.sentTo(address).filterIsInstance<String>()
        // A CPCL label opens with a "! 0" header line.
        assertTrue(printed.first().startsWith("! 0"))
        assertTrue(printed.any { it.contains(success.getString(R.string.totalAmount) + ": " + asked) })
        // the receipt as laid out for printing, in the printer's 32-dot font: each line's values in their headers' columns, no text cut
        val receipt = (ViewModelProvider(success.topFragment()!!)[PrintViewModel::class.java].printMaterialReceipt.value!!.peekContent()
            as Response.Success).data
        // Lays the receipt out as the printed paper view so its geometry can be measured.
        val paper = getMaterialView(success, receipt)
        // Maps a view's bounds into the paper's coordinates so views in different parents can be
        // compared.
        fun at(v: View) = Rect(0, 0, v.width, v.height).also { paper.offsetDescendantRectToMyCoords(v, it) }
        for (row in paper.findViewById<ViewGroup>(R.id._material_list).children.filterIsInstance<ViewGroup>())
            for ((value, head) in listOf(R.id._category_text to R.id._name, R.id._number to R.id._count, R.id._total_amount to R.id._material_money))
                // Each row's value must lie within its column header's left and right edges.
                assertTrue(at(paper.findViewById(head)).let { h -> at(row.findViewById(value)).let { it.left >= h.left && it.right <= h.right } })
        // Every text on the paper must use the 32 size, end without an ellipsis, fit its height
        // and keep each line within its width.
        for (t in paper.allViews.filterIsInstance<TextView>()) assertTrue("${t.text}", t.textSize == 32f && t.layout.getEllipsisCount(t.lineCount - 1) == 0 &&
            t.layout.height <= t.height && (0 until t.lineCount).all { t.layout.getLineWidth(it) <= t.width })
    }
}
