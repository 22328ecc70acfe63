/*
 * Looks up customers by a typed phone number and sends the user either toward ordering or toward
 * identity certification. A confirm click asks PlaceOrderModel for matching customers, and the
 * observer on costomerInfo chooses a path from how many come back and their approve_state. Matches
 * with approve_state 1 or 2 reach the preview screen, through a confirm dialog or a chooser list.
 * Every other match, and an empty result, opens a hint dialog that leads to IdCardFragment. The
 * clientId_fdp profile value is written before each such hint.
 */
package com.velmebex.express.amazon.order

import app.adapter.CustomerInfoAdapter
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import com.velmebex.core.activity.ShellActivity
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.dialog.CustomerHintDialog
import com.velmebex.express.amazon.order.data.model.CustomerInfo
import com.velmebex.identity.certification.IdCardFragment
import dagger.hilt.android.AndroidEntryPoint
import app.dialog.HintDialog
import kotlinx.android.synthetic.main.fragment_input_phone.*
import app.livedata.LiveDataObserver
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import profile.ProfileStore
import app.result.onSuccess

@AndroidEntryPoint
class InputPhoneFragment : InputPhoneBaseFragment() {
    val viewModel: PlaceOrderModel by viewModels()

    companion object {
        const val ARG_CAN_SKIP = "canSkip"
        const val ARG_APPROVE_STATE = "approveState"
        const val REQUEST_CODE_AUTHENTICATION = 401

        const val DEFAULT_CUSTOMER_TYPE = 0
        const val REQUEST_PICKUP_APPROVE = 402
        const val DEFAULT_PICKUP_TYPE = 3

        const val ARG_CUSTOMER_ID = "customerId"
        const val ARG_MOBILE = "mobile"
        const val ARG_CUSTOMER_TYPE = "customerType"
    }

    /**
     * Starts empty and is written only in onActivityResult. It can become null if the returned
     * extras lack the key.
     */
    var mPickupApproveRecordId: String? = ""
    /**
     * Holds the row last picked in the chooser list. It is not set for the single-match path.
     */
    var mCustomerData: CustomerInfo? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_input_phone
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        // Example: an empty list clears clientId_fdp and offers certification with type 0. One
        // match with approve_state 2 shows the confirm dialog. One match with approve_state 0 and
        // a null category stores its client_id and offers certification with type 0. Three matches
        // open the chooser.
        viewModel.costomerInfo.observe(this, LiveDataObserver {
            it.onSuccess { _, _, result ->
                if (customerPhoneHint == null) {
                    return@onSuccess
                }
                if (result.isEmpty()) {
                    // No customer yet: certification creates one for the typed mobile.
                    ProfileStore.addCustomAppProfile("clientId_fdp", null)
                    hintCustomerNotFind()
                } else if (result.size == 1) {
                    if (listOf(1, 2).contains(result.get(0).approve_state)) {
                        showCustomerConfirmDialog(result.get(0))
                    } else {
                        ProfileStore.addCustomAppProfile("clientId_fdp", result.get(0).client_id)
                        //弹框提示去身份认证
                        hintCustomerNotFind(result.get(0).customer_type_category ?: 0)
                    }
                } else {
                    //选择客户
                    toChooseCustomer(result)
                }
            }
        })

