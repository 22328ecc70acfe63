/*
 * Drives the counter order screens end to end with Robolectric, checking what the UI shows and
 * what `backend` records. The private helpers follow the user's own path. `phoneScreen` signs in
 * and opens the phone page, `lookUp` searches a number, and `preview` accepts an approved customer
 * and returns the preview activity with its `PreViewFragment`. `fillOrder` chains the sender
 * picker, the receiver's saved row, the goods-type sheet and the size dialog, then waits for a
 * quote. `submit` confirms and returns the new order's pno. Each screen is reached only from the
 * one before, so the steps must run in order. Results of started activities are handed back with
 * `receiveResult`, and the main looper is idled after clicks made outside the activity helpers.
 */
package com.velmebex.express.amazon.order

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util2.MoneyFormatter
import com.velmebex.express.amazon.R
import androidx.appcompat.widget.SearchView
import com.velmebex.express.address_lib.flashAppDatabaseAddress
import com.velmebex.express.amazon.address.PhoneAddressListFragment
import com.velmebex.express.amazon.address.ReceiverAddressFragment
import com.velmebex.express.amazon.address.SenderAddressFragment
import com.velmebex.express.amazon.address.data.model.AddressData
import com.velmebex.express.amazon.insurance.InsuranceDialog
import com.velmebex.express.amazon.insurance.InsuranceLayout
import com.velmebex.express.amazon.itemtype.ItemTypeDetailFragment
import com.velmebex.express.amazon.itemtype.ItemTypeListFragment
import com.velmebex.express.amazon.util.AppConfig
import com.velmebex.identity.certification.IdCardFragment
import com.velmebex.identity.widget.PhotoView
import com.velmebex.express.web.FlashWebActivity
import com.velmebex.widget.speed.FreightTabLayout
import com.velmebex.widget.tabview.MsgTabView
import com.velmebex.express.task.WeightData
import com.velmebex.widget.titlebar.TitleBar
import com.wildma.idcardcamera.camera.CameraActivity
import cpcl.CpclPrinter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest
import kotlin.concurrent.thread

/** The counter order jobs, each from the screen it starts on, against the backend stand-in. */
class PlaceOrderJobsTest : AppTest() {

    /**
     * Sender and receiver records used by `contrabandPage_opensInTheWebContainer`, which skips the
     * address screens and feeds them straight into the preview fragment; the sender's district
     * code matches the one the area picker yields in the other tests.
     */
    private val sender = AddressData("Ann Sender", "0811111111", null, "TH", "TH01", "Bangkok", "TH0107", "Pathum Wan",
        "TH010702", "Lumphini", "12 Silom Road", "10330")
    private val receiver = AddressData("Bo Receiver", "0822222222", null, "TH", "TH20", "Chon Buri", "TH2001",
        "Mueang Chon Buri", "TH200101", "Bang Pla Soi", "5 Beach Road", "20000")

    // ---- helpers: the screens as a user reaches them ----

    private fun phoneScreen(account: String = ACCOUNT, password: String = PASSWORD): Activity {
        // Every test starts from a fresh sign-in, so the place-order entry is tapped on the home
        // activity that `signIn` returns.
        val home = signIn(account, password)
        home.click(R.id._layout_place_order)
        val phone: Activity = next(home)
        // The phone activity counts as ready only once `InputPhoneFragment` is its top fragment;
        // typing before that could reach a different layout.
        waitUntil { phone.topFragment() is InputPhoneFragment }
        return phone
    }

