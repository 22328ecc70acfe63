/*
 * Looks up accounts for an entered phone number and opens the next screen with the chosen one.
 * Input length gates the confirm button, a click sends the number through mViewModel.orderAccount,
 * and the observer on that LiveData handles the reply. Several accounts show a selector and one
 * shows a non-cancelable confirmation dialog. Either path starts MaterialActivity with that
 * account and finishes the host activity.
 */
package com.velmebex.express.amazon.material

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.result.onSuccess
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.material.data.model.AccountBody
import com.velmebex.express.amazon.material.data.model.AccountMsg
import dagger.hilt.android.AndroidEntryPoint
import extension.afterTextChanged
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_input_phone.*
import app.livedata.LiveDataObserver
import org.jetbrains.anko.support.v4.alert
import org.jetbrains.anko.support.v4.selector
import org.jetbrains.anko.support.v4.startActivity

@AndroidEntryPoint
class MaterialNumberFragment : MaterialNumberFragmentBase() {
    /**
     * Only the multi-account selector path sets this.
     */
    private var selectedAccount: AccountMsg? = null

    val mViewModel: MaterialViewModel by viewModels()

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        initListener()
    }

    override fun getLayoutRes() = R.layout.fragment_input_phone

    fun initListener() {
        titleBar.back.clickWithTrigger { _mActivity.finish() }
        inputCellPhone.afterTextChanged {
            // The hint stays visible until at least 10 digits are entered
            tvHintInput.visibility = if (it.isEmpty() || it.length < 10) View.VISIBLE else View.GONE
            // Same 10-digit threshold as the hint: 9 digits leave the button disabled, 10 enable
            // it.
            phoneConfirm.isEnabled = it.isNotEmpty() && it.length > 9
        }
        phoneConfirm.clickWithTrigger {
            // Sends the raw field text; the reply arrives through the observer below.
            mViewModel.orderAccount(AccountBody(inputCellPhone.text.toString()))
        }
        // Only successful results are handled, and an empty account list does nothing.
        mViewModel.orderAccount.observe(this, LiveDataObserver { result ->
            result.onSuccess { code, msg, data ->
                if (data.isNotEmpty()) {
                    when {
                        data.size > 1 -> {
                            // Labels keep list order, so selector index i maps back to data[i].
                            selector(getString(R.string.chooseAccount), data.map { it.getTypeName() }) { _, i ->
                                selectedAccount = data[i]
                                val params = Bundle()
                                params.putSerializable("customer_info", selectedAccount)
                                // The account travels inside the nested params bundle under
                                // customer_info.
                                startActivity<MaterialActivity>(
                                    "fragment_class_name" to SellMaterialFragment::class.java.canonicalName,
                                    "params" to params
                                )
                                _mActivity.finish()
                            }
                        }
                        else -> {
                            alert {
                                title = getString(R.string.custom_msg)
                                message = data[0].getTypeName()
                                // The dialog closes only through one of its two buttons.
                                isCancelable = false
                                positiveButton(getString(R.string.confirm)) {
                                    val params = Bundle()
                                    params.putSerializable("customer_info", data[0])
                                    startActivity<MaterialActivity>(
                                        "fragment_class_name" to SellMaterialFragment::class.java.canonicalName,
                                        "params" to params
                                    )
                                    _mActivity.finish()
                                }
                                // Cancel only dismisses, leaving the user here to edit the number.
                                negativeButton(getString(R.string.cancel)) { }
                            }.show()
                        }
                    }
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
