/*
 * Renders a pay-code slip. The constructors inflate pay_code_layout onto a white background, and
 * updateView, which must run after that, writes the package count, the current print time, a
 * 380×90 Code 128 barcode of payCode and the same code as text below it.
 */
package com.velmebex.express.amazon.print.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.getNowStandardData
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import com.velmebex.express.amazon.R

class PayCode711View : LinearLayout {
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    fun initView(context:Context?, attrs: AttributeSet?){
        // attachToRoot true makes the inflated children part of this view, which the findViewById
        // lookups in updateView depend on.
        LayoutInflater.from(context).inflate(R.layout.pay_code_layout, this, true)
        setBackgroundColor(Color.WHITE)
    }

    /**
     * total_pkgs is formatted with %s, so 3 becomes "Total Package: 3". qr_code_bitmap holds a
     * Code 128 barcode, not a QR code.
     */
    fun updateView(total_pkgs:Int,payCode:String){
        findViewById<TextView>(R.id.num).apply {
            this.text = "Total Package: %s".format(total_pkgs)
        }

        findViewById<TextView>(R.id.print_time).apply {
            this.text = "Print time:%s".format(getNowStandardData())
        }

        val qr_code_bitmap = ScanUtil.buildBitmap(
            payCode,
            HmsScanBase.CODE128_SCAN_TYPE,
            380,
            90,
            HmsBuildBitmapOption.Creator().create()
        )

        findViewById<ImageView>(R.id.pay_code).apply {
            this.setImageBitmap(qr_code_bitmap)
        }

        findViewById<TextView>(R.id.pay_code_txt).apply {
            this.text = payCode
        }
    }
}
