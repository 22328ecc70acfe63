/*
 * Shows a centered dialog where the user types a coupon code and then either confirms or cancels.
 * The constructor stores the callback, binds the input and the two buttons, sets the content and
 * shows it. Both buttons hide the soft keyboard before dismissing, and only the confirm button
 * hands the typed text to the callback.
 */
package com.velmebex.express.amazon.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.velmebex.express.amazon.R
import com.velmebex.widget.input.ClearImageEditText
import extension.clickWithTrigger
import me.yokeyword.fragmentation.SupportHelper

class CouponDialog constructor(
        context: Activity?,
        callback: (coupon: String) -> Unit,
        themeResId: Int = R.style.bootom_dialog
) : Dialog(context!!, themeResId) {

	private val activity: Activity = context!!

	private var callback: ((coupon: String) -> Unit)? = null
	
	// UI组件
	private lateinit var inputEdit: ClearImageEditText
	private lateinit var cancelView: TextView
	private lateinit var ensureView: TextView
	
	init {
		val view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_layout, null)
		
		this.callback = callback
		
		inputEdit = view.findViewById(R.id._dialog_coupon_input)
		cancelView = view.findViewById(R.id._cancel_input)
		ensureView = view.findViewById(R.id._ensure_input)
		
		setupClickListeners()
		setContentView(view)
		// The back key and outside taps are both disabled, so the dialog closes only through the
		// two buttons.
		setCancelable(false)
		setCanceledOnTouchOutside(false)
		show()
	}
	
	private fun setupClickListeners() {
		cancelView.clickWithTrigger {
			SupportHelper.hideSoftInput(inputEdit)
			dismiss()
		}
		
		ensureView.clickWithTrigger {
			SupportHelper.hideSoftInput(inputEdit)
			// The raw text is passed as typed, including an empty string; no trimming or checking
			// happens here.
			callback?.invoke(inputEdit.text.toString())
			dismiss()
		}
	}
	
	override fun show() {
		super.show()
		val window = window
		val lp = window?.attributes
		lp?.gravity = Gravity.CENTER
		lp?.width = ViewGroup.LayoutParams.WRAP_CONTENT
		lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
		// Unlike the bottom sheets, this window is centered, sized to its content and given the
		// shape_white_8 background.
		window?.decorView?.setBackgroundResource(R.drawable.shape_white_8)
		window?.decorView?.setPadding(0, 0, 0, 0)
		window?.attributes = lp
	}
}
