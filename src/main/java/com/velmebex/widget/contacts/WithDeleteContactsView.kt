/*
 * Contact row variant with a delete button and an extra text view. setViewData fills the base
 * fields through updateViews, then sets that extra text.
 */
package com.velmebex.widget.contacts

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.velmebex.express.amazon.R

class WithDeleteContactsView : AdminContactsView {
    lateinit var mContactDelete: ImageView
    lateinit var mTypeWeightView: TextView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun fetchLayoutRes() = R.layout.with_delete_contact

    /**
     * Called from the base constructor, so both fields are assigned before this class's
     * constructor finishes.
     */
    override fun initViews() {
        super.initViews()
        mContactDelete = findViewById(R.id.btnDelete)
        mTypeWeightView = findViewById(R.id.typeWeightView)
    }

    fun setViewData(name: String = "", number: String = "", address: String, district: String, typeWeight: String, suffix: String? = "") {
        updateViews(name, number, address, district, suffix)
        // Unlike the base fields, this text is set even when empty, and its visibility is never
        // changed.
        mTypeWeightView.text = typeWeight
    }
}