    private fun lookUp(phone: Activity, mobile: String) {
        // Typing the number and tapping confirm starts the lookup; the result arrives as a dialog,
        // so the helper returns only once that dialog is showing.
        phone.type(R.id.inputCellPhone, mobile)
        phone.click(R.id.phoneConfirm)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    /**
     * An EXACTLY measure spec of the given pixels, used to force dialog lists to lay out at 1000
     * by 2000. `findViewHolderForAdapterPosition` returns null for rows that were never laid out.
     */
    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Clicks a view inside a dialog, then idles the main looper so work posted by the click, such
     * as dismissal or navigation, has run before the caller asserts.
     */
    private fun Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun toastText(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        // The app's toasts may carry their text in a custom view's `tv_message`. That text is
        // preferred, and plain toast text is the fallback; null only when no toast was shown.
        return toast.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /** The phone lookup with an approved customer, then the order preview screen. */
    private fun preview(mobile: String = "0812345678", account: String = ACCOUNT, password: String = PASSWORD): Pair<Activity, PreViewFragment> {
        // The default number belongs to an approved customer. Its lookup dialog's left button
        // opens the preview activity, while for other lookup outcomes the same button only closes
        // the dialog.
        val phone = phoneScreen(account, password)
        lookUp(phone, mobile)
        latestDialog().click(R.id.btn_left)
        // `next(phone)` yields the activity the phone screen started; the preview fragment is read
        // off it only after it becomes the top fragment.
        val page: Activity = next(phone)
        waitUntil { page.topFragment() is PreViewFragment }
        return page to page.topFragment() as PreViewFragment
    }

    private fun PreViewFragment.deliver(requestCode: Int, key: String, value: java.io.Serializable) {
        // Calls `onFragmentResult` directly with `RESULT_OK` and a Bundle holding one Serializable
        // under `key`, as the address screens would return it, then idles the looper so the
        // fragment's follow-up work runs.
        onFragmentResult(requestCode, Activity.RESULT_OK, Bundle().apply { putSerializable(key, value) })
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The sender typed, its area searched and tapped in the picker screen, then confirmed. */
    private fun senderThroughPicker(page: Activity) {
        // The sender's name, phone and street are typed on `SenderAddressFragment` before the area
        // is picked, so confirming has a full address.
        page.click(R.id.send_address)
        waitUntil { page.topFragment() is SenderAddressFragment }
        page.type(R.id.input_username, "Ann Sender")
        page.type(R.id.input_phone_number, "0811111111")
        page.type(R.id.input_detialadress, "12 Silom Road")
        // Waits until the local address table has at least one row before the zone selector is
        // tapped. The count is read on a separate thread that is joined, so `n` is set before the
        // condition is checked.
        waitUntil { var n = 0; thread { n = flashAppDatabaseAddress.addressDao().queryAllItems().size }.join(); n > 0 }
        page.click(R.id.addressZoneSelector)
        // The started request is peeked before `next(page)` takes the picker activity; its intent
        // is needed later to route the picker's result back to this page.
        val ask = shadowOf(page).peekNextStartedActivityForResult()
        val picker: Activity = next(page)
        picker.findViewById<SearchView>(R.id.searchView).setQuery("Lumphini", false)
        // After the query is set without submitting it, 600 ms are let pass before waiting for
        // search rows, so the search runs on the typed text.
        passTime(600)
        val rows = picker.findViewById<RecyclerView>(R.id.searchedAddressView)
        waitUntil { (rows.adapter?.itemCount ?: 0) > 0 }
        rows.row(0).performClick()
        // Robolectric does not deliver activity results by itself. The picker's result code and
        // intent are handed back to the page as the answer to the request peeked above, before
        // confirming.
        shadowOf(page).receiveResult(ask.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        page.click(R.id.confirmInput)
    }

    /** The receiver's phone typed, the field left, and a saved address of that phone tapped in its list. */
    private fun receiverFromSavedRow(page: Activity) {
        page.click(R.id.collect_address)
        waitUntil { page.topFragment() is ReceiverAddressFragment }
        // Focus is moved into the phone field and then out of it to the street field; leaving the
        // phone field is what opens `PhoneAddressListFragment` for the typed number.
        page.findViewById<View>(R.id.input_phone_number).requestFocus()
        page.type(R.id.input_phone_number, "0812345678")
        page.findViewById<View>(R.id.input_detialadress).requestFocus()
        waitUntil { page.topFragment() is PhoneAddressListFragment }
        // as the screen lays the list out: every saved address of the phone is a row on it
        val saved = page.findViewById<RecyclerView>(R.id.recycler_address)
        // The phone used here has exactly two saved addresses in the backend data, and both must
        // be laid out as rows.
        assertEquals(2, saved.childCount)
        assertEquals("Phone: 0812345678", page.findViewById<TextView>(R.id.phone_msg).text.toString())
        // Tapping the first saved row's `view_ipa` picks that address and returns to
        // `ReceiverAddressFragment`, whose confirm then hands it to the preview.
        saved.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.view_ipa).performClick()
        waitUntil { page.topFragment() is ReceiverAddressFragment }
        page.click(R.id.confirmInput)
    }

    /** Both addresses through the address screens, a goods type from the sheet and a size. */
    private fun fillOrder(page: Activity, f: PreViewFragment) {
        senderThroughPicker(page)
        receiverFromSavedRow(page)
        // The receiver must have reached the preview fragment before the goods sheet opens, and
        // the `article_category` config must be loaded, or the type grid has nothing to show.
        waitUntil { f.mReceiverAddressData != null }
        waitUntil { AppConfig.instance().getConfigItemListFromJson("article_category")?.isNotEmpty() == true }
        page.click(R.id.tab_type)
        val sheet = latestDialog()
        val grid = sheet.findViewById<GridView>(R.id.gv_type)
        // Picks the first goods type in the sheet's grid, as a tap on position 0 would.
        grid.performItemClick(null, 0, 0)
        page.click(R.id.tab_weight)
        val sizes = latestDialog().findViewById<RecyclerView>(R.id._recycler)
        // The size list lives in a dialog that nothing lays out here, so it is measured and laid
        // out by hand before row 1 is fetched.
        sizes.measure(exactly(1000), exactly(2000)); sizes.layout(0, 0, 1000, 2000)
        sizes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The quote is taken as arrived once the cost text contains no '-' characters.
        waitUntil { page.findViewById<TextView>(R.id._cost_txt_spf).text.toString().none { it == '-' } }
    }

    private fun submit(page: Activity): String {
        page.click(R.id.submit)
        // The expected total is `confirmOrder.total_amount` formatted by `MoneyFormatter`. The
        // confirmation dialog's tip must contain that same string, so the amount shown before
        // submitting matches the quote.
        val total = MoneyFormatter.getMoneyText((page.topFragment() as PreViewFragment).confirmOrder!!.total_amount)
        assertTrue(latestDialog().findViewById<TextView>(R.id.sure_tips).text.contains(total))
        latestDialog().click(R.id.btn_right)
        // The print button becomes visible only after the order is created, so its visibility
        // marks a finished submit.
        waitUntil { page.findViewById<View>(R.id.printOrder).visibility == View.VISIBLE }
        // The pno is read from the newest order the backend recorded, so it belongs to this submit
        // only when no other order was created in between.
        return backend.orders().last().get("pno").asString
    }

    @Test
    fun lookupByPhone_routesOnMatches() {
        val phone = phoneScreen()
        // Nine digits leave confirm disabled. The ten-digit numbers used everywhere else enable
        // it.
        phone.type(R.id.inputCellPhone, "081234567")
        assertFalse(phone.findViewById<View>(R.id.phoneConfirm).isEnabled)
        lookUp(phone, "0800000000")
        // A number with no customer shows the `toPickHint` message, and its left button only
        // closes the dialog, so a second lookup can follow on the same screen.
        assertTrue(latestDialog().findViewById<TextView>(R.id.hint_message).text.toString() ==
            phone.getString(R.string.toPickHint))
        latestDialog().click(R.id.btn_left)
        lookUp(phone, "0812345678")
        // For an existing customer the dialog's message starts with the looked-up number, and the
        // left button moves on to the preview.
        assertTrue(latestDialog().findViewById<TextView>(R.id.hint_message).text.startsWith("0812345678"))
        latestDialog().click(R.id.btn_left)
        val page: Activity = next(phone)
        waitUntil { page.topFragment() is PreViewFragment }
    }

    @Test
    fun identityCertification_checksNumberThenUploadsAndApproves() {
        val phone = phoneScreen()
        // an unapproved customer looked up and left, then a phone that has no customer
        lookUp(phone, "0855555555")
        latestDialog().click(R.id.btn_left)
        lookUp(phone, "0866666666")
        // For a number with no customer, the right button starts the certification flow, which
        // opens on `IdCardFragment`.
        latestDialog().click(R.id.btn_right)
        val shell: Activity = next(phone)
        waitUntil { shell.topFragment() is IdCardFragment }
        // the front photo as the screen takes it: photo box, "take photo", the ID-card camera's shutter
        shadowOf(shell.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO)
        shell.click(R.id.front_id_card)
        shadowOf(shell.application).latestPopupWindow.contentView.findViewById<View>(R.id.btn_take_photo).performClick()
        val ask = shadowOf(shell).peekNextStartedActivityForResult().intent
        val camera: CameraActivity = next(shell)
        (camera.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        // The camera activity's result is handed back to the certification screen as the answer to
        // the request peeked before `next(shell)`, which fills the front photo's path.
        shadowOf(shell).receiveResult(ask, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        assertTrue(shell.findViewById<PhotoView>(R.id.front_id_card).path.isNotEmpty())
        shell.type(R.id._certificates_num, "12345")
        shell.click(R.id.nextBtn)
        // A five-digit certificate number is refused with the `please_input_id_card` toast.
        // Thirteen digits are accepted and start the upload.
        assertEquals(shell.getString(R.string.please_input_id_card), ShadowToast.getTextOfLatestToast())
        shell.type(R.id._certificates_num, "1234567890123")
        shell.click(R.id.nextBtn)
        fun customer(mobile: String) = backend.customers().firstOrNull { it.get("major_mobile").asString == mobile }
        // Approval is awaited on the backend's customer record. On timeout the failure reports the
        // last toast and the keys of stored uploads, so the failing step can be told apart.
        runCatching { waitUntil { customer("0866666666")?.get("approve_state")?.asInt == 1 } }
            .onFailure { throw AssertionError("not approved; last toast: ${toastText()}; stored objects: ${backend.uploads().keys}", it) }
        assertTrue(backend.uploads().isNotEmpty())
        // The number looked up first and left at the start keeps `approve_state` 3; certifying the
        // other number does not change it.
        assertEquals(3, customer("0855555555")!!.get("approve_state").asInt)
        // the verified customer's order screen offers insurance up to their declared maximum
        lookUp(phone, "0866666666")
        latestDialog().click(R.id.btn_left)
        val page: Activity = next(phone)
        // After approval, looking the new customer up again opens an order screen whose insurance
        // tip carries that customer's declared maximum.
        assertEquals("Insure the declared value, up to 50000", page.findViewById<TextView>(R.id.fee_tips_detail).text.toString())
    }

    @Test
    fun fillAndSubmit_createsTheOrderWithItsQuote() {
        // `fillOrder` leaves a quote in `confirmOrder`; its total is kept to compare with the
        // order the backend stores.
        val (page, f) = preview()
        fillOrder(page, f)
        val total = f.confirmOrder!!.total_amount
        val pno = submit(page)
        val order = backend.orders().last()
        assertEquals("Ann Sender", order.get("src_name").asString)
        // The sender's district code comes from the row tapped in the area picker, and the
        // receiver fields come from the first saved row of the looked-up phone.
        assertEquals("TH010702", order.get("src_district_code").asString)
        assertEquals("Somchai Jaidee", order.get("dst_name").asString)
        assertEquals("0812345678", order.get("dst_phone").asString)
        assertEquals(total, order.get("total_amount").asLong)
        assertTrue(pno.isNotEmpty())
        // After a successful submit the submit button is hidden, so the same order cannot be sent
        // twice from this screen.
        assertEquals(View.GONE, page.findViewById<View>(R.id.submit).visibility)
    }

    @Test
    fun addresses_fromTheAreaPickerAndFromASavedRow() {
        val (page, f) = preview()
        senderThroughPicker(page)
        // The sender is checked on the fragment's own `mDeliverAddressData` once the picker result
        // and confirm have reached it.
        waitUntil { f.mDeliverAddressData != null }
        assertEquals("0811111111", f.mDeliverAddressData!!.phone)
        assertEquals("TH010702", f.mDeliverAddressData!!.district_code)
        receiverFromSavedRow(page)
        waitUntil { f.mReceiverAddressData != null }
        // The receiver data comes from the first saved address of the phone, not from anything
        // typed here.
        assertEquals("Somchai Jaidee", f.mReceiverAddressData!!.name)
        assertEquals("99 Na Phra Lan Road", f.mReceiverAddressData!!.detail_address)
        assertEquals("TH010101", f.mReceiverAddressData!!.district_code)
    }

    @Test
    fun sizeFromTheChannelDialog_requotes() {
        val (page, f) = preview()
        page.click(R.id.tab_weight)
        val sizes = latestDialog().findViewById<RecyclerView>(R.id._recycler)
        sizes.measure(exactly(1000), exactly(2000)); sizes.layout(0, 0, 1000, 2000)
        // Row 1 of the channel's size list is tapped; the fragment must then hold the matching
        // `WeightData`, and the weight tab's middle text must show the choice.
        sizes.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // the "S" box: width 20, length 30, height 20, and no weight on this channel
        assertEquals(WeightData(0, 20, 20, 30), f.mWeightData)
        assertTrue(page.findViewById<MsgTabView>(R.id.tab_weight).tvMiddle.text.isNotEmpty())
    }

    @Test
    fun declaredValue_quotesTheInsuranceFee() {
        // this customer names a beneficiary first (the agreement screen), then declares the value
        val (page, f) = preview()
        page.click(R.id._insurance_layout)
        // This customer must first name a beneficiary on `AddInsuranceFragment` before a value can
        // be declared.
        waitUntil { page.topFragment() is AddInsuranceFragment }
        page.click(R.id.et_vai_identity)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The first item of the identity chooser is picked, then a name and a thirteen-digit
        // number are typed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        page.type(R.id.et_vai_name, "Mali Jaidee")
        page.type(R.id.et_vai_number, "1234567890123")
        page.click(R.id.bt_vai)
        // Confirming returns to the preview; a second tap on the insurance layout then opens the
        // value dialog instead of the agreement screen.
        confirmLatestDialog()
        waitUntil { page.topFragment() is PreViewFragment }
        page.click(R.id._insurance_layout)
        // `apply` on the layout is the dialog helper it opened. Its root view and dialog exist
        // only once shown, hence the wait before typing.
        val dialog = page.findViewById<InsuranceLayout>(R.id._insurance_layout).apply!!
        waitUntil { dialog.rootView != null && dialog.dialog?.isShowing == true }
        dialog.rootView!!.findViewById<EditText>(R.id._edit).setText("1000")
        // Typing the value fills `mInsuranceValue`; the agreement checkbox must then be ticked for
        // confirm to take the value.
        waitUntil { dialog.mInsuranceValue != null }
        dialog.rootView!!.findViewById<View>(R.id._checkbox).performClick()
        dialog.rootView!!.findViewById<View>(R.id._confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Typing 1000 yields a `declaredValue` of 100000, so the layout keeps the value in
        // hundredths.
        assertEquals(100000, page.findViewById<InsuranceLayout>(R.id._insurance_layout).declaredValue)
        assertTrue(page.findViewById<TextView>(R.id._insurance_price).text.isNotEmpty())
        assertTrue(f.view != null)
    }

    @Test
    fun codItems_areListedAndReturned() {
        val (page, f) = preview()
        // A COD amount is typed first; the about-COD entry then opens the item list screen,
        // starting on an empty detail form.
        page.type(R.id.et_cod, "500")
        page.click(R.id.about_cod)
        val items: Activity = next(page)
        waitUntil { items.topFragment() is ItemTypeDetailFragment }
        items.type(R.id.item_name, "Shirt")
        items.type(R.id.item_specifications, "M")
        items.type(R.id.item_color, "Blue")
        items.type(R.id.item_num, "2")
        items.click(R.id.it_confirm)
        waitUntil { items.topFragment() is ItemTypeListFragment }
        val list = items.findViewById<RecyclerView>(R.id.iit_recycler)
        // the rows as the screen lays the list out
        fun cell(row: Int, id: Int) = list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(id)
        // Column `item_type_detail_index` shows the item's name on its row.
        assertEquals("Shirt", cell(0, R.id.item_type_detail_index).text.toString())
        // edit the row's quantity, then add a second item and delete it from its row
        cell(0, R.id.iit_edit).performClick()
        waitUntil { items.topFragment() is ItemTypeDetailFragment }
        items.type(R.id.item_num, "3")
        items.click(R.id.it_confirm)
        waitUntil { items.topFragment() is ItemTypeListFragment }
        assertEquals("3", cell(0, R.id.iit_num_value).text.toString())
        items.click(R.id.iit_view)
        waitUntil { items.topFragment() is ItemTypeDetailFragment }
        for ((id, text) in listOf(R.id.item_name to "Hat", R.id.item_specifications to "L", R.id.item_color to "Red",
                R.id.item_num to "1")) items.type(id, text)
        items.click(R.id.it_confirm)
        waitUntil { items.topFragment() is ItemTypeListFragment && list.adapter!!.itemCount == 2 }
        // Both rows must be laid out, so each row sizes itself rather than one hiding the other.
        assertEquals(2, list.childCount)  // both rows on the screen, each its own height
        cell(1, R.id.iit_del).performClick()
        // Deleting row 1 leaves only the first item in the adapter.
        assertEquals(1, list.adapter!!.itemCount)
        items.click(R.id.iit_confirm)
        val result = shadowOf(items).resultIntent
        // The list's confirm puts the kept items in the result's `item_type_data` string; only the
        // first item's name may remain.
        assertTrue(result.getStringExtra("item_type_data")!!.contains("Shirt"))
        assertFalse(result.getStringExtra("item_type_data")!!.contains("Hat"))
        // The list's result is routed back to the preview as the answer to its pending request,
        // after which `about_content` shows the kept item's name.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Shirt", page.findViewById<TextView>(R.id.about_content).text.toString())
    }

    @Test
    fun codWithCents_isQuotedToTheCent() {
        val (page, f) = preview()
        fillOrder(page, f)
        page.type(R.id.et_cod, "4.35")
        // Typing alone does not requote here, so `requestFreightPay` is called directly and the
        // wait lasts until `cod_amount` leaves 0.
        f.requestFreightPay()
        waitUntil { f.confirmOrder?.cod_amount != 0L }
        // "4.35" is quoted as 435, so the COD amount travels in hundredths: 4 × 100 + 35.
        assertEquals(435L, f.confirmOrder!!.cod_amount)
    }

    @Test
    fun printWaybillThenCancel() {
        val (page, f) = preview()
        fillOrder(page, f)
        val pno = submit(page)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(adapter.getRemoteDevice("00:11:22:33:44:55")))
        AppConfig.updateBt("Counter printer", "00:11:22:33:44:55")
        page.click(R.id.printOrder)
        // The order counts as printed once the backend received a print request carrying its pno.
        // On timeout the last toast is reported.
        runCatching { waitUntil { backend.printedRequests().any { it.get("pno")?.asString == pno } } }
            .onFailure { throw AssertionError("no print route; last toast: ${toastText()}", it) }
        // The CPCL printer must have received data for the stored device address.
        assertTrue(CpclPrinter.sentTo("00:11:22:33:44:55").isNotEmpty())
        assertTrue(page.findViewById<TitleBar>(R.id.fill_title).tvRight.text.isNotEmpty())
        // After printing, the title bar's right text offers the cancel action. Its positive alert
        // button confirms it, and the backend order must then reach state 9.
        page.findViewById<TitleBar>(R.id.fill_title).tvRight.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { backend.orders().first { it.get("pno")?.asString == pno }.get("state").asInt == 9 }
    }

    @Test
    fun contrabandPage_opensInTheWebContainer() {
        val (page, f) = preview()
        // Both addresses are handed to the fragment directly, so the goods sheet can be opened
        // without walking the address screens.
        f.deliver(PreViewFragment.REQUEST_SEND_ADDRESS, "addressData", sender)
        f.deliver(PreViewFragment.REQUEST_COLLECT_ADDRESS, "addressData", receiver)
        waitUntil { AppConfig.instance().getConfigItemListFromJson("article_category")?.isNotEmpty() == true }
        page.click(R.id.tab_type)
        latestDialog().click(R.id.prohibitedGoods)
        val web = shadowOf(page).nextStartedActivity
        assertEquals("com.velmebex.express.web.FlashWebActivity", web.component!!.className)
        // Some extra of the started web intent must equal the backend's base URL joined with the
        // contraband page path.
        assertTrue(web.extras!!.keySet().any { web.extras!!.get(it).toString() == "${backend.baseUrl}web/api/about/contraband" })
        // the express service row's terms: a worded link that opens its agreement
        val terms = page.findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mTvInfoThree
        assertTrue(terms.isShown && terms.text.isNotEmpty())
        (terms.text as Spanned).getSpans(0, terms.length(), ClickableSpan::class.java).single().onClick(terms)
        // The terms text holds exactly one clickable span. Clicking it must start the web activity
        // with a URL ending in the on-time delivery agreement path.
        assertTrue(shadowOf(page).nextStartedActivity.getStringExtra(FlashWebActivity.WEB_PARAM_URL)!!.endsWith("on-time-delivery/"))
    }
}
