/*
 * Image view that shows a QR code generated with HMS ScanKit. The constructors chain to the
 * three-argument one, which reads level, version and text attributes from the PrintQrCodeView
 * styleable and then recycles the TypedArray. setQrContent stores the text and replaces the image
 * with a freshly built QR bitmap.
 */
package com.velmebex.express.amazon.print.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.hmsscankit.WriterException
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import com.velmebex.express.amazon.R

class NewPrintQrCodeView : AppCompatImageView {

    var mLel: Int? = null
    var mVer: Int? = null
    var mContent: String? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PrintQrCodeView)
        try {
            // The defaults of 10 and 5 apply when the attribute is absent from the XML.
            mLel = a.getInteger(R.styleable.PrintQrCodeView_PrintQrCodeViewLel, 10)
            mVer = a.getInteger(R.styleable.PrintQrCodeView_PrintQrCodeViewVer, 5)
            mContent = a.getString(R.styleable.PrintQrCodeView_PrintQrCodeViewText)
        } finally {
            a.recycle()
        }
    }

    @Throws(WriterException::class)
    fun setQrContent(content: String) {
        mContent = content

        // Width and height come from layoutParams, so the view must already have params from its
        // parent layout, and a WriterException from bitmap building propagates to the caller.
        setImageBitmap(ScanUtil.buildBitmap(
            content, //待生成二维码图片的内容。
            HmsScanBase.QRCODE_SCAN_TYPE, //二维码生成类型
            layoutParams.width,
            layoutParams.height,
            HmsBuildBitmapOption.Creator().create())
        )
    }
}
