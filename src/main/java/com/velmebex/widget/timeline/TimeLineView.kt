/*
 * Draws one segment of a vertical timeline: a connector line down the horizontal center,
 * optionally broken by a hollow ring, a check-mark bitmap or an icon bitmap, in gray or the
 * primary color. The caller picks the segment shape with setTimeViewType, which stores a ViewType
 * and invalidates, and onDraw then switches on it. Both bitmaps are decoded once during
 * construction. A single Paint is reused, and each branch sets its color and width before drawing.
 */
package com.velmebex.widget.timeline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.velmebex.express.amazon.R

class TimeLineView : View {

    /**
     * Check-mark image drawn by the two TOP_CHECKED variants; loadBitmaps assigns it during
     * construction, so it is set before any draw.
     */
    private lateinit var mCheckedBitmap: Bitmap
    /**
     * Icon drawn by the four ICON_* variants, scaled into a square two paddings wide.
     */
    private lateinit var mBitmap: Bitmap
    private val paint = Paint()
    /**
     * Segment shape used by the next draw; it is TOP_CIRCLE until setTimeViewType is called.
     */
    private var viewType: ViewType = ViewType.TOP_CIRCLE

    /**
     * Each constant selects one onDraw branch: CIRCLE variants draw a ring, CHECKED variants the
     * check bitmap, ICON variants the icon bitmap, and LINE variants only a full-height line.
     */
    enum class ViewType {
        TOP_CIRCLE,

        BOTTOM_CIRCLE,

        BOTTOM_CIRCLE_GRAY,

        LINE_GRAY,

        LINE,

        ICON_TOP,

        ICON_MIDDLE_TOP,

        ICON_MIDDLE,

        ICON_BOTTOM,

        TOP_CHECKED,

        TOP_CHECKED_MIDDLE,

        TOP_CIRCLE_MARGIN
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadBitmaps()
    }

