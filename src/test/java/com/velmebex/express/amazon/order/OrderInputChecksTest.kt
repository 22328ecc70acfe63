/*
 * Drives the counter order flow under Robolectric and checks which toast each incomplete input
 * gives and how fields clip or wipe typed values. It also checks the ID and passport validators
 * directly. Each UI test starts from preview(), which lands on PreViewFragment. The toastText and
 * submitToast helpers then read what the latest toast said. Within a test, each step depends on
 * the one before: the expected toast moves to the next missing input only after the earlier one is
 * filled.
 */
package com.velmebex.express.amazon.order

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.RadioButton
import app.limits.ProfileShippingLimits
import app.limits.ShippingLimits
import app.util.IdValidator
import com.velmebex.express.amazon.dialog.SizeDialog
import com.velmebex.widget.input.InputNumberView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.address.SenderAddressFragment
import com.velmebex.express.amazon.address.data.model.AddressData
import com.velmebex.express.amazon.itemtype.ItemTypeDetailFragment
import com.velmebex.express.configuration.data.ConfigItem
import com.velmebex.express.task.WeightData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

/** The input checks of the counter order: submit, COD, address, goods item and ID rules. */
class OrderInputChecksTest : AppTest() {

    /**
     * Reads the message from the toast's custom layout through tv_message when that view exists,
     * and otherwise falls back to the plain toast text. Returns null when no toast has been shown
     * at all.
     */
    private fun toastText(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        return toast.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }

