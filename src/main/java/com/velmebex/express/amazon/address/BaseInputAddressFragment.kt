/*
 * Collects a recipient's name, phone number, administrative division and detailed address, then
 * returns them as an AddressData under ADDRESS_DATA_KEY to the fragment that opened this one.
 * Arguments can prefill the form. The division is chosen in AddressSearchFragment, hosted by
 * ShellActivity, and comes back through onActivityResult. When the phone field loses focus with at
 * least nine characters, the view model looks up saved addresses; a nonempty answer opens
 * PhoneAddressListFragment, and its pick fills the form through onFragmentResult.
 * mAddressTableItem holds the chosen division, and the confirm button refuses to finish while it
 * is null.
 */
package com.velmebex.express.amazon.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.result.onSuccess
import app.ui.toast.ToastUtils
import com.velmebex.core.activity.ShellActivity
import com.velmebex.express.address_lib.AddressSearchFragment
import com.velmebex.express.address_lib.AddressTableItem
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.address.data.model.AddressBody
import com.velmebex.express.amazon.address.data.model.AddressData
import com.velmebex.express.amazon.address.data.model.HisAddressData
import com.velmebex.express.amazon.print.StandardUtil
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.fill_address.*
import app.livedata.LiveDataObserver
import app.text.SimpleTextWatcher

