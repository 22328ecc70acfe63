/*
 * Variant of the base contact row that inflates its own layout and additionally binds the
 * rightLine view once the base views are set up.
 */
package com.velmebex.widget.contacts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.velmebex.express.amazon.R

class ContactsView : AdminContactsView {
    lateinit var rightLine: View

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun fetchLayoutRes() = R.layout.contacts_view_layout

    override fun initViews() {
        super.initViews()
        rightLine = findViewById(R.id.rightLine)
    }

}
