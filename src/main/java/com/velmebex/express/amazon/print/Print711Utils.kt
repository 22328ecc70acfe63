/*
 * Renders 711 paper and pay-code layouts into fixed-size off-screen views and sends a bitmap to a
 * TSC label printer at a given address. One shared instance is created lazily through Holder. The
 * view builders only fill, measure and lay out their views. printPayPic takes a bitmap that has
 * already been drawn.
 */
package com.velmebex.express.amazon.print

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.example.tscdll.TSCActivity
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.print.data.model.PrintInfo
import com.velmebex.express.amazon.print.view.Paper711View
import com.velmebex.express.amazon.print.view.PayCode711View

import com.velmebex.express.amazon.R

import app.ui.toast.ToastUtils

class Print711Utils private constructor() {
    private val mContext: Context = ExpressApplication.instance()
    companion object {
        const val CHOOSE_BLUE = 12321
        // Holder defers creating the instance until first use; getInstance returns that same
        // object and is visible to Java as instanceOf.
        val instance: Print711Utils by lazy { Holder.INSTANCE }
        @JvmName("instanceOf")
        fun getInstance() = instance
    }

    object Holder {
        val INSTANCE = Print711Utils()
    }

    fun getPaperView(context: Context,info: PrintInfo): ViewGroup {
        val view = Paper711View(context).apply {
            updateView(info)
        }

        // 开始根据父View 及自身传递进来的参数，测量子View的宽高
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1175, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )

        // 测量完成后，根据子View测量的宽高，对子View再一次定位
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    fun getPayCodeView(context: Context,orderNum: Int,payCode:String): ViewGroup {
        val view = PayCode711View(context).apply {
            updateView(orderNum,payCode)
        }
        // 开始根据父View 及自身传递进来的参数，测量子View的宽高
        view.measure(
            View.MeasureSpec.makeMeasureSpec(750, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(340, View.MeasureSpec.EXACTLY)
        )

        // 测量完成后，根据子View测量的宽高，对子View再一次定位
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    /**
     * Prints one label holding the bitmap, with the setup size taken as one-eighth of its pixel
     * size; integer division truncates, so an 805 by 480 bitmap gives 100 and 60.
     */
    fun printPayPic(bitmap: Bitmap, address: String, callback: () -> Unit) {
        val tsc = TSCActivity()
        tsc.openport(address)
        // Records whether the normal path already closed the port, so finally closes it only when
        // an exception came first.
        var portClosed = false
        Log.e("--------------okhttp", "${bitmap.width}----${bitmap.height}")
        try {
            tsc.run {
                clearbuffer()
                setup(bitmap.width/8,bitmap.height/8, 4, 10, 0, 0, 0)
                sendbitmap(0, 0, bitmap)
                printlabel(1, 1)
                closeport(0)
                portClosed = true
                status()
            }
        } catch (e: NullPointerException) {
            ExpressApplication.instance().topActivity?.let {
                ToastUtils.dropToast(it , it.getString(R.string.print_link_fail))
            }
        } catch (e: Exception) {
            ExpressApplication.instance().topActivity?.let {
                ToastUtils.dropToast(it , it.getString(R.string.print_link_fail))
            }
        } finally {
            // The callback runs on success and on failure alike, after the port is closed.
            if (!portClosed) runCatching { tsc.closeport(0) }
            callback.invoke()
        }

    }
}