@AndroidEntryPoint
open class BaseInputAddressFragment : HiltBaseInputAddressFragment() {
    /**
     * Holds the chosen division; null means none is chosen, which clears the selector text and
     * blocks confirmation.
     */
    var mAddressTableItem: AddressTableItem? = null
    var preAddressData: AddressData? = null
    private val viewModel by viewModels<AddressViewModel>()
    /**
     * Read from arguments, defaulting to 1, and passed on to PhoneAddressListFragment.
     */
    var addressType = 1
    /**
     * Starts true so the first blur with a long enough number always searches; after a nonempty
     * result, searches run only when the number differs from lastPhone.
     */
    var searchList = true
    var lastPhone = ""
    companion object {
        /**
         * Request code given to startForResult for PhoneAddressListFragment and checked again in
         * onFragmentResult.
         */
        const val PHONE_REQUEST_CODE = 0x1010
        const val REMIND_ADDRESS_TYPE_KEY = "remind_address_type"
        const val ADDRESS_DATA_KEY = "addressData"
        const val ADDRESS_TYPE_KEY = "address_type"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        // When arguments carry an AddressData, the form is prefilled and the division item is
        // rebuilt from it, so the form can be confirmed without choosing a division again.
        arguments?.getSerializable(ADDRESS_DATA_KEY)?.let {
            it as AddressData
            preAddressData = it
            input_phone_number.setText(it.phone)
            input_username.setText(it.name)
            input_detialadress.setText(it.detail_address)
            mAddressTableItem = AddressTableItem(
                "",
                it.country_code.toString(),
                it.province_name.toString(),
                it.province_code.toString(),
                it.city_name.toString(),
                it.city_code.toString(),
                it.district_name?:"",
                it.district_code?.toString()?:"",
                it.postal_code.toString()
            )
            addressZoneSelector.tvName.text =
                "${StandardUtil.getStandThreeAddress(it.province_name, it.city_name,
                    it.district_name)}\t${it.postal_code}"
            addressZoneSelector.tvName.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_333))
            postcode.text = it.postal_code
            refreshClearButton()
        }
        // Read after the prefill block, so the type is set whether or not address data was passed.
        addressType = arguments?.getInt(ADDRESS_TYPE_KEY, 1)?:1
        initListeners()
    }

    fun initListeners() {
        address_title?.back?.clickWithTrigger {
            hideSoftInput()
            _mActivity.onBackPressed()
        }
        // Empties every field and the division, then restores the selector's hint text and color,
        // which disables the clear button again.
        clear.clickWithTrigger {
            input_phone_number.setText("")
            input_username.setText("")
            input_detialadress.setText("")
            mAddressTableItem = null
            addressZoneSelector.tvName.text = getString(R.string.administrative_division)
            addressZoneSelector.tvName.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_c5c5))
            refreshClearButton()
        }
        bindPhoneWatcher(input_phone_number)
        bindClearWatcher(input_username)
        bindClearWatcher(input_detialadress)
        confirmInput?.clickWithTrigger {
            hideSoftInput()
            // Checks run in order and stop at the first failure: name, phone format, leading zero,
            // division, detail address.
            val name = input_username.text
            if (TextUtils.isEmpty(name?.trim())) {
                ToastUtils.widgetToast(_mActivity,  R.string.nameInputHint)
                return@clickWithTrigger
            }
            // Accepts 9 or 10 digits after trimming, for example 0812345678; an 8-digit or
            // 11-digit number shows phone_num_error_0.
            val pattern = Pattern.compile("^\\d{9,10}$")
            val phone = input_phone_number.text
            if (!TextUtils.isEmpty(phone?.trim())) {
                if (!pattern.matcher(phone?.trim()).matches()) {
                    ToastUtils.widgetToast(_mActivity,  R.string.phone_num_error_0)
                    return@clickWithTrigger
                }
            }
            // Requires a leading 0, so 812345678 fails here even though it matches the digit
            // pattern. An empty field skips the pattern check but also fails here, because an
            // empty string does not start with 0.
            if (!input_phone_number.text!!.trim().startsWith("0")) {
                ToastUtils.widgetToast(_mActivity,  R.string.phone_num_error_0)
                return@clickWithTrigger
            }
            if (mAddressTableItem == null) {
                ToastUtils.widgetToast(_mActivity,  R.string.provinceInputHint)
                return@clickWithTrigger
            }
            val address = input_detialadress.text
            if (TextUtils.isEmpty(address?.trim())) {
                ToastUtils.widgetToast(_mActivity,  R.string.detailInputHint)
                return@clickWithTrigger
            }
            val phoneNumber = if(TextUtils.isEmpty(input_phone_number.text?.trim())) "" else input_phone_number.text.toString().trim()
            // The confirm button passes null for validData.
            toConfirm(phoneNumber, null)
        }
        addressZoneSelector.clickWithTrigger {
            // Request code 0x119 must match the check in onActivityResult, or the chosen division
            // would be ignored.
            this@BaseInputAddressFragment.startActivityForResult(
                Intent(
                    requireActivity(),
                    ShellActivity::class.java
                ).apply {
                    putExtra(
                        "fragment_class_name",
                        AddressSearchFragment::class.java.canonicalName
                    )
                }, 0x119
            )
        }
        // Looks up saved addresses for the entered phone number once the field loses focus
        input_phone_number.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && (searchList || input_phone_number.text.toString() != lastPhone)) {
                // A blur with fewer than nine characters does not search and does not update
                // lastPhone.
                if ((input_phone_number.text?.length ?: 0) >= 9) {
                    lastPhone = input_phone_number.text.toString()
                    viewModel.getAddressList(AddressBody(input_phone_number.text.toString()))
                }
            }
        }
        // Observed with the fragment itself as the lifecycle owner. An empty result list opens
        // nothing and leaves searchList unchanged.
        viewModel.sourceResult.observe(this@BaseInputAddressFragment, LiveDataObserver { result ->
            result.onSuccess { _, _, data ->
                if (data.isNotEmpty()) {
                    searchList = false
                    startForResult(PhoneAddressListFragment().apply {
                        arguments = Bundle().apply {
                            putInt(ADDRESS_TYPE_KEY, this@BaseInputAddressFragment.addressType)
                        }
                        // Shows at most the first five saved addresses. For example, 8 results
                        // give indices 0 to 4.
                        list = if (data.size > 5) data.subList(0, 5) else data
                        phone = this@BaseInputAddressFragment.input_phone_number.text?.toString()?.trim()?: ""
                    }, PHONE_REQUEST_CODE)
                }
            }
        })
    }
    /**
     * Enabled while any of the three fields has text or a division is chosen; every path that
     * changes them calls this afterwards.
     */
    fun refreshClearButton() {
        clear.isEnabled = !TextUtils.isEmpty(input_phone_number.text.toString())
                || !TextUtils.isEmpty(input_username.text.toString())
                || !TextUtils.isEmpty(input_detialadress.text.toString())
                || mAddressTableItem != null
    }

    /**
     * Zero-width space, non-joiner and joiner characters (U+200B, U+200C, U+200D) are stripped
     * from the name, phone and detail address so that invisible characters are not sent on. The !!
     * on mAddressTableItem depends on the confirm button's null check having run first.
     */
    fun toConfirm(phoneNumber1: String, validData: String?) {
        val name = input_username.text.toString().trim().replace("\\u200B".toRegex(), "")
            .replace("\\u200C".toRegex(), "").replace("\u200D", "")
        val phone = phoneNumber1.replace("\\u200B".toRegex(), "")
            .replace("\\u200C".toRegex(), "").replace("\u200D", "")
        val addressList = mAddressTableItem!!
        val address = AddressData(
            name,
            phone,
            validData,
            addressList.country_code,
            addressList.province_code,
            addressList.province_name,
            addressList.city_code,
            addressList.city_name,
            addressList.district_code,
            addressList.district_name,
            input_detialadress.text.toString().trim().replace("\\u200B".toRegex(), "")
                .replace("\\u200C".toRegex(), "").replace("\u200D", ""),
            addressList.postal_code
        )
        // The result is set before the back press so the caller receives it when this fragment
        // closes.
        setFragmentResult(Activity.RESULT_OK, Bundle().apply {
            putSerializable(ADDRESS_DATA_KEY, address)
        })
        _mActivity.onBackPressed()
    }

    fun bindClearWatcher(editText: TextView) {
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                refreshClearButton()
            }
        })
    }

    fun bindPhoneWatcher(editText: TextView) {
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                val phone = s.toString()
                if (!TextUtils.isEmpty(phone)) {
                    // A first character other than 0 is deleted at once, so the field can only
                    // begin with 0. Setting the text to empty triggers the watcher again, which
                    // then skips because the text is empty.
                    if (!phone.startsWith("0") && phone.length == 1) {
                        input_phone_number.setText(phone.replaceFirst(phone[0].toString(), ""))
                        input_phone_number.setSelection(input_phone_number.text.toString().length)
                    } else {
                        // If any non-digit is present, only digits are kept and the text is cut to
                        // 20 characters, with the cursor moved to the end. For example, "08-12 3"
                        // becomes "08123". The rewritten text triggers this watcher again, but it
                        // is then all digits, so setText is not called a second time.
                        if (!Pattern.compile("^[0-9]*$").matcher(phone).matches()) {
                            val p = Pattern.compile("\\d+")
                            val strBuf = StringBuffer()
                            for (i in phone.indices) {
                                val c = phone[i]
                                if (p.matcher(c.toString()).matches()) {
                                    strBuf.append(c)
                                }
                            }
                            input_phone_number.setText(
                                if (strBuf.length > 20) strBuf.substring(0, 20).toString() else strBuf.toString())
                            input_phone_number.apply {
                                setSelection(text.toString().length)
                            }
                        }
                    }
                }
                refreshClearButton()
            }
        })
    }

    override fun getLayoutRes(): Int = R.layout.fill_address

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0x119) {
            // Reads the item that AddressSearchFragment returns under "address_item_key". A
            // missing or non-AddressTableItem extra leaves the current division unchanged.
            val item = data?.getSerializableExtra("address_item_key")
            if (item is AddressTableItem) {
                mAddressTableItem = item
                postcode.text = item.postal_code.toString()
                // Unlike the prefill paths, this label joins the raw province, city and district
                // names with tabs instead of using StandardUtil.getStandThreeAddress.
                addressZoneSelector.tvName.text =
                    "${item.province_name}\t${item.city_name}\t${item.district_name}" +
                            "\t${item.postal_code}"
                context?.resources?.getColor(R.color.color_333)?.let {
                    addressZoneSelector.tvName.setTextColor(it)
                }
                refreshClearButton()
            }
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Reached when PhoneAddressListFragment returns a saved address with RESULT_OK. The phone
        // field is kept as typed, and the name, division and detail address are overwritten.
        if (resultCode == Activity.RESULT_OK && requestCode == PHONE_REQUEST_CODE) {
            if (data == null) return
            data.getSerializable(REMIND_ADDRESS_TYPE_KEY)?.let { remindBean ->
                remindBean as HisAddressData
                val address = AddressTableItem(
                    "",
                    remindBean.country_code.toString(),
                    remindBean.province_name.toString(),
                    remindBean.province_code.toString(),
                    remindBean.city_name.toString(),
                    remindBean.city_code.toString(),
                    remindBean.district_name?:"",
                    remindBean.district_code?.toString() ?: "",
                    remindBean.postal_code.toString()
                )
                mAddressTableItem = address
                input_username.setText(remindBean.name.toString())
                addressZoneSelector.tvName.text =
                    "${StandardUtil.getStandThreeAddress(remindBean.province_name,remindBean.city_name,
                        remindBean.district_name)}\t${remindBean.postal_code}"
                addressZoneSelector.tvName.setTextColor(ContextCompat.getColor(_mActivity, R.color.color_303133))
                postcode.text = remindBean.postal_code
                input_detialadress.setText(remindBean.detail_address.toString())
                refreshClearButton()
            }
        }
        // Runs for every fragment result, including cancelled ones and other request codes.
        hideSoftInput()
    }
}
