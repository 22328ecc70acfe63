/*
 * Turns the fragment's printInfo into the bitmap for the paper. The paper view is rendered to a
 * bitmap, scaled with 855 and 600, turned 90 degrees, then compressed.
 */
package com.velmebex.express.amazon.prefill

import android.graphics.Bitmap

import com.velmebex.express.amazon.print.Print711Utils
import app.util2.BitmapUtils

internal fun SurePreFillFragment.loadPaperBitmap() : Bitmap{
    // printInfo must be non-null here, or the !! throws.
    val view= Print711Utils.getInstance().getPaperView(_mActivity, printInfo!!)
    //转bitmap
    val bitmap = BitmapUtils.convertViewToBitmap(view)
    //压缩bitmap
    val bitmap2= BitmapUtils.zoomImg(bitmap,855f,600f)
    //旋转90度
    val bitmap3 = BitmapUtils.adjustPhotoRotation(
            bitmap2,
            90f
    )
    return BitmapUtils.compressImage(bitmap3)
}
