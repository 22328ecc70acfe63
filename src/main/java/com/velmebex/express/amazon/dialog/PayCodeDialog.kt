/*
 * Shows an order's package count and its pay code, both as text and as a CODE128 barcode bitmap,
 * in a centered, full-width dialog. All the work happens in the constructor: it looks up the
 * views, fills them, builds the bitmap and shows the dialog at once, so constructing it is enough
 * to display it. The overridden show reapplies the window gravity and size each time it runs.
 */
package com.velmebex.express.amazon.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.velmebex.express.amazon.R
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.hmsscankit.WriterException
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase

/**
 * Throws WriterException when the barcode bitmap cannot be built from payCode.
 */
class PayCodeDialog @Throws(WriterException::class) constructor(context: Activity?, orderNum: Int, payCode: String) :
    Dialog(
        context!!, R.style.bootom_dialog
    ) {
    private val dialogView: View =
        LayoutInflater.from(context).inflate(R.layout.dialog_pay_code, null)

    private val orderNumText: TextView
    private val payCodeText: TextView
    private val payCodeImage: ImageView

    init {
        orderNumText = dialogView.findViewById(R.id.num)
        payCodeImage = dialogView.findViewById(R.id.pay_code)
        payCodeText = dialogView.findViewById(R.id.pay_code_txt)


        orderNumText.text = String.format("Total Package: %s", orderNum)
        // The barcode is rendered at 1200 by 200 pixels with default build options.
        payCodeImage.setImageBitmap(
            ScanUtil.buildBitmap(
                payCode,
                HmsScanBase.CODE128_SCAN_TYPE,
                1200,
                200,
                HmsBuildBitmapOption.Creator().create()
            )
        )
        payCodeText.text = payCode


        initViews()
        show()
        setContentView(dialogView)
        // Tapping outside the dialog dismisses it.
        setCanceledOnTouchOutside(true)
    }

    private fun initViews() {

    }


    /**
     * After the base show, it centers the window, gives it match-parent width and wrap-content
     * height, and clears the decor padding so the dialog spans the full screen width.
     */
    override fun show() {
        super.show()
        val dialogWindow = window
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)


        dialogWindow?.attributes = lp
    }


}
