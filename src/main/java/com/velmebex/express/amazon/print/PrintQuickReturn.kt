/*
 * Prints a multi-page pick-list receipt by laying out views off screen and copying their contents
 * onto an IPrinter. printKAPickList picks a first-page template from the logged-in user's profile.
 * For NOT_HAVE_OTHER_FEE it also picks a fee template from the receipt amounts. It then counts the
 * pages and, for each one, builds a view with getReturnView or getPrintTaxView, hands it to
 * recursion to draw, and prints it. It pauses between pages and disconnects once at the end.
 * printKACodAct draws one COD-VAT row.
 */
package com.velmebex.express.amazon.print

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.children

import printer.IPrinter

import app.util2.MoneyFormatter

import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import com.velmebex.express.amazon.print.view.PrintReturnTitleView
import com.velmebex.express.amazon.print.view.PrintReturnView

const val FIRST_BEGAIN_POSITION = 300
const val FIRST_PAGESIZE = 10

/**
 * Builds the title view and lays it out at exactly 560 by 1440 so that recursion can read child
 * positions. The pick list passes returnType 1 with the first item slice, 2 with later item
 * slices, and 0 with only a fee template for the fee pages.
 */
fun getReturnView(
    context: Context,
    printReceipt: PrintReceipt,
    parcelList: List<Any>? = null,
    returnType: Int,
    firstPageTemplate: FirstPageTemplate? = null,
    secondPageTemplate: SecondPageTemplate? = null
): ViewGroup {
    val returnView = PrintReturnTitleView(context)
    returnView.updateView(
        printReceipt,
        parcelList,
        firstPageTemplate,
        secondPageTemplate,
        returnType
    )
    returnView.measure(
        View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY)
    )
    returnView.layout(
        0,
        0,
        returnView.measuredWidth,
        returnView.measuredHeight
    )
    return returnView
}

/**
 * isShowTotal is true on the last fee page. It is false on the freight page that comes before the
 * COD page in the HAVE_FREIGHT_AND_COD layout.
 */
fun getPrintTaxView(
    context: Context,
    printReceipt: PrintReceipt,
    template: SecondPageTemplate,
    isShowTotal: Boolean

): ViewGroup {
    val returnView = PrintReturnView(context)
    returnView.updateView(
        printReceipt,
        template,
        isShowTotal
    )
    returnView.measure(
        View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY)
    )
    returnView.layout(
        0,
        0,
        returnView.measuredWidth,
        returnView.measuredHeight
    )
    return returnView
}

/**
 * The label at x 240 and the formatted amount at x 430 share yPos and form one row. No pageSetup
 * or print happens here.
 */
fun printKACodAct(
    iPrinter: IPrinter,
    yPos: Int,
    codFee: Int
) {
    iPrinter.drawText(
        240,
        yPos,
        "COD-VAT 7%",
        2,
        0,
        0,
        false,
        false
    )

    iPrinter.drawText(
        430,
        yPos,
        "${MoneyFormatter.getMoneyText(codFee)}",
        2,
        0,
        0,
        false,
        false
    )
}

