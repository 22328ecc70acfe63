/*
 * Collects a beneficiary's identity type, name and number for the customer passed in the
 * arguments, and submits them through PlaceOrderModel. Tapping the identity field asks the model
 * for the options, and their arrival opens a chooser that fills the field and stores the chosen
 * code. Text watchers and the chooser each recheck whether the submit button may be enabled.
 * Submitting first asks for confirmation in a dialog. Only a successful beneficiary response sets
 * RESULT_OK and closes the fragment.
 */
package com.velmebex.express.amazon.order

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.viewModels
import app.result.onSuccess
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.order.data.model.CustomerInfo
import com.velmebex.express.amazon.prefill.data.model.BeneficiaryBody
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_add_insurance.*
import app.livedata.LiveDataObserver
import org.jetbrains.anko.alert
import org.jetbrains.anko.selector

@AndroidEntryPoint
class AddInsuranceFragment : AddInsuranceFragmentBase() {

    private val viewModel by viewModels<PlaceOrderModel>()

    private var customerInfo: CustomerInfo? = null
    private var selectedAppellationCode: Long? = null

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        // A missing argument, or one that is not a CustomerInfo, leaves this null, and the request
        // then carries a null client id.
        customerInfo = arguments?.getSerializable("customer_info") as? CustomerInfo
        initListener()
    }

    private fun initListener() {
        ai_titleBar.back.clickWithTrigger {
            pop()
        }

        // The field acts as a button: the options arrive asynchronously, and the chooser opens in
        // the beneficiaryAppellation observer below.
        et_vai_identity.clickWithTrigger {
            viewModel.beneficiaryAppellation()
        }

        et_vai_name.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Identity text is set only by the chooser, which rechecks on its own, so only name
            // and number need watchers.
            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }

        })
        et_vai_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }

        })
        bt_vai.clickWithTrigger {
            val content = getString(R.string.insurance_tip_warn_dialog)
            this@AddInsuranceFragment.requireActivity().alert(content) {
                positiveButton(R.string.confirm_txt) {
                    // The body is built when the user confirms, so it reads the fields' text at
                    // that moment.
                    viewModel.beneficiary(
                        BeneficiaryBody(
                            customerInfo?.client_id,
                            selectedAppellationCode,
                            et_vai_name.text.toString(),
                            et_vai_number.text.toString()
                        )
                    )
                }
                negativeButton(R.string.cancel) { }
            }.show()
        }
        viewModel.beneficiary.observe(this, LiveDataObserver {
            it.onSuccess { _, _, _ ->
                val args = Bundle()
                // Callers receive "beneficiary" as false together with RESULT_OK.
                args.putBoolean("beneficiary", false)
                setFragmentResult(Activity.RESULT_OK, args)
                pop()
            }
        })
        viewModel.beneficiaryAppellation.observe(this, LiveDataObserver {
            it.onSuccess { _, _, result ->
                if (result.isNotEmpty()) {
                    val items = result.map { model -> model.description }
                    this@AddInsuranceFragment.requireActivity().selector(
                        resources.getString(R.string.person_identity),
                        items) { _, i ->
                        et_vai_identity.text = items[i]
                        selectedAppellationCode = result[i].code
                        updateSubmitEnabled()
                    }
                }
            }
        })
    }

    private fun updateSubmitEnabled() {
        // True only if all three fields are non-empty; with an identity and a name but an empty
        // number, the button stays disabled.
        bt_vai.isEnabled =
            !TextUtils.isEmpty(et_vai_identity.text.toString()) && !TextUtils.isEmpty(et_vai_name.text.toString()) && !TextUtils.isEmpty(et_vai_number.text.toString())
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_add_insurance
    }


}
