/*
 * Edits an existing item entry or creates a new one. Arguments may supply a position and a
 * CodItemType that prefill the form. Confirm checks the four fields and returns the item and
 * position under result code -1. Leaving through the title bar or system back asks first, and
 * discarding returns code -3 with an empty bundle.
 */
package com.velmebex.express.amazon.itemtype

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.prefill.data.model.CodItemType
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_item_type_detail.*
import org.jetbrains.anko.support.v4.alert
import app.ui.toast.ToastUtils

@AndroidEntryPoint
class ItemTypeDetailFragment: ItemTypeDetailFragmentBase() {
    /**
     * -1 stands for "no position passed" and is sent back unchanged with the result.
     */
    private var itemPosition:Int = -1
    private var codItemType: CodItemType? = null
    override fun getLayoutRes(): Int = R.layout.fragment_item_type_detail

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        initData()
        initListener()
    }

    fun initData() {
        arguments?.let {
            itemPosition = it.getInt("item_pos", -1)
            codItemType = it.getSerializable("item_type_item_data") as? CodItemType
        }

        // Prefill happens only when both a position and an item arrived; if either is missing the
        // form stays empty, as for a new entry.
        if (itemPosition!=-1 && codItemType!=null){
            item_name.setText(codItemType?.item_name)
            item_specifications.setText(codItemType?.item_weight_size)
            item_color.setText(codItemType?.item_color)
            item_num.setText(codItemType?.item_quantity.toString())
        }
    }


    fun initListener() {
        item_type_titleBar.back.clickWithTrigger {
            alert {
                //alert类里面主要用来做Android中对话框的创建
                isCancelable = false
                message = getString(R.string.item_detail_back_tips)
                positiveButton(getString(R.string.continue_edit)) {
                }
                negativeButton(getString(R.string.not_edit)) {
                    // Discarding returns code -3 with no data, then closes this fragment.
                    setFragmentResult(-3, Bundle())
                    pop()
                }

            }.show()

        }


        // Checks run in order (name, specifications, color, quantity) and stop at the first
        // failure, so each tap shows at most one toast.
        it_confirm.clickWithTrigger {
            val name = item_name.text.toString().trim()
            val specifications = item_specifications.text.toString().trim()
            val color = item_color.text.toString().trim()
            val num = item_num.text.toString().trim()
            if (TextUtils.isEmpty(name)) {
                ToastUtils.dropToast(this@ItemTypeDetailFragment, getString(R.string.please_input_item_name))
                return@clickWithTrigger
            }
            if (TextUtils.isEmpty(specifications)) {
                ToastUtils.dropToast(this@ItemTypeDetailFragment, getString(R.string.please_input_item_specifications))
                return@clickWithTrigger
            }
            if (TextUtils.isEmpty(color)) {
                ToastUtils.dropToast(this@ItemTypeDetailFragment, getString(R.string.please_input_item_color))
                return@clickWithTrigger
            }
            // A zero quantity is refused as well as an empty one; for example, "00" parses to 0
            // and is rejected.
            if (TextUtils.isEmpty(num)||num.toInt()==0) {
                ToastUtils.dropToast(this@ItemTypeDetailFragment, getString(R.string.please_input_item_num))
                return@clickWithTrigger
            }
            val item = CodItemType(name, specifications, color, num.toInt())
            setFragmentResult(-1, Bundle().apply {
                putSerializable("item_type_item_data", item)
                // Echoes the incoming position, which is -1 when the form was opened without one.
                putInt("item_pos", itemPosition)
            })
            pop()
        }
    }

    /**
     * System back reuses the title bar's back button so the same confirm dialog appears, and
     * returning true marks the press as handled.
     */
    override fun onBackPressedSupport(): Boolean {
        item_type_titleBar.back.performClick()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
