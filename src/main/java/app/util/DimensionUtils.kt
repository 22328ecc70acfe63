/*
 * Extension properties that convert a number given in dp or sp into pixels, using the system
 * display metrics from Resources.getSystem() rather than an app or activity context. Each numeric
 * type has a dp and an sp variant that differ only in the TypedValue unit.
 */
@file:JvmName("DimensionUtils")

package app.util

import android.content.res.Resources
import android.util.TypedValue

val Int.dp: Int
    get() {
        // toInt truncates the fractional pixel value, so 1.dp at density 1.5 gives 1, not 2.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

val Int.sp: Int
    get() {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, this.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

val Float.dp: Float
    get() {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this,
            Resources.getSystem().displayMetrics
        )
    }

val Float.sp: Float
    get() {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, this,
            Resources.getSystem().displayMetrics
        )
    }

val Double.dp: Double
    get() {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
            Resources.getSystem().displayMetrics
        ).toDouble()
    }

val Double.sp: Double
    get() {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, this.toFloat(),
            Resources.getSystem().displayMetrics
        ).toDouble()
    }
