/*
 * Builds the ticket image for a print job: it renders the paper view for the PrintInfo, converts
 * that view to a bitmap, and hands the bitmap through three BitmapUtils steps.
 */
package com.velmebex.express.amazon.prefill

import android.graphics.Bitmap
import app.util2.BitmapUtils
import com.velmebex.express.amazon.print.Print711Utils
import com.velmebex.express.amazon.print.data.model.PrintInfo
import me.yokeyword.fragmentation.SupportActivity

/**
 * 转化成一个小票 并且返回bitmap
 */
internal suspend fun SurePreFillFragment.convertPaperToBitmap(printInfo: PrintInfo): Bitmap {
    val bitmap = Print711Utils.getInstance().getPaperView(activity as SupportActivity, printInfo).let { bmp ->
        BitmapUtils.convertViewToBitmap(bmp)
    }
    // Each step takes the previous bitmap: zoomImg with 855 and 600, then adjustPhotoRotation with
    // 90, then compressImage, whose result is returned.
    return bitmap.let { bmp ->
        BitmapUtils.zoomImg(bmp,
            855f,
            600f)
    }.let { bmp ->
        BitmapUtils.adjustPhotoRotation(bmp, 90f)
    }.let { bmp ->
        BitmapUtils.compressImage(bmp)
    }
}
