/*
 * Inflates a contact-row layout into this LinearLayout, binds its child views, reads two optional
 * image resources from XML attributes, and later fills name, number, district and address text.
 * The constructor calls init, which calls the overridable fetchLayoutRes and initViews. Subclasses
 * therefore swap the layout and bind extra views while the base constructor is still running.
 */
package com.velmebex.widget.contacts

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.velmebex.express.amazon.R

open class AdminContactsView : LinearLayout {
    private lateinit var mContactTypeIcon: ImageView
    lateinit var mContactName: TextView
    lateinit var mContactNum: TextView
    lateinit var mContactAddress: TextView
    private lateinit var mContactAddressCode: TextView
    lateinit var mContactRight: ImageView
    lateinit var mDistrictView: TextView
    /**
     * -1 marks an image attribute that was left unset, because getResourceId returns this default
     * when the attribute is absent.
     */
    private val defaultResId = -1
    private var typeIconResId: Int? = -1
    private var contactRightImageResId: Int? = -1

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    open fun fetchLayoutRes() = R.layout.admin_contacts_view_layout

    /**
     * Every id looked up below must exist in whatever layout fetchLayoutRes returns, including
     * each subclass layout. Inflating with attachToRoot true makes that layout this view's
     * children.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(fetchLayoutRes(), this, true)
        mContactTypeIcon = findViewById(R.id.contactsTypeIcon)
        mContactName = findViewById(R.id.contactsName)
        mContactNum = findViewById(R.id.contactsNum)
        mContactAddress = findViewById(R.id.contactsAddress)
        mContactAddressCode = findViewById(R.id.contactsAddressCode)
        mContactRight = findViewById(R.id.contactsRight)
        mDistrictView = findViewById(R.id.cityAddress)
        var typedArray: TypedArray? = null
        // Recycling in finally returns the TypedArray even if reading an attribute throws.
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContactsView)
            // With the one-argument constructor attrs is null, so both ids stay -1 and both images
            // end up hidden.
            typeIconResId = typedArray?.getResourceId(R.styleable.ContactsView_typeIcon, defaultResId)
            contactRightImageResId = typedArray?.getResourceId(R.styleable.ContactsView_contactRightImage, defaultResId)
        } finally {
            typedArray?.recycle()
        }
        // Runs last so that overrides of initViews can rely on all the base views already being
        // bound.
        initViews()
    }

    open fun initViews() {
        // An icon resource id other than -1 shows the icon. Otherwise the icon is hidden and the
        // name's left margin is zeroed, which requires the name's parent to be a RelativeLayout.
        if (typeIconResId == null || typeIconResId != defaultResId) {
            mContactTypeIcon.visibility = View.VISIBLE
            mContactTypeIcon.setImageResource(typeIconResId!!)
        } else {
            mContactTypeIcon.visibility = View.GONE
            val displayLayoutParams = mContactName.layoutParams as RelativeLayout.LayoutParams
            displayLayoutParams.leftMargin = 0
        }
        if (contactRightImageResId == null || contactRightImageResId != defaultResId) {
            mContactRight.visibility = View.VISIBLE
            mContactRight.setImageResource(contactRightImageResId!!)
        } else {
            mContactRight.visibility = View.GONE
        }
    }

    /**
     * Each text view is hidden when its value is empty and shown otherwise. Address has no
     * default, so every caller must pass it.
     */
    fun updateViews(name: String = "", number: String = "", address: String, district: String = "", suffix: String? = "") {
        mContactName.text = name
        mContactName.visibility = if (TextUtils.isEmpty(name)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        mContactNum.text = number
        mContactNum.visibility = if (TextUtils.isEmpty(number)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // District "Haidian" with a null suffix gives "Haidian". An empty district hides the view
        // even when a suffix is given, because visibility checks only district.
        mDistrictView.text = "$district${suffix ?: ""}"
        mDistrictView.visibility = if (district.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        mContactAddress.text = address
        mContactAddress.visibility = if (TextUtils.isEmpty(address)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

}
