/*
 * Renders a MaterialReceipt into an off-screen view and replays that view's layout as printer draw
 * calls. getMaterialView fills, measures and lays out the view. printMaterial then sets the page
 * and walks the view tree, drawing each child at its position relative to the root, before
 * printing and disconnecting.
 */
package com.velmebex.express.amazon.print

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.children

import printer.IPrinter as Printer

import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.print.data.model.MaterialReceipt
import com.velmebex.express.amazon.print.view.MaterialReturnView

fun getMaterialView(context: Context, printReceipt: MaterialReceipt): ViewGroup {
    val view = MaterialReturnView(context).apply {
        updateView(printReceipt)
    }
    view.measure(
        View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY)
    )
    // Layout must follow measure; without it children keep left and top at zero, and every drawing
    // would land at the origin.
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    return view
}

fun printMaterial(iPrinter: Printer, printReceipt: MaterialReceipt) {
    // The order is fixed: page setup before drawing, then all draw calls from the walk, then one
    // print, then disconnect.
    iPrinter.pageSetup(576, 1440)

    val view = getMaterialView(ExpressApplication.instance(), printReceipt)

    recursionMaterial(view, iPrinter)
    iPrinter.print(0, 0)
    iPrinter.disconnect()
}

/**
 * Walks children depth first, adding each nested group's left and top to the offsets; a text at
 * left 10 inside a group at left 20 draws at x 30. Children of any other view type are skipped.
 */
private fun recursionMaterial(
    group: ViewGroup,
    iPrinter: Printer,
    offsetX: Int = 0,
    offsetY: Int = 0
) {
    group.children.forEach { view ->
        when (view) {
            is ViewGroup -> {
                recursionMaterial(
                    view,
                    iPrinter,
                    offsetX + view.left,
                    offsetY + view.top
                )
            }
            is TextView -> {

                val x0: Int = offsetX.plus(view.left)
                var y0: Int = offsetY.plus(view.top)
                // Hidden or gone text views produce no output.
                if (view.visibility == View.VISIBLE) {
                    when {
                        // A view tagged "line" becomes a horizontal line along its top edge,
                        // running from its left to its right.
                        view.getTag() == "line" -> {
                            iPrinter.drawLine(
                                1,
                                x0,
                                y0,
                                offsetX + view.right,
                                offsetY + view.top,
                                false
                            )
                        }
                        // A view tagged "qrcode" uses its text as QR content at the view's
                        // top-left instead of printing it.
                        view.tag == "qrcode" -> {
                            iPrinter.drawQrCode(x0, y0, view.getText().toString(), 0, 5, 10)
                        }
                        // Text with more than one line uses the overload that also takes the
                        // view's width and height; single-line text is placed by its top-left
                        // only.
                        view.lineCount > 1 -> {
                            iPrinter.drawText(
                                offsetX + view.left,
                                offsetY + view.top,
                                view.width,
                                view.height,
                                view.getText().toString(),
                                2, 0, 0,
                                false,
                                false
                            )
                        }
                        else -> {
                            iPrinter.drawText(
                                x0,
                                y0,
                                view.getText().toString(),
                                2, 0, 0,
                                false,
                                false
                            )
                        }
                    }
                }
            }
            is ImageView -> {
                // No image pixels are sent; each ImageView becomes a QR code with fixed content at
                // the image's top-left.
                iPrinter.drawQrCode(
                    offsetX + view.left, offsetY + view.top, "https://link.example/material", 0, 5, 0
                )
            }
        }
    }
}
