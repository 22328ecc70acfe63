/*
 * Offers a fixed list of four package size presets in a bottom sheet and reports the chosen one's
 * dimensions. The constructor fills a NewSizeAdapter with the presets, wires the close view and
 * the item click listener, then shows the dialog. Picking an item passes its length, width and
 * height to the SizeDialog.DismissListener and dismisses; closing dismisses without calling the
 * listener.
 */
package com.velmebex.express.amazon.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseAdapter
import com.velmebex.express.amazon.dialog.adapter.NewSizeBean
import extension.clickWithTrigger
import app.dialog.item.NewSizeAdapter

class NewSizeDialog @SuppressLint("InflateParams") constructor(
        context: Activity?,
        private var dismissListener: SizeDialog.DismissListener,
        themeResId: Int = R.style.bootom_dialog
) : Dialog(context!!, themeResId) {

	// UI组件 View
	private lateinit var closeView: View
	private lateinit var recyclerView: RecyclerView
	private lateinit var adapter: NewSizeAdapter

	init {
		val view = LayoutInflater.from(context).inflate(R.layout.new_size_dialog, null)

		closeView = view.findViewById(R.id.closeInputWeight_new)
		recyclerView = view.findViewById(R.id._recycler )
		adapter = NewSizeAdapter()

		// The presets are hardcoded here, in display order Mini, S, M, L, each with its own
		// drawable.
		val data = listOf(
			NewSizeBean(14, 20, 6, R.drawable.mini, "Mini"),
			NewSizeBean(20, 30, 20, R.drawable.pack_ss, "S"),
			NewSizeBean(27, 43, 30, R.drawable.pack_mm, "M"),
			NewSizeBean(40, 60, 50, R.drawable.pack_l, "L")
		)
		recyclerView.adapter = adapter
		adapter.updateData(data)

		setupClickListeners()

		show()
		setContentView(view)
		// The back key cannot dismiss, so the close view or an item tap is the only way out.
		setCancelable(false)
	}
	private fun setupClickListeners() {
		closeView.clickWithTrigger {
			dismiss()
		}
		adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<NewSizeBean> {
			override fun onItemClick(item: NewSizeBean, i: Int) {
				// The listener is called before dismiss(), and only the three dimensions are
				// passed on; the label and drawable stay inside the dialog.
				dismissListener.onDisMiss(item.length, item.width, item.height)
				dismiss()
			}

		})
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

}
