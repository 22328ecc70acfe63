package com.velmebex.express.amazon.print

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import com.velmebex.express.amazon.print.data.model.PrintInfo

/**
 * Returns the index just past the last occurrence of the district name in address. It returns 0
 * when the name is null, empty or absent. Example: address "A B C" with district "B" gives 2 + 1 =
 * 3.
 */
private fun formatSpannableString(address: String, data: PrintInfo): Int {

    val districtName = data.dst_district_name

    if (districtName.isNullOrEmpty()) return 0
    if (address.contains(districtName).not()) return 0

    return address.lastIndexOf(districtName) + districtName.length
}

/**
 * Renders a PrintRectCodeView at exactly 158 x 213 into a bitmap. Layout must happen before draw,
 * or nothing is placed.
 */
fun getPrintTemplateBitmap(matrixCode: String, isShowSpeed: Boolean, context: Context): Bitmap {
    val templateView = PrintRectCodeView(context)
    templateView.updateViews(matrixCode, isShowSpeed)
    templateView.measure(
        View.MeasureSpec.makeMeasureSpec(158, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(213, View.MeasureSpec.EXACTLY)
    )
    templateView.layout(
        0,
        0,
        templateView.measuredWidth,
        templateView.measuredHeight
    )
    val measuredWidth = templateView.measuredWidth
    val measuredHeight = templateView.measuredHeight
    val bitmap = Bitmap.createBitmap(
        measuredWidth,
        measuredHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    templateView.draw(canvas)
    return bitmap
}