        //输入框监听
        inputCellPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Example: 9 characters show the hint and disable confirm. 10 or more hide the
                // hint and enable confirm. No upper limit or digit check is applied here.
                tvHintInput.visibility =
                    if (s.isNullOrEmpty() || s.toString().length < 10) View.VISIBLE else View.GONE
                phoneConfirm.isEnabled = !(s.isNullOrEmpty() || s.length < 10)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }
        })

        phoneConfirm.setOnClickListener {
            val refereNumber = inputCellPhone.text.toString()
            // Sends the raw text as typed. The answer arrives asynchronously through the
            // costomerInfo observer above, not as a return value.
            viewModel.getCustomerInfo(refereNumber)
        }


        titleBar.back.setOnClickListener {
            this._mActivity.finish()
        }


    }

    fun showCustomerConfirmDialog(data: CustomerInfo) {
        val customerDialog: CustomerHintDialog = CustomerHintDialog(this._mActivity)
        val title = resources.getString(R.string.sure_customer_phone)
        customerDialog.setTitle(title)
        val right = resources.getString(R.string.ensure_txt)
        val left = resources.getString(R.string.cancel)
        customerDialog.setButtonMessage(right, left)
        val s = StringBuilder()
        val customerCategory = data.customer_type_category
        // Category 2 shows client_id and name, closed by a full-width bracket. Any other category,
        // including null, shows the major mobile and the category text.
        if (customerCategory != null && customerCategory == 2) {
            s.append(data.client_id).append("(").append(data.name).append("）")
        } else {
            s.append(data.major_mobile).append("(").append(data.customer_type_category_text)
                .append(")")
        }
        customerDialog.setMessage(s.toString())
        // Confirming goes through ConfirmCustomerListener, which also saves the insurance limits
        // before opening the preview.
        customerDialog.setListener(ConfirmCustomerListener(data, this))
        customerDialog.show()
    }

    fun hintCustomerNotFind(customerType: Int = DEFAULT_CUSTOMER_TYPE) {
        val hintDialog = HintDialog(_mActivity)
        val message = resources.getString(R.string.toPickHint)
        hintDialog.setMessage(message)
        val left = getString(R.string.back)
        val right = getString(R.string.identity)
        hintDialog.setButtonMessage(left, right)
        // Only the right button adds behaviour. It forwards customerType, which the callers set
        // from the match's category or leave at DEFAULT_CUSTOMER_TYPE.
        hintDialog.setListener(object : HintDialog.ClickListener {
            override fun leftClick() {

            }

            override fun rightClick() {
                toAuthentication(customerType)
            }
        })
        hintDialog.show()
    }


    // 跳认证界面
    fun toAuthentication(i: Int = DEFAULT_CUSTOMER_TYPE) {
        // The mobile is read from the input field when the button is clicked. If the user edited
        // the field after searching, it can differ from the number that was looked up.
        _mActivity.startActivity<ShellActivity>(
            "fragment_class_name" to IdCardFragment::class.java.canonicalName,
            "params" to Bundle().apply {
                putBoolean("show_right_text_skip", false)
                putBoolean("open_cod_flag", false)
                putInt("show_input", 1)
                putInt("title_color", 1)
                putInt("customer_type", i)
                putString(
                    "customer_mobile",
                    inputCellPhone.text.toString()
                )
            }
        )
    }

    fun toChooseCustomer(customerDataList: List<CustomerInfo>) {
        // Declared before the builder runs so the item click handler can capture it. It is
        // assigned the result of show() and is non-null by the time a row can be tapped.
        var dialog: DialogInterface? = null
        dialog = _mActivity.alert {
            val rejectView =
                View.inflate(context, R.layout.choose_rejectreason_view, null)
            rejectView.findViewById<TextView>(R.id.titleHint).text =
                this@InputPhoneFragment.getString(R.string.chooseAccount)
            rejectView.findViewById<ListView>(R.id.rejectReasonList).adapter =
                CustomerInfoAdapter(customerDataList)
            rejectView.findViewById<TextView>(R.id.cancelChoose).visibility = View.GONE
            rejectView.findViewById<ListView>(R.id.rejectReasonList)
                .setOnItemClickListener { _, _, p, _ ->
                    dialog?.dismiss()
                    mCustomerData = customerDataList[p]
                    // Uses the same approve_state test as the single-match path. Here the preview
                    // opens directly, with no confirm dialog and without writing max_insure or
                    // min_insure.
                    if (listOf(1, 2).contains(mCustomerData?.approve_state)) {
                        _mActivity.startActivity<BaseActivity>(
                            "fragment_class_name" to PreViewFragment::class.java.canonicalName,
                            "params" to Bundle().apply {
                                putSerializable("customer_info", mCustomerData)
                            }
                        )
                    } else {
                        ProfileStore.addCustomAppProfile("clientId_fdp", mCustomerData?.client_id)
                        hintCustomerNotFind(mCustomerData?.customer_type_category ?: 0)
                    }
                }
            customView = rejectView
        }.show()
        (dialog as? AlertDialog)?.setCanceledOnTouchOutside(false)//点击外部不关闭
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any returned Intent under this request code overwrites the
        // stored record id.
        if (requestCode == REQUEST_PICKUP_APPROVE && data != null) {
            mPickupApproveRecordId = data.extras?.getString("pickupApproveRecordId")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
