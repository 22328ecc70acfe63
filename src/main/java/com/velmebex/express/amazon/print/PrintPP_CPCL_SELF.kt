/*
 * Wraps the CpclPrinter drawing calls with a debug switch: when isDebug is true, each call writes
 * its arguments to the error log and is not sent on; otherwise it is forwarded unchanged to the
 * superclass. Both drawText forms also remove every newline from the text before forwarding. In
 * debug mode print returns a fixed marker string instead of the superclass result. The class keeps
 * no other state, so the order of calls is whatever CpclPrinter itself requires.
 */
package com.velmebex.express.amazon.print

import android.graphics.Bitmap
import android.util.Log
import cpcl.CpclPrinter

class PrintPP_CPCL_SELF : CpclPrinter() {
    /**
     * Private and initialised false with no setter, so as written every call reaches CpclPrinter;
     * setting it to true traces a label layout in the log without sending any drawing commands.
     */
    private var isDebug: Boolean = false

    override fun drawBarCode(
        start_x: Int,
        start_y: Int,
        text: String?,
        type: Int,
        rotate: Int,
        linewidth: Int,
        height: Int
    ) {
        // In debug mode nothing is drawn; the log line lists the start point, text, type,
        // rotation, line width and height.
        if (isDebug) {
            Log.e(
                "print..[drawBarCode]",
                "start_x:" + start_x + ",start_y:" + start_y + ",text:" + text + ":,type:" + type + ",rotate:" + rotate + ",linewidth:" + linewidth + ",height:" + height
            )
        } else {
            super.drawBarCode(start_x, start_y, text, type, rotate, linewidth, height)
        }
    }

    override fun drawBox(
        linewidth: Int,
        top_left_x: Int,
        top_left_y: Int,
        bottom_right_x: Int,
        bottom_right_y: Int
    ) {
        // Box corners are logged or forwarded exactly as given; nothing here checks top-left
        // against bottom-right.
        if (isDebug) {
            Log.e(
                "print..[drawBox]",
                "lineWidth:" + linewidth + ",top_left_x:" + top_left_x + ",top_left_y:" + top_left_y + ",bottom_right_x:" + bottom_right_x + ",bottom_right_y:" + bottom_right_y
            )
        } else {
            super.drawBox(linewidth, top_left_x, top_left_y, bottom_right_x, bottom_right_y)
        }
    }

    override fun drawGraphic(
        start_x: Int,
        start_y: Int,
        bmp_size_x: Int,
        bmp_size_y: Int,
        bmp: Bitmap?
    ) {
        if (isDebug) {
            Log.e(
                "print..[drawGraphic]",
                "start_x:" + start_x + ",start_y:" + start_y + ",bmp_size_x:" + bmp_size_x + ",bmp_size_y:" + bmp_size_y + ",bmp:" + bmp + ":"
            )
        } else {
            super.drawGraphic(start_x, start_y, bmp_size_x, bmp_size_y, bmp)
        }
    }

    override fun drawGraphic2(
        start_x: Int,
        start_y: Int,
        bmp_size_x: Int,
        bmp_size_y: Int,
        bmp: Bitmap?
    ) {
        if (isDebug) {
            Log.e(
                "print..[drawGraphic2]",
                "start_x:" + start_x + ",start_y:" + start_y + ",bmp_size_x:" + bmp_size_x + ",bmp_size_y:" + bmp_size_y + ",bmp:" + bmp + ":"
            )
        } else {
            super.drawGraphic2(start_x, start_y, bmp_size_x, bmp_size_y, bmp)
        }
    }

    override fun drawLine(
        linewidth: Int,
        start_x: Int,
        start_y: Int,
        end_x: Int,
        end_y: Int,
        fullline: Boolean
    ) {
        // fullline is passed through untouched; what it means is left to CpclPrinter.
        if (isDebug) {
            Log.e(
                "print..[drawLine]",
                "lineWidth:" + linewidth + ",start_x:" + start_x + ",start_y:" + start_y + ",end_x:" + end_x + ",end_y:" + end_y + ",fullline:" + fullline
            )
        } else {
            super.drawLine(linewidth, start_x, start_y, end_x, end_y, fullline)
        }
    }

    override fun drawQrCode(
        start_x: Int,
        start_y: Int,
        text: String?,
        type: Int,
        ver: Int,
        lel: Int
    ) {
        if (isDebug) {
            Log.e(
                "print..[drawQrCode]",
                "start_x:" + start_x + ",start_y:" + start_y + ",text:" + text + ":,type:" + type + ",rotate:" + type + ",ver:" + ver + ",lel:" + lel
            )
        } else {
            super.drawQrCode(start_x, start_y, text, type, ver, lel)
        }
    }

    override fun drawText(
        x: Int,
        y: Int,
        text: String?,
        fontSize: Int,
        rotate: Int,
        bold: Int,
        flag1: Boolean,
        flag2: Boolean
    ) {
        // The log labels are Chinese for text content, left margin, top margin, font size and
        // bold; rotate and the two flags are left out of this line.
        if (isDebug) {
            Log.e(
                "print..[drawText]",
                "文本内容:[" + text + "]" + "....左边距:" + x + ",上边距:" + y + ",字体大小:" + fontSize + ",....." + ",是否加粗:" + bold
            )
        } else {
            // Newlines are removed, not turned into spaces, so "A\nB" is printed as "AB"; a null
            // text stays null.
            super.drawText(x, y, text?.replace("\n", ""), fontSize, rotate, bold, flag1, flag2)
        }
    }

    override fun print(horizontal: Int, skip: Int): String {
        if (isDebug) {
            Log.e("print..[print]", "horizontal:" + horizontal + ",skip:" + skip)
            // Callers get "print.." rather than the printer's response string, so any check on the
            // return value sees that marker in debug mode.
            return "print.."
        } else {
            return super.print(horizontal, skip)
        }
    }

    override fun drawText(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        text: String?,
        fontSize: Int,
        rotate: Int,
        bold: Int,
        flag1: Boolean,
        flag2: Boolean
    ) {
        if (isDebug) {
            Log.e(
                "print..[drawText rect]",
                "text:[" + text + "]" + "....左边距:" + x + ",上边距:" + y + ",width:" + width + ",height:" + height + ",字体大小:" + fontSize + ",....." + "rotate:" + rotate + ",是否加粗:" + bold
            )
        } else {
            // Removes newlines as the point-based drawText does; width, height and the other
            // arguments go to CpclPrinter unchanged.
            super.drawText(
                x,
                y,
                width,
                height,
                text?.replace("\n", ""),
                fontSize,
                rotate,
                bold,
                flag1,
                flag2
            )
        }
    }
}
