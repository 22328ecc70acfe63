package com.velmebex.widget.contacts

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import v4.R2

class WithDeleteContactsView : AdminContactsView {
    lateinit var mContactDelete: ImageView
    lateinit var mTypeWeightView: TextView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun fetchLayoutRes() = R2.Layout.with_delete_contact

    override fun initViews() {
        super.initViews()
        mContactDelete = findViewById(R2.Id.btnDelete)
        mTypeWeightView = findViewById(R2.Id.typeWeightView)
    }

    /**
     * Unlike updateViews, district is required here. typeWeight is shown even when empty.
     */
    fun setViewData(name: String = "", number: String = "", address: String, district: String, typeWeight: String, suffix: String? = "") {
        updateViews(name, number, address, district, suffix)
        mTypeWeightView.text = typeWeight
    }
}