    /**
     * Walks from sign-in to the order preview: taps place order, types a ten-digit number starting
     * with 0, and confirms the dialog through its left button. It then waits for PreViewFragment
     * on the following activity and returns that activity together with the fragment.
     */
    private fun preview(): Pair<Activity, PreViewFragment> {
        val home = signIn()
        home.click(R.id._layout_place_order)
        val phone: Activity = next(home)
        waitUntil { phone.topFragment() is InputPhoneFragment }
        phone.type(R.id.inputCellPhone, "0812345678")
        phone.click(R.id.phoneConfirm)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_left).performClick()
        val page: Activity = next(phone)
        waitUntil { page.topFragment() is PreViewFragment }
        return page to page.topFragment() as PreViewFragment
    }

    /** Taps submit (one tap per 2 s is taken) and returns the toast it gave. */
    private fun submitToast(page: Activity): String? {
        // Sleeps just past the 2 s window so this tap is not swallowed as a repeat of the previous
        // one.
        Thread.sleep(2100)
        page.click(R.id.submit)
        return toastText()
    }

    /**
     * Builds a fixed Bangkok address with a fixed phone number; only the name, district code and
     * postal code change between calls.
     */
    private fun address(name: String, district: String, postal: String) = AddressData(name, "0811111111", null, "TH",
        "TH01", "Bangkok", "TH0107", "Pathum Wan", district, "Lumphini", "1 Road", postal)

    @Test
    fun submit_needsSenderReceiverTypeWeightAndAQuote_andCodNeedsItems() {
        val (page, f) = preview()
        // Hands an address back as if the address picker had returned RESULT_OK, then idles the
        // main looper so the fragment's handling finishes before the next submit.
        fun deliver(code: Int, a: AddressData) {
            f.onFragmentResult(code, Activity.RESULT_OK, Bundle().apply { putSerializable("addressData", a) })
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Submit is tried before each input is filled, so the hints arrive in order: sender,
        // receiver, type, weight, then a quote.
        assertEquals(page.getString(R.string.hintInputSendAddress), submitToast(page))
        deliver(PreViewFragment.REQUEST_SEND_ADDRESS, address("Ann", "TH010702", "10330"))
        assertEquals(page.getString(R.string.hintInputCollectAddress), submitToast(page))
        deliver(PreViewFragment.REQUEST_COLLECT_ADDRESS, address("Bo", "TH010701", "10330"))
        assertEquals(page.getString(R.string.hintChooseType), submitToast(page))
        f.mTypeData = ConfigItem(1, "Documents")
        assertEquals(page.getString(R.string.kaWeightHint), submitToast(page))
        f.mWeightData = WeightData(1000, 10, 10, 10)
        // With type and weight set but no freight quote fetched yet, submit reports the freight
        // error. requestFreightPay fills confirmOrder, which the wait below relies on.
        assertEquals(page.getString(R.string.feight_exception), submitToast(page))
        f.requestFreightPay()
        waitUntil { f.confirmOrder != null }
        // Once a COD amount is entered, item details become required, so submit asks for them even
        // with a quote in place.
        page.type(R.id.et_cod, "500")
        assertEquals(page.getString(R.string.please_input_item_detail), submitToast(page))
    }

    @Test
    fun cod_isCappedAt50000WhenTheFieldIsLeft() {
        val (page, _) = preview()
        val cod = page.findViewById<TextView>(R.id.et_cod)
        // Focus moves into the COD field and then over to submit, so the field's focus-loss
        // handling runs. Here 60000 is cut to 50000, the range toast appears, and the item-details
        // link becomes visible.
        cod.requestFocus()
        cod.text = "60000"
        page.findViewById<View>(R.id.submit).apply { isFocusableInTouchMode = true; requestFocus() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("50000", cod.text.toString())
        assertEquals(page.getString(R.string.only_input_1_50000), toastText())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.about_cod).visibility)
    }

    @Test
    fun address_needsNameAPhoneStartingWith0AnAreaAndDetail() {
        val (page, _) = preview()
        page.click(R.id.send_address)
        waitUntil { page.topFragment() is SenderAddressFragment }
        fun confirmToast(): String? {
            Thread.sleep(700)
            page.click(R.id.confirmInput)
            return toastText()
        }
        assertEquals(page.getString(R.string.nameInputHint), confirmToast())
        page.type(R.id.input_username, "Ann")
        page.type(R.id.input_phone_number, "08123")
        // "08123" does start with 0 but is too short, so the phone check fails before the area
        // check is reached.
        assertEquals(page.getString(R.string.phone_num_error_0), confirmToast())
        page.type(R.id.input_phone_number, "0812345678")
        assertEquals(page.getString(R.string.provinceInputHint), confirmToast())
        // a first digit other than 0 is wiped as it is typed
        page.type(R.id.input_phone_number, "8")
        assertEquals("", page.findViewById<TextView>(R.id.input_phone_number).text.toString())
    }

    @Test
    fun codItem_needsNameSpecColourAndQuantity() {
        val (page, _) = preview()
        // Entering a COD amount makes about_cod available; tapping it opens the item-detail page
        // in a new activity.
        page.type(R.id.et_cod, "500")
        page.click(R.id.about_cod)
        val items: Activity = next(page)
        waitUntil { items.topFragment() is ItemTypeDetailFragment }
        fun confirmToast(): String? {
            Thread.sleep(700)
            items.click(R.id.it_confirm)
            return toastText()
        }
        assertEquals(items.getString(R.string.please_input_item_name), confirmToast())
        items.type(R.id.item_name, "Shirt")
        assertEquals(items.getString(R.string.please_input_item_specifications), confirmToast())
        items.type(R.id.item_specifications, "M")
        assertEquals(items.getString(R.string.please_input_item_color), confirmToast())
        items.type(R.id.item_color, "Blue")
        // A quantity of 0 counts as missing, so the quantity hint appears even though a value was
        // typed.
        items.type(R.id.item_num, "0")
        assertEquals(items.getString(R.string.please_input_item_num), confirmToast())
    }

    @Test
    fun size_eachSideAndTheSumStayWithinTheProfileLimits() {
        // signed out, the defaults hold; once signed in, the profile's limits
        assertEquals(ShippingLimits.DEFAULT_DIMENSION, ProfileShippingLimits.maxLength())
        val (page, _) = preview()
        // Stays null unless the dialog dismisses with sizes it accepted.
        var chosen: List<Int?>? = null
        val dialog = SizeDialog(page, object : SizeDialog.DismissListener {
            override fun onDisMiss(length: Int?, width: Int?, height: Int?) { chosen = listOf(length, width, height) }
        }, sizeInputChecker = ProfileShippingLimits)
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        dialog.findViewById<RadioButton>(R.id.number).performClick()
        val keys = dialog.findViewById<InputNumberView>(R.id.inputView)
        fun enter(side: Int, digits: String) {
            dialog.findViewById<RadioButton>(side).performClick()
            for (d in digits) {
                // Maps each digit to the keypad's matching onNumberXClick handler and calls it by
                // reflection, as a tap on that key would.
                val name = listOf("Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine")[d - '0']
                InputNumberView::class.java.getMethod("onNumber${name}Click", View::class.java).invoke(keys, keys)
            }
        }
        enter(R.id.lengthView, "150")
        // the seeded profile allows 100 cm a side: more is cut to the limit as it is typed
        assertEquals("100", dialog.findViewById<RadioButton>(R.id.lengthView).text.toString())
        enter(R.id.widthView, "100")
        enter(R.id.heightView, "90")
        // OK runs the sum check. On rejection the listener is not called, so chosen stays null,
        // and the toast names the limit.
        keys.onOkClick(keys)
        // 100 + 100 + 90 is over the seeded sum limit of 250
        assertEquals(null, chosen)
        assertTrue(toastText()!!.contains("250"))
    }

    @Test
    fun idNumberAndPassportRules() {
        // An ID number passes only with exactly 13 digits; 12 digits, 14 digits, or a letter among
        // them fail.
        assertTrue(IdValidator.isNumber("1234567890123"))
        assertFalse(IdValidator.isNumber("123456789012"))
        assertFalse(IdValidator.isNumber("12345678901234"))
        assertFalse(IdValidator.isNumber("12345678901a3"))
        // Passports pass as one or two letters followed by digits, with the accepted cases running
        // from 8 to 10 characters. Seven or eleven characters fail, as does a leading underscore.
        assertTrue(IdValidator.isPassport("AA1234567"))
        assertTrue(IdValidator.isPassport("A1234567"))
        assertTrue(IdValidator.isPassport("A123456789"))
        assertFalse(IdValidator.isPassport("A123456"))
        assertFalse(IdValidator.isPassport("A1234567890"))
        assertFalse(IdValidator.isPassport("_A123456"))
    }
}
