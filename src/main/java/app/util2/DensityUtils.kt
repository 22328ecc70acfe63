package app.util2

import android.content.Context
import android.util.TypedValue

object DensityUtils {

    /**
     * The 0.5 is added but never truncated. 10dp at density 2 gives 20.5, not 20.
     */
    fun dip2px(context: Context, dpValue: Float): Float {
        val scale = (context.resources.displayMetrics.density)
        return dpValue * scale + 0.5f
    }

    /**
     * dp 转 px
     *
     * @param context 上下文
     * @param dpVal
     * @return float 类型像素值
     */
    fun dp2px(context: Context, dpVal: Float): Float {
        // Exact dp times density, with no rounding.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, context.resources.displayMetrics
        )
    }

    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before toInt rounds non-negative values to nearest. 25px at density 2 gives
        // 13.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * px 转 dp
     *
     * @param context 上下文
     * @param pxVal
     * @return float 类型 dp 值
     */
    fun px2dp(context: Context, pxVal: Float): Float {
        val scale = context.resources.displayMetrics.density
        return pxVal / scale
    }

    /**
     * px 转 sp
     *
     * @param context 上下文
     * @param pxVal
     * @return float 类型 sp 值
     */
    fun px2sp(context: Context, pxVal: Float): Float {
        // scaledDensity includes the user's font scale, so the result changes with that setting.
        return pxVal / context.resources.displayMetrics.scaledDensity
    }

    /**
     * sp 转 px
     *
     * @param context 上下文
     * @param spVal
     * @return int 类型像素值
     */
    fun sp2px(context: Context, spVal: Float): Int {
        // toInt truncates. 14sp at scaledDensity 2.625 is 36.75, giving 36.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            spVal, context.resources.displayMetrics
        ).toInt()
    }
}
