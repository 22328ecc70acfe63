/*
 * Presents a two-option delivery/pickup chooser inflated from a layout, where each side shows a
 * number label and a filter icon. The constructor inflates the layout and binds every child view,
 * so the views exist before any other call. initViewData then sets both labels and styles exactly
 * one side as selected. The chosen side is kept in isDelivery and can be read back with
 * getIsDelivery, and the labels with the text getters.
 */
package com.velmebex.widget.chooseview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velmebex.express.amazon.R

class SingleSelectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    lateinit var mDeliveryLinearLayout: LinearLayout
    lateinit var mPickupLinearLayout: LinearLayout

    private lateinit var mDeliveryText: TextView
    private lateinit var mPickupText: TextView

    lateinit var mDeliveryFilter: ImageView
    lateinit var mPickupFilter: ImageView

    /**
     * Stays true until initViewData is called; that method is the only place that changes it.
     */
    private var isDelivery: Boolean = true

    private fun getLayoutId(): Int {
        return R.layout.pickup_delivery_chooseview
    }

    init {
        initView(context, attrs)
    }

    private fun initView(  context: Context,  attrs: AttributeSet? ) {
        // Inflating with attachToRoot true makes the layout's children part of this view, which
        // the findViewById calls below rely on; binding before inflating would fail.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        mDeliveryLinearLayout = findViewById(R.id.delivery)
        mPickupLinearLayout = findViewById(R.id.pickup)
        mDeliveryText = findViewById(R.id.deliveryNumber)
        mPickupText =findViewById(R.id.pickupNumber)
        mDeliveryFilter =findViewById(R.id.deliveryFilter)
        mPickupFilter = findViewById(R.id.pickupFilter)
    }

    fun getDeliveryText():String{
        return mDeliveryText.text.toString()
    }
    fun getPickupText():String{
        return mPickupText.text.toString()
    }

    fun getIsDelivery(): Boolean {
        return isDelivery
    }

    /**
     * The flag, both labels and the styling are always updated together. For example,
     * isDelivery=false gives pickup the down icon and color_3130 text, while delivery gets
     * down_unchecked and color_999.
     */
    fun initViewData( deliveryText:String, pickupText:String, isDelivery:Boolean) {
        this.isDelivery = isDelivery
        this.mDeliveryText.text = deliveryText
        this.mPickupText.text = pickupText
        //选择delivery, pickup false
        if(isDelivery){
            mDeliveryFilter.setImageResource(R.drawable.down)
            mPickupFilter.setImageResource(R.drawable.down_unchecked)
            mPickupText.setTextColor(resources.getColor(R.color.color_999))
            mDeliveryText.setTextColor(resources.getColor(R.color.color_3130))

        }else{
            mPickupFilter.setImageResource(R.drawable.down)
            mDeliveryFilter.setImageResource(R.drawable.down_unchecked)
            mPickupText.setTextColor(resources.getColor(R.color.color_3130))
            mDeliveryText.setTextColor(resources.getColor(R.color.color_999))
        }
    }
}
