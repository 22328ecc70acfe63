/*
 * Shows a bottom-anchored wheel picker over a list of ApprovalRegion items and hands the chosen
 * item to a callback when the user confirms. The constructor copies each region_str into
 * regionNames, which backs the wheel adapter, while regions keeps the matching objects, so a wheel
 * index maps straight back to its region. Scrolling the wheel updates selectedRegion. Confirming
 * dismisses the dialog and then invokes the callback. The dialog shows itself from the
 * constructor, so callers only need to construct it.
 */
package com.velmebex.express.amazon.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.packing.data.model.ApprovalRegion
import com.contrarywind.view.WheelView
import extension.clickWithTrigger
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.adapter.WheelAdapter

class SelectRegionDialog(
    context: Activity?,
    itemData: List<ApprovalRegion>,
    Callback: ((ApprovalRegion) -> Unit),
    themeResId: Int = R.style.bootom_dialog
) : Dialog(context!!, themeResId) {
    private var selectedIndex = 0
    private var regions = arrayListOf<ApprovalRegion>()
    private val regionNames = arrayListOf<String>()
    private val wheelView: WheelView

    private var selectedRegion: ApprovalRegion
    private var onConfirm: ((ApprovalRegion) -> Unit)
    private val cancelButton: TextView
    private val confirmButton: TextView

    init {
        this.regions = itemData as ArrayList<ApprovalRegion>
        regionNames.clear()
        // regionNames and regions share indices, so wheel index 2 shows regionNames[2] and selects
        // regions[2].
        itemData.forEach {
            regionNames.add(it.region_str)
        }
        // Until the wheel reports a selection, confirming returns the first item, so itemData must
        // be non-empty: an empty list throws here, during construction.
        selectedRegion = itemData[0]
        onConfirm = Callback
        val contentView: View =
            LayoutInflater.from(context).inflate(R.layout.dialog_select_region_layout, null)

        cancelButton = contentView.findViewById(R.id.ds_cancel)
        confirmButton = contentView.findViewById(R.id.ds_confirm)
        wheelView = contentView.findViewById(R.id.ds_wheel_item)

        // The adapter and listeners are attached before show(), and setContentView runs after
        // show().
        initListener()
        show()
        setContentView(contentView)
        setCanceledOnTouchOutside(true)
    }

    private fun initListener() {
        cancelButton.clickWithTrigger { dismiss() }
        confirmButton.clickWithTrigger {
            // The dialog is dismissed first, so the callback runs once this dialog is gone.
            dismiss()
            onConfirm.invoke(selectedRegion)
        }
        wheelView.setAdapter(object : WheelAdapter<Any> {
            override fun getItemsCount(): Int {
                return regionNames.size
            }

            override fun getItem(index: Int): Any {
                return regionNames[index]
            }

            // Matching is by string, so when two regions share a name the first matching index is
            // returned.
            override fun indexOf(o: Any): Int {
                return regionNames.indexOf(o)
            }
        })
        wheelView.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selectedIndex = index
                selectedRegion = regions[index]
            }

        })
    }


    /**
     * After super.show(), sets bottom gravity, full width and wrap-content height on the window,
     * and clears the decor padding so the content spans edge to edge.
     */
    override fun show() {
        super.show()
        val attributes = window?.attributes
        if (attributes != null) {
            attributes.gravity = Gravity.BOTTOM
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = attributes
    }
}
