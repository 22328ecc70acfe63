/*
 * Prints parcel labels and receipts on a Bluetooth printer through one shared instance. Each print
 * method makes a new PrintPP_CPCL_SELF, connects it to the name and address held by
 * BluetoothPrinterManager, then passes it to a drawing routine. A method returns true only if
 * connect succeeded and drawing did not throw. On either failure it shows a message on the UI
 * thread and returns false.
 */
package com.velmebex.express.amazon.print

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import printer.IPrinter as Printer
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.print.data.model.MaterialReceipt
import com.velmebex.express.amazon.print.data.model.PrintInfo
import com.velmebex.express.amazon.print.data.model.PrintReceipt
import com.velmebex.express.amazon.util.AppConfig as BluetoothPrinterManager
import com.velmebex.express.amazon.R
import app.ui.toast.ToastUtils
import org.jetbrains.anko.runOnUiThread

class PrintUtils private constructor() {
    /**
     * One PrintType is reused for every print call.
     */
    private val printInstance = PrintType()
    /**
     * Both logos are decoded once, when the singleton is built, and the same bitmaps go to every
     * print call.
     */
    private val mContext: Context = ExpressApplication.instance()
    private val postBitmap: Bitmap = BitmapFactory.decodeResource(mContext.resources, R.drawable.post_logo)
    /**
     * An inSampleSize of 1 decodes the image at full size with no downsampling.
     */
    private val ttcBitmap: Bitmap = BitmapFactory.decodeResource(
        mContext.resources, R.drawable.ctt, BitmapFactory.Options()
            .apply { inSampleSize = 1 })

    companion object {
        const val CHOOSE_BLUE = 12321
        // The lazy delegate reads Holder.INSTANCE only on first access, so the PrintUtils and its
        // bitmaps are created then.
        val instance by lazy { Holder.INSTANCE }
        // The property instance already produces a JVM getter named getInstance, so this function
        // needs another JVM name to avoid a clash; Java sees it as instanceOf.
        @JvmName("instanceOf")
        fun getInstance() = instance
    }

    object Holder {
        val INSTANCE = PrintUtils()
    }


    /**
     * 打印出单页
     */
    suspend fun print(data: PrintInfo): Boolean {
        val printer: Printer = PrintPP_CPCL_SELF()
        val device = BluetoothPrinterManager
        val isConnect = printer.connect(device.name, device.address)
        if (isConnect) {
            try {
                printInstance.printOrder(
                    printer,
                    data,
                    mContext,
                    postBitmap,
                    ttcBitmap,
                    false,
                    data.speed_enabled
                )
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                printer.disconnect()
                // Toasts must be shown on the main thread, and this suspend function may run
                // elsewhere, so the message is posted through runOnUiThread.
                mContext.runOnUiThread {
                    Toast.makeText(
                        mContext,
                        mContext.resources.getString(R.string.hint_print_fail),
                        Toast.LENGTH_LONG
                    ).show()
                }
                return false
            }
        } else {
            mContext.runOnUiThread {
                Toast.makeText(
                    mContext,
                    mContext.resources.getString(R.string.print_link_fail),
                    Toast.LENGTH_LONG
                ).show()
            }
            // After a failed connect, updateBt overwrites the stored name and address before false
            // is returned.
            device.updateBt("", "")
            return false
        }
    }

    /**
     * Prints a pick-list receipt through printKAPickList; the finally block disconnects after both
     * success and failure.
     */
    suspend fun printKAReturn(printReceipt: PrintReceipt): Boolean {
        val printer: Printer = PrintPP_CPCL_SELF()
        val device = BluetoothPrinterManager
        if (printer.connect(device.name, device.address)) {
            try {
                printKAPickList(printer, printReceipt)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                printer.disconnect()
                mContext.runOnUiThread {
                    ToastUtils.dropToast(mContext, mContext.resources.getString(R.string.hint_print_fail))
                }
                return false
            } finally {
                printer.disconnect()
            }
        } else {
            mContext.runOnUiThread {
                ToastUtils.dropToast(mContext, mContext.resources.getString(R.string.print_link_fail))
            }
            device.updateBt("", "")
            return false
        }
    }

    /**
     * Uses the same connect, print and error path as printKAReturn, with printMaterial drawing a
     * MaterialReceipt.
     */
    suspend fun printMaterialReturn(printReceipt: MaterialReceipt): Boolean {
        val printer: Printer = PrintPP_CPCL_SELF()
        val device = BluetoothPrinterManager
        if (printer.connect(device.name, device.address)) {
            try {
                printMaterial(printer, printReceipt)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                printer.disconnect()
                mContext.runOnUiThread {
                    ToastUtils.dropToast(mContext, mContext.resources.getString(R.string.hint_print_fail))
                }
                return false
            } finally {
                printer.disconnect()
            }
        } else {
            mContext.runOnUiThread {
                ToastUtils.dropToast(mContext, mContext.resources.getString(R.string.print_link_fail))
            }
            device.updateBt("", "")
            return false
        }
    }
}