fun printKAPickList(
    iPrinter: IPrinter,
    printReceipt: PrintReceipt,
) {
    // allItems counts the detail rows plus the "-1" entry appended before paging, so 30 rows give
    // 31.
    val printData: ArrayList<Any> = arrayListOf<Any>()
    printData.addAll(printReceipt.cp_order_info_receipt_details)
    val allItems: Int = printData.size + 1
    val user = UserDataServiceFileImpl.getInstance().userInfo
    // cp_tag_num 3 or 4 selects SETTLEMENT_TERMINAL. A null user or profile, or any other tag,
    // gives NOT_HAVE_OTHER_FEE, which is the only template that can add fee pages.
    val firstPageTemp: FirstPageTemplate =
        if ((user != null && user.profile != null && user.profile.cp_tag_num == 3) || (user != null && user.profile != null && user.profile.cp_tag_num == 4)) {
            FirstPageTemplate.SETTLEMENT_TERMINAL
        } else {
            FirstPageTemplate.NOT_HAVE_OTHER_FEE
        }
    var secondPageTemplate: SecondPageTemplate? = null
    if (FirstPageTemplate.NOT_HAVE_OTHER_FEE == firstPageTemp) {
        // Traced cases. With no insure, freight insure, opd insure, material or COD poundage
        // amount, the result is null and no fee page is added. Insure or freight insure alone, or
        // a nonzero opd_insure_amount alone, gives HAVE_FREIGHT_OR_INSURE. Material or COD
        // poundage with zero insure and freight insure gives HAVE_COD_OR_MATERIAL. Insure or
        // freight insure together with material or COD poundage gives HAVE_FREIGHT_AND_COD.
        secondPageTemplate =
            if ((printReceipt.insure_amount == 0 && printReceipt.freight_insure_amount == 0 && printReceipt.opd_insure_amount == 0) || (printReceipt.material_amount != 0 || printReceipt.cod_poundage_amount != 0)) {
                if ((printReceipt.insure_amount == 0 && printReceipt.freight_insure_amount == 0) && (printReceipt.material_amount != 0 || printReceipt.cod_poundage_amount != 0)) {
                    SecondPageTemplate.HAVE_COD_OR_MATERIAL
                } else if ((printReceipt.insure_amount != 0 || printReceipt.freight_insure_amount != 0) && (printReceipt.material_amount != 0 || printReceipt.cod_poundage_amount != 0)) {
                    SecondPageTemplate.HAVE_FREIGHT_AND_COD
                } else {
                    null
                }
            } else {
                SecondPageTemplate.HAVE_FREIGHT_OR_INSURE
            }
    }

    // The first page holds FIRST_PAGESIZE items, every following page 15
    var normTotalPages = if (allItems <= FIRST_PAGESIZE) {
        1
    } else {
        (allItems - FIRST_PAGESIZE).let {
            1 + it / 15 + if (it % 15 == 0) {
                0
            } else {
                1
            }
        }
    }
    if (listOf(
            SecondPageTemplate.HAVE_FREIGHT_OR_INSURE,
            SecondPageTemplate.HAVE_COD_OR_MATERIAL
        ).contains(secondPageTemplate)
    ) {
        normTotalPages += 1
    }
    if (secondPageTemplate == SecondPageTemplate.HAVE_FREIGHT_AND_COD) {
        normTotalPages += 2
    }
    printData.add("-1")
    for (i in 0 until normTotalPages) {
        if (i == 0) {
            iPrinter.pageSetup(
                576,
                1440
            )
            val mainView: ViewGroup = getReturnView(
                ExpressApplication.instance(),
                printReceipt,
                printData.subList(
                    0,
                    if (allItems >= FIRST_PAGESIZE) {
                        FIRST_PAGESIZE
                    } else {
                        allItems
                    }
                ),
                1,
                firstPageTemp
            )
            mainView.recursion(iPrinter)
            iPrinter.print(0, 1);
        } else if (i < normTotalPages) {
            iPrinter.pageSetup(
                576,
                1440
            )
            // With 31 entries and HAVE_COD_OR_MATERIAL, indices 1 and 2 are item pages and index 3
            // lands here. The title view and the fee view are both drawn onto that one page before
            // print.
            if (i == normTotalPages - 1 && listOf(
                    SecondPageTemplate.HAVE_FREIGHT_OR_INSURE,
                    SecondPageTemplate.HAVE_COD_OR_MATERIAL
                ).contains(secondPageTemplate)
            ) {
                getReturnView(
                    ExpressApplication.instance(),
                    printReceipt,
                    returnType = 0,
                    secondPageTemplate = secondPageTemplate
                ).recursion(iPrinter)
                getPrintTaxView(
                    ExpressApplication.instance(),
                    printReceipt,
                    secondPageTemplate!!,
                    true
                ).recursion(iPrinter)
            } else if ((i == normTotalPages - 1 || i == normTotalPages - 2) && listOf(SecondPageTemplate.HAVE_FREIGHT_AND_COD).contains(
                    secondPageTemplate
                )
            ) {
                // Freight and insurance go on the second-to-last page without a total. COD and
                // material go on the last page, with the total.
                if (i == normTotalPages - 2) {
                    getReturnView(
                        ExpressApplication.instance(),
                        printReceipt,
                        returnType = 0,
                        secondPageTemplate = SecondPageTemplate.HAVE_FREIGHT_OR_INSURE
                    ).recursion(iPrinter)
                    getPrintTaxView(
                        ExpressApplication.instance(),
                        printReceipt,
                        SecondPageTemplate.HAVE_FREIGHT_OR_INSURE,
                        false
                    ).recursion(iPrinter)
                } else {
                    getReturnView(
                        ExpressApplication.instance(),
                        printReceipt,
                        returnType = 0,
                        secondPageTemplate = SecondPageTemplate.HAVE_COD_OR_MATERIAL
                    ).recursion(iPrinter)
                    getPrintTaxView(
                        ExpressApplication.instance(),
                        printReceipt,
                        SecondPageTemplate.HAVE_COD_OR_MATERIAL,
                        true
                    ).recursion(iPrinter)
                }
            } else {
                // Page i takes entries from 10 + (i − 1) × 15 up to 10 + i × 15, capped at
                // allItems. With 31 entries, page 1 takes 10 to 25 and page 2 takes 25 to 31, so
                // the last page also carries the appended "-1".
                getReturnView(
                    ExpressApplication.instance(),
                    printReceipt,
                    printData.subList(
                        FIRST_PAGESIZE + (i - 1) * 15,
                        if (FIRST_PAGESIZE + i * 15 >= allItems) {
                            allItems
                        } else {
                            FIRST_PAGESIZE + i * 15
                        }
                    ),
                    2,
                    secondPageTemplate = secondPageTemplate
                ).recursion(iPrinter)
            }
            iPrinter.print(0, 1);
        }
        Thread.sleep(2000)
    }
    iPrinter.disconnect()
}

