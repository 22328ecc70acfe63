/*
 * Bottom-sheet confirmation with a save button and a cancel button; save dismisses first and then
 * calls OnSaveListener.save(), while cancel only dismisses.
 */
package com.velmebex.express.amazon.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.velmebex.express.amazon.R
import extension.clickWithTrigger

class SavePhotoDialog(context: Activity?, var listener: OnSaveListener, themeResId: Int = R.style.bootom_dialog) : Dialog(context!!, themeResId) {
	
	// UI组件
	private lateinit var saveView: TextView
	private lateinit var cancelView: TextView
	
	init {
		val view = LayoutInflater.from(context).inflate(R.layout.save_qr_code_layout, null)
		
		saveView = view.findViewById(R.id._save_qr_code)
		cancelView = view.findViewById(R.id._cancel_save)
		
		setupClickListeners()
		show()
		setContentView(view)
		// The back key is disabled, so the listener runs only on an explicit save tap.
		setCancelable(false)
	}
	
	private fun setupClickListeners() {
		saveView.clickWithTrigger {
			dismiss()
			listener.save()
		}
		
		cancelView.clickWithTrigger {
			dismiss()
		}
	}
	
	override fun show() {
		super.show()
		val window = window
		val lp = window?.attributes
		lp?.gravity = Gravity.BOTTOM
		lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
		lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
		window?.decorView?.setPadding(0, 0, 0, 0)
		window?.attributes = lp
	}

	/**
	 * Implemented by the caller to do the actual saving; it is called once per save tap, after the
	 * dialog has been dismissed.
	 */
	interface OnSaveListener {
		fun save()
		
	}
}