    /**
     * Called from the constructor so that both lateinit fields are assigned before onDraw can read
     * them.
     */
    private fun loadBitmaps() {
        mBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_car_run)
        mCheckedBitmap = BitmapFactory.decodeResource(resources, R.drawable.green_checked)
    }

    /**
     * Every length derives from padding: the ring radius is padding / 3 and the bitmaps fill a
     * 2*padding square, so changing that dimension rescales the whole segment. Lines end at
     * measuredHeight, and centerX is half the view width.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = measuredWidth.toFloat()
        val height = measuredHeight.toFloat()
        val centerX = this.width / 2f
        val centerY = this.height / 2f
        val strokeWidth = resources.getDimension(R.dimen.dp_1)
        val padding = resources.getDimension(R.dimen.view_margin_padding_10)
        // Example: with padding 30px the radius is 10px, so TOP_CIRCLE centers its ring at
        // paddingTop + 60 and starts its lower line at paddingTop + 70, the ring's bottom edge.
        val radius = padding / 3f
        val gray = resources.getColor(R.color.color_FFBCBCBC)
        val primary = resources.getColor(R.color.colorPrimary)
        // drawLine ignores Paint.Style, so the STROKE/FILL switches below matter only for
        // drawCircle, where STROKE yields a hollow ring.
        when (viewType) {
            ViewType.TOP_CIRCLE -> {
                // 中间圆圈，下面灰线
                paint.color = gray

                // 圆点
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = strokeWidth
                canvas.drawCircle(centerX, paddingTop.toFloat() + padding * 2, radius, paint)

                // 灰线
                paint.style = Paint.Style.FILL
                canvas.drawLine(
                        centerX, paddingTop.toFloat() + padding * 2 + radius,
                        centerX, height, paint
                )
            }
            ViewType.TOP_CIRCLE_MARGIN -> {
                // 上面灰线，中间圆圈，下面灰线
                paint.color = gray

                paint.style = Paint.Style.FILL
                paint.strokeWidth = strokeWidth
                // The upper line stops at the ring's top edge (center minus radius) and the lower
                // one restarts at its bottom edge, so no line crosses the inside of the ring.
                canvas.drawLine(
                        centerX, 0f,
                        centerX, paddingTop.toFloat() + padding * 2 - radius, paint
                )

                // 灰圈
                paint.style = Paint.Style.STROKE
                canvas.drawCircle(centerX, paddingTop.toFloat() + padding * 2, radius, paint)

                // 灰线
                paint.style = Paint.Style.FILL
                canvas.drawLine(
                        centerX, paddingTop.toFloat() + padding * 2 + radius,
                        centerX, height, paint
                )
            }

            ViewType.TOP_CHECKED -> {
                // 中间对号，下面灰线
                paint.color = gray

                paint.style = Paint.Style.FILL
                paint.strokeWidth = strokeWidth
                // The check image is stretched into a 2*padding square from paddingTop + padding
                // to paddingTop + 3*padding; the gray line below starts at that bottom edge.
                canvas.drawBitmap(
                    mCheckedBitmap,
                    null,
                    RectF(
                            centerX - padding,
                            ((paddingTop.toFloat() + padding)),
                            centerX + padding,
                            ((paddingTop.toFloat() + padding) + padding * 2)
                    ), null
                )

                // 灰线
                canvas.drawLine(
                    centerX, paddingTop.toFloat() + padding * 3,
                        centerX, height, paint
                )
            }
            ViewType.TOP_CHECKED_MIDDLE -> {
                // 上面灰线，中间对号，下面灰线
                paint.color = gray

                // 灰线
                paint.style = Paint.Style.FILL
                paint.strokeWidth = strokeWidth
                // This upper line ends exactly where the check image begins, at paddingTop +
                // padding.
                canvas.drawLine(
                    centerX, 0f,
                        centerX, paddingTop.toFloat() + padding, paint
                )


                // 绿对
                canvas.drawBitmap(
                    mCheckedBitmap,
                    null,
                    RectF(
                            centerX - padding,
                            ((paddingTop.toFloat() + padding)),
                            centerX + padding,
                            ((paddingTop.toFloat() + padding) + padding * 2)
                    ), null
                )

                // 灰线
                canvas.drawLine(
                    centerX, paddingTop.toFloat() + padding * 3,
                        centerX, height, paint
                )
            }

            ViewType.BOTTOM_CIRCLE -> {
                // 上面主色线, 中间主色圈
                paint.color = primary

                // 主色圈
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = strokeWidth
                // Unlike TOP_CIRCLE, the ring center is shifted down by radius, so its top edge
                // lands at paddingTop + 2*padding, where the primary line ends; with padding 30px
                // the ring spans paddingTop + 60 to paddingTop + 80.
                canvas.drawCircle(centerX, paddingTop.toFloat() + padding * 2 + radius, radius, paint)

                // 主色线
                paint.style = Paint.Style.FILL
                canvas.drawLine(
                        centerX, 0f,
                        centerX, paddingTop.toFloat() + padding * 2, paint
                )
            }
            ViewType.BOTTOM_CIRCLE_GRAY -> {
                // 上面灰线， 中间灰点， 下面无线
                paint.color = gray

                // 灰线
                paint.style = Paint.Style.FILL
                paint.strokeWidth = strokeWidth
                // The gray line stops at the ring's top edge and nothing is drawn below it, ending
                // the timeline in gray.
                canvas.drawLine(
                        centerX, 0f,
                        centerX, paddingTop.toFloat() + padding * 2 - radius, paint
                )

                // 灰点
                paint.style = Paint.Style.STROKE
                canvas.drawCircle(centerX, paddingTop.toFloat() + padding * 2, radius, paint)

                // 无线
            }
            // Plain full-height connector for rows between markers; only the color differs from
            // LINE_GRAY.
            ViewType.LINE -> {
                // 上面主色线， 下面主色线， 中间无点
                paint.color = primary

                paint.strokeWidth = strokeWidth
                paint.style = Paint.Style.FILL

                canvas.drawLine(
                        centerX, 0f,
                        centerX, height, paint
                )
            }
            ViewType.LINE_GRAY -> {
                // 上面灰线， 下面灰线， 中间无点
                paint.color = gray

                paint.strokeWidth = strokeWidth
                paint.style = Paint.Style.FILL

                canvas.drawLine(
                        centerX, 0f,
                        centerX, height, paint
                )
            }
            // The icon occupies paddingTop + padding to paddingTop + 3*padding, and a primary line
            // runs from its bottom edge to the view bottom; nothing is drawn above the icon.
            ViewType.ICON_TOP -> {
                // 上面icon， 下面主色线
                canvas.drawBitmap(mBitmap, null, RectF(
                        (centerX - padding),
                        (paddingTop.toFloat() + padding),
                        (centerX + padding),
                        (paddingTop.toFloat() + padding + padding * 2)
                ), null)
                paint.color = gray

                paint.strokeWidth = strokeWidth
                paint.style = Paint.Style.FILL

                paint.color = primary
                // 主色线
                canvas.drawLine(
                        centerX, paddingTop.toFloat() + padding + padding * 2,
                        centerX, height, paint
                )
            }
            // This variant ignores paddingTop: gray runs from 0 to padding, the icon fills padding
            // to 3*padding, and primary continues below, so with padding 30px the icon sits at 30
            // to 90.
            ViewType.ICON_MIDDLE_TOP -> {
                // 上面灰线， 下面主色线， 中间icon
                paint.color = gray

                paint.strokeWidth = strokeWidth
                paint.style = Paint.Style.FILL

                // 灰线
                canvas.drawLine(
                        centerX, 0f,
                        centerX, padding, paint
                )

                // icon
                canvas.drawBitmap(mBitmap, null, RectF(
                        (centerX - padding),
                        (padding),
                        (centerX + padding),
                        ((padding + padding * 2))
                ), null)
                paint.color = primary

                // 主色线
                canvas.drawLine(
                        centerX, padding + padding * 2,
                        centerX, height, paint
                )
            }
            // Centered vertically: the icon spans centerY ± padding, with gray above and primary
            // below, so the layout follows the view's height rather than paddingTop.
            ViewType.ICON_MIDDLE -> {
                // 上面灰线， 下面主色线， 中间icon
                paint.color = gray

                paint.strokeWidth = strokeWidth
                paint.style = Paint.Style.FILL

                // 灰线
                canvas.drawLine(
                        centerX, 0f,
                        centerX, centerY - padding, paint
                )

                // icon
                canvas.drawBitmap(mBitmap, null, RectF(
                        (centerX - padding),
                        centerY - padding,
                        (centerX + padding),
                        (centerY + padding)
                ), null)
                paint.color = primary

                // 主色线
                canvas.drawLine(
                        centerX, centerY + padding,
                        centerX, height, paint
                )
            }
            // Final icon segment: a gray line down to the icon's top at paddingTop + padding, then
            // the icon, and nothing after.
            ViewType.ICON_BOTTOM -> {
                // 上面灰线， 下面无线， 中间icon
                paint.strokeWidth = strokeWidth
                paint.style = Paint.Style.FILL

                paint.color = gray
                // 灰线
                canvas.drawLine(
                        centerX, 0f,
                        centerX, paddingTop.toFloat() + padding, paint
                )
                // icon
                canvas.drawBitmap(mBitmap, null, RectF(
                        (centerX - padding),
                        (paddingTop.toFloat() + padding),
                        (centerX + padding),
                        ((paddingTop.toFloat() + padding * 3))
                ), null)

                // 无线
            }
        }
    }

    /**
     * Stores the shape and calls invalidate so that onDraw runs again with it; like other View
     * mutations it belongs on the UI thread.
     */
    fun setTimeViewType(type: ViewType) {
        this.viewType = type
        invalidate()
    }
}
