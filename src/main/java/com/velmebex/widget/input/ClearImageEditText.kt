/*
 * An edit text with an optional left icon, a right-side clear icon and a custom underline.
 * Attributes are read once in init, and only when an AttributeSet is supplied. Focus changes and
 * text changes both go through updateState, which swaps the compound drawables and picks the line
 * color. onDraw then paints the underline in that color. Lifting a finger over the right icon
 * empties the field and calls the clear listener.
 */
package com.velmebex.widget.input

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.velmebex.express.amazon.R
import app.util.dp

class ClearImageEditText : AppCompatEditText {
    /**
     * 左边图标
     */
    private var leftDrawable: Drawable? = null

    /**
     * 删除按钮
     */
    private var deleteDrawable: Drawable? = null
    /**
     * 删除按钮ID
     */
    private var deleteIconResId: Int = 0
    /**
     * 自定义光标ID
     */
    private var cursorResId: Int = 0
    /**
     * 自定义暂存
     */
    private var spareInt: Int = 0
    private var spareInt2: Int = 0

    /**
     * 是否绘制分割线
     */
    private var drawLine: Boolean = true
    /**
     * 分割线画笔
     */
    private var linePaint: Paint? = null
    /**
     * 获取编辑框焦点时分割线颜色
     */
    private var clickLineColor: Int = 0
    /**
     * 未获取编辑框焦点时分割线颜色
     */
    private var unclickLineColor: Int = 0
    /**
     * 当前分割线颜色
     */
    private var currentLineColor: Int = 0
    /**
     * 分割线位置偏移量
     */
    private var linePosition: Int = 0

    /**
     * Called after a tap on the clear icon empties the text; it stays null until
     * setOnClearTextListener is called.
     */
    private var clearTextListener: Action<Unit>? = null

    // 代码创建时不读取自定义属性
    constructor(context: Context) : super(context)

    /**
     * Only the XML constructors run init. A view created from code keeps deleteDrawable and
     * linePaint null, so it shows no clear icon and draws no line even though drawLine is true.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }


    @SuppressLint("PrivateApi")
    fun init(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SuperEditText)

        leftDrawable = array.getDrawable(R.styleable.SuperEditText_ic_left_drawable)
        if (leftDrawable != null) {
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null)
            compoundDrawablePadding = 8.dp
        } else {
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }

        //删除按钮资源
        deleteIconResId = array.getResourceId(R.styleable.SuperEditText_ic_delete, R.drawable.delete)
        deleteDrawable = resources.getDrawable(deleteIconResId)
        // Bounds must be set here because updateState uses setCompoundDrawables, which draws each
        // drawable with its existing bounds instead of its intrinsic size.
        deleteDrawable!!.setBounds(0, 0, deleteDrawable!!.intrinsicWidth, deleteDrawable!!.intrinsicHeight)

        //光标ID
        cursorResId = array.getResourceId(R.styleable.SuperEditText_cursor, R.drawable.cursor)
        // 通过反射设置光标
        try {
            // Writes the cursor resource into a private TextView field by reflection; if that
            // throws, the trace is printed and the default cursor stays.
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f.set(this, cursorResId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        drawLine = array.getBoolean(R.styleable.SuperEditText_drawLine, true)
        if (drawLine) {
            linePaint = Paint()
            linePaint!!.strokeWidth = 2f
            val defaultClickColor = context.resources.getColor(R.color.color_c5c5)
            val defaultUnclickColor = context.resources.getColor(R.color.color_9b9b)
            clickLineColor = array.getColor(R.styleable.SuperEditText_lineColor_click, defaultClickColor)
            unclickLineColor = array.getColor(R.styleable.SuperEditText_lineColor_unclick, defaultUnclickColor)
            currentLineColor = unclickLineColor
            linePaint!!.color = currentLineColor
            // The underline is drawn this many pixels above the bottom edge; with a measured
            // height of 120 and the default of 1, it sits at y = 119.
            linePosition = array.getInteger(R.styleable.SuperEditText_linePosition, 1)
            // Removing the background drops the platform's own underline, so only the custom line
            // is drawn.
            background = null
        }
    }

    fun updateState(showDelete: Boolean, focused: Boolean) {
        // After deleteHide has nulled deleteDrawable, this passes null for the right icon even
        // when showDelete is true, so the clear icon stays hidden from then on.
        setCompoundDrawables(leftDrawable, null, if (showDelete) deleteDrawable else null, null)
        currentLineColor = if (focused) clickLineColor else unclickLineColor
        // The new color is used only when onDraw next runs, so the view is redrawn here.
        invalidate()
    }

    fun deleteHide() {
        deleteDrawable = null
        setCompoundDrawables(leftDrawable, null, null, null)
        invalidate()
    }

    // 绘制分割线
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawLine && linePaint != null) {
            linePaint!!.color = currentLineColor
            // The end x adds scrollX so the line still reaches the right edge after the text has
            // scrolled sideways.
            canvas.drawLine(
                    0f,
                    (measuredHeight - linePosition).toFloat(),
                    (measuredWidth + scrollX).toFloat(),
                    (measuredHeight - linePosition).toFloat(),
                    linePaint!!
            )
        }
    }

    // 焦点改变时更新删除按钮和分割线颜色
    override fun onFocusChanged(focused: Boolean, direction: Int, previous: Rect?) {
        super.onFocusChanged(focused, direction, previous)
        // Losing focus hides the clear icon and restores the unfocused line color; gaining focus
        // shows the icon only if text is present.
        updateState(focused && length() > 0, focused)
    }

    override fun onTextChanged(
        text: CharSequence,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateState(hasFocus() && text.isNotEmpty(), hasFocus())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // 右侧删除按钮存在且抬起位置落在按钮范围内时，清空输入框
                if (compoundDrawables[2] != null && event.x <= width - paddingRight + 4.dp) {
                    if (event.x >= width - paddingRight - compoundDrawables[2].intrinsicWidth - 4.dp) {
                        // Emptying the text triggers onTextChanged, which hides the clear icon
                        // again.
                        setText("")
                        clearTextListener?.invoke()
                    }
                }
            }
        }
        // The event is still passed to the superclass, so normal cursor and focus handling runs
        // even after a clear.
        return super.onTouchEvent(event)
    }

    /**
     * Replaces any listener set before.
     */
    fun setOnClearTextListener(listener: Action<Unit>) {
        clearTextListener = listener
    }
}
