/*
 * Contact row variant that binds edit and delete text views, two default-address check boxes, two
 * container views and two line views after the base views. It exposes them as public fields and
 * sets no listeners, checked states or visibility itself, so callers wire all behavior.
 */
package com.velmebex.widget.contacts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.velmebex.express.amazon.R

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

    override fun fetchLayoutRes() = R.layout.with_operation_contacts_view_layout

    override fun initViews() {
        super.initViews()
        // The explicit casts make a layout that holds a different widget type under these ids fail
        // with ClassCastException while the view is being constructed.
        mContactEdit = findViewById<View>(R.id.editAddress) as TextView
        mContactDelete = findViewById<View>(R.id.deleteAddress) as TextView
        mDefaultReceiverAddress = findViewById<View>(R.id.defaultReceiverAddress) as CheckBox
        mDefaultDeliverAddress = findViewById<View>(R.id.defaultDeliverAddress) as CheckBox
        mChooseView = findViewById(R.id.llChoose)
        mOperateView = findViewById(R.id.llOperate)
        mLine1 = findViewById(R.id.line)
        mLine2 = findViewById(R.id.line1)
    }

}