// Walks the laid-out view tree and draws every visible TextView on the printer page
private fun ViewGroup.recursion(printer: IPrinter, offsetX: Int = 0, offsetY: Int = 0) {
    // The offsets add up each nested ViewGroup's left and top, turning child coordinates into page
    // coordinates. The root itself sits at 0,0 after the callers' layout.
    this.children.forEach {
        if (it is ViewGroup) {
            it.recursion(printer, offsetX + it.left, offsetY + it.top)
        } else if (it is TextView) {
            if (it.visibility == View.VISIBLE) {
                // The tag picks the drawing. "line" gives a horizontal line along the view's top
                // edge, from its left to its right. "qrcode" encodes the view's text as a QR code.
                // Anything else prints as text. Views that are neither ViewGroup nor TextView are
                // not drawn.
                if (it.tag == "line") {
                    val totalWidth = offsetX + it.right
                    printer.drawLine(
                        1,
                        offsetX + it.left,
                        offsetY + it.top,
                        totalWidth,
                        offsetY + it.top,
                        false
                    )
                } else if (it.tag == "qrcode") {
                    printer.drawQrCode(
                        offsetX + it.left,
                        offsetY + it.top,
                        it.text.toString(),
                        0,
                        5,
                        10
                    )
                } else {
                    // Multi-line text gets the view's width and height as a box to wrap within.
                    // Single-line text is drawn from its top-left alone.
                    if (it.lineCount > 1) {
                        printer.drawText(
                            offsetX + it.left,
                            offsetY + it.top,
                            it.width,
                            it.height,
                            it.text.toString(),
                            2, 0, 0, false, false
                        )
                    } else {
                        printer.drawText(
                            offsetX + it.left,
                            offsetY + it.top,
                            it.text.toString(),
                            2, 0, 0, false, false
                        )

                    }
                }
            }
        }
    }
}
