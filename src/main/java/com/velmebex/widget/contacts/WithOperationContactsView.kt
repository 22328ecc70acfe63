package com.velmebex.widget.contacts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import v4.R2

/**
 * Adds edit and delete actions and default-address check boxes.
 */
class WithOperationContactsView : AdminContactsView {

    lateinit var mContactEdit: TextView
    lateinit var mContactDelete: TextView
    lateinit var mDefaultReceiverAddress: CheckBox
    lateinit var mDefaultDeliverAddress: CheckBox
    lateinit var mChooseView: View
    lateinit var mOperateView: View
    lateinit var mLine1: View
    lateinit var mLine2: View

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun fetchLayoutRes() = R2.Layout.with_operation_contacts_view_layout

    override fun initViews() {
        super.initViews()
        // Each cast throws ClassCastException if the layout declares another view type under that
        // id.
        mContactEdit = findViewById<View>(R2.Id.editAddress) as TextView
        mContactDelete = findViewById<View>(R2.Id.deleteAddress) as TextView
        mDefaultReceiverAddress = findViewById<View>(R2.Id.defaultReceiverAddress) as CheckBox
        mDefaultDeliverAddress = findViewById<View>(R2.Id.defaultDeliverAddress) as CheckBox
        mChooseView = findViewById(R2.Id.llChoose)
        mOperateView = findViewById(R2.Id.llOperate)
        // line1 maps to mLine2, not to mLine1.
        mLine1 = findViewById(R2.Id.line)
        mLine2 = findViewById(R2.Id.line1)
    }

}
