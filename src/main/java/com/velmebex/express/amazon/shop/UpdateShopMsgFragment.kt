/*
 * A form screen for editing a shop's name, manager, manager phone, email and address, prefilled
 * from a ShopMessage passed in the arguments. Every text change rechecks whether all five fields
 * are filled and enables or disables the save button. Saving first checks the email format, then
 * asks for confirmation, then sends an UpDateBody through ShopViewModel. The update LiveData
 * reports the outcome: success sets an OK result and leaves the screen, and failure shows the
 * server message in an alert while the form stays open.
 */
package com.velmebex.express.amazon.shop

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.shop.data.model.ShopMessage
import com.velmebex.express.amazon.shop.data.model.UpDateBody
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_update_shop_msg_layout.*
import app.livedata.LiveDataObserver
import org.jetbrains.anko.support.v4.alert
import app.result.onFail
import app.result.onSuccess
import app.ui.toast.ToastUtils
import app.util2.EmailValidator
import app.text.SimpleTextWatcher

//提交修改
@AndroidEntryPoint
class UpdateShopMsgFragment : HiltUpdateShopMsgFragmentBase() {

    /**
     * Scoped to this fragment, so its update LiveData lives and dies with this screen.
     */
    private val viewModel: ShopViewModel by viewModels()

    /**
     * 所有输入都不为空时才启用保存按钮
     */
    private fun refreshSaveButton() {
        // Text is checked untrimmed, so a field holding only spaces counts as filled here even
        // though the saved value is trimmed.
        if (TextUtils.isEmpty(_store_name.text.toString())) {
            _save.isEnabled = false
            return
        }
        if (TextUtils.isEmpty(_header.text.toString())) {
            _save.isEnabled = false
            return
        }
        if (TextUtils.isEmpty(_header_phone.text.toString())) {
            _save.isEnabled = false
            return
        }
        if (TextUtils.isEmpty(_email.text.toString())) {
            _save.isEnabled = false
            return
        }
        if (TextUtils.isEmpty(_detail_address.text.toString())) {
            _save.isEnabled = false
            return
        }
        _save.isEnabled = true
    }

    /**
     * Null when the arguments lack a ShopMessage, in which case the form starts empty.
     */
    private var shopMessage: ShopMessage? = null

    companion object {
        const val ARG_SHOP_MESSAGE = "shop_message"
    }


    private fun initListener() {
        // Goes back within the fragment stack when there is a previous fragment, and otherwise
        // closes the hosting activity.
        _edit_title.back.clickWithTrigger {
            if (preFragment != null) {
                pop()
            } else {
                _mActivity.finish()
            }
        }
        _save.clickWithTrigger {
            val email = _email.text.toString().trim()
            // The email format is checked only at click time, not in refreshSaveButton, so an
            // enabled button can still be rejected here.
            if (!EmailValidator.isEmail(email)) {
                ToastUtils.dropToast(this@UpdateShopMsgFragment, R.string.email_format_wrong)
                return@clickWithTrigger
            }
            context?.let {
                // The dialog is shown only while the fragment is attached to a context, so a click
                // after detaching does nothing.
                alert(
                    R.string.sure_edit_shop_msg
                ) {
                    // The body is built when OK is pressed, so it holds whatever the fields
                    // contain at that moment.
                    positiveButton(R.string.ensure_txt) { _ ->
                        val body = UpDateBody(
                            _store_name.text.toString().trim(),
                            _email.text.toString().trim(),
                            _header.text.toString().trim(),
                            _header_phone.text.toString().trim(),
                            _detail_address.text.toString().trim()
                        )
                        updateShopMsg2(body)
                    }
                    // Cancel only closes the dialog and sends nothing.
                    negativeButton(R.string.cancel) { _ ->

                    }
                }.show()
            }

        }
        // Each of the five watchers reruns the full check, so editing any one field can enable or
        // disable the button.
        _store_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                refreshSaveButton()
            }

        })
        _header.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                refreshSaveButton()
            }
        })
        _header_phone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                refreshSaveButton()
            }
        })
        _email.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                refreshSaveButton()
            }

        })
        _detail_address.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                refreshSaveButton()
            }

        })
    }

    private fun updateShopMsg2(body: UpDateBody) {
        viewModel.updateShopMsg(body)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_update_shop_msg_layout
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewPrepared(view: View?, bundle: Bundle?) {
        arguments?.let {
            // The safe cast gives null both when the key is missing and when the stored value is
            // not a ShopMessage.
            shopMessage = it.getSerializable(ARG_SHOP_MESSAGE) as? ShopMessage
        }
        shopMessage?.let {
            _store_name.setText(it.name)
            _header.setText(it.manager_name)
            _header_phone.setText(it.manager_phone)
            _email.setText(it.email)
            _detail_address.setText(it.detail_address)
            // When changes are not allowed, the address field cannot take focus, so it shows its
            // prefilled text but cannot be typed into.
            if (!it.modify_enable) {
                _detail_address.isFocusable = false
                _detail_address.isFocusableInTouchMode = false
            }
        }
        // The observer is bound to the fragment's own lifecycle, so it is removed when the
        // fragment is destroyed.
        viewModel.update.observe(
            this,
            LiveDataObserver { response ->
                response.onSuccess { _, _, data ->
                    ToastUtils.dropToast(this@UpdateShopMsgFragment, R.string.modify_success)
                    // The result is set before leaving, so the previous screen receives RESULT_OK
                    // with an empty bundle.
                    setFragmentResult(Activity.RESULT_OK, Bundle())
                    if (preFragment != null) {
                        pop()
                    } else {
                        _mActivity.finish()
                    }
                }
                // Only the alert is shown on failure, so the form and its contents stay as they
                // were for another try.
                response.onFail { code, message ->
                    alert(message, resources.getString(R.string.modify_fail)) {
                        positiveButton(resources.getString(R.string.ensure_txt)) {
                        }
                    }.show()
                }
            }
        )
        // Listeners are attached after the prefill, so the setText calls above do not run
        // refreshSaveButton, and the button keeps its layout state until the first edit.
        initListener()
    }


}
