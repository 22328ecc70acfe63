/*
 * Builds and immediately shows a bottom sheet that breaks an order's cost into lines, all read
 * from one ConfirmOrder. The constructor does all the work: it inflates the layout, looks up each
 * amount view, hides zero-valued service rows when asked, fills every amount through
 * MoneyFormatter.getMoneyText, and then decides the upcountry and coupon rows. The overridden
 * show() pins the window to the bottom at full width, and the back button's only action is to
 * dismiss. A null context fails at once on the non-null assertion.
 */
package com.velmebex.express.amazon.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.util2.MoneyFormatter
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.prefill.data.model.ConfirmOrder
import extension.clickWithTrigger

/**
 * hideService only affects the optional rows; when it is false every row keeps the visibility the
 * layout gives it, so zero amounts are still shown.
 */
class CostDialog(
        context: Activity?,
        confirmOrder: ConfirmOrder,
        hideService: Boolean = false,
        themeResId: Int = R.style.bootom_dialog
) : Dialog(context!!, themeResId) {

	// UI组件
	private lateinit var backButton: TextView
	private lateinit var freightView: TextView
	private lateinit var codCostView: TextView
	private lateinit var parcelAmountView: TextView
	private lateinit var insureAmountView: TextView
	private lateinit var totalCostView: TextView
	private lateinit var upcountryGroup: Group
	private lateinit var upcountryView: TextView
	private lateinit var speedAmountView: TextView
	private lateinit var materialAmountView: TextView
	private lateinit var preferentialDeductionGroup: Group
	private lateinit var preferentialDeductionView: TextView
	private lateinit var optAmountView: TextView


	init {
		val view = LayoutInflater.from(context).inflate(R.layout.dialog_cost_layout, null)
		
		backButton = view.findViewById(R.id._back)
		freightView = view.findViewById(R.id._freight)
		codCostView = view.findViewById(R.id._cod_cost)
		parcelAmountView = view.findViewById(R.id._parcel_amount)
		insureAmountView = view.findViewById(R.id._insure_amount)
		totalCostView = view.findViewById(R.id._total_cost)
		upcountryView = view.findViewById(R.id._upcountry)
		upcountryGroup = view.findViewById(R.id._group_upcountry)
		speedAmountView = view.findViewById(R.id._speed_amount)
		materialAmountView = view.findViewById(R.id._material_amount)
		preferentialDeductionGroup = view.findViewById(R.id._group_preferential_deduction)
		preferentialDeductionView = view.findViewById(R.id._preferential_deduction)
		optAmountView = view.findViewById(R.id._opt_amount)

		// 附加服务不显示
		if (hideService) {
			// Each optional row is hidden when its amount is zero or negative, and its text is
			// still set below even if the row is hidden.
			if (confirmOrder.cod_poundage_amount <= 0) {
				(view.findViewById<Group>(R.id._group_cod)).visibility = View.GONE
			}
			if (confirmOrder.insure_amount <= 0) {
				(view.findViewById<Group>(R.id._group_parcel)).visibility = View.GONE
			}
			if (confirmOrder.freight_insure_amount <= 0) {
				(view.findViewById<Group>(R.id._group_insure)).visibility = View.GONE
			}
			if(confirmOrder.speed_amount <= 0){
				(view.findViewById<Group>(R.id._group_speed)).visibility = View.GONE
			}
			if(confirmOrder.material_amount <= 0){
				(view.findViewById<Group>(R.id._group_material)).visibility = View.GONE
			}
			if(confirmOrder.opd_insure_amount <= 0){
				(view.findViewById<Group>(R.id._group_opt)).visibility = View.GONE
			}

			if (confirmOrder.vat_cod_poundage_amount <= 0) {
				(view.findViewById<Group>(R.id._cod_vat)).visibility = View.GONE
			}

			// Deductions are hidden only at exactly zero, so a negative deduction stays visible,
			// unlike the other rows that use <= 0.
			if (confirmOrder.deductions_amount == 0L) {
				(view.findViewById<Group>(R.id._deductions_amount_group)).visibility = View.GONE
			}
		}
		
		// Freight shows the sum of two fields: parcel_amount 1000 and happy_return_amount 200 are
		// formatted as one value of 1200.
		freightView.text = MoneyFormatter.getMoneyText(confirmOrder.parcel_amount + confirmOrder.happy_return_amount)
		codCostView.text = MoneyFormatter.getMoneyText(confirmOrder.cod_poundage_amount)
		// The _parcel_amount view shows insure_amount and the _insure_amount view shows
		// freight_insure_amount; the hide checks above use the same pairing with _group_parcel and
		// _group_insure.
		parcelAmountView.text = MoneyFormatter.getMoneyText(confirmOrder.insure_amount)
		insureAmountView.text = MoneyFormatter.getMoneyText(confirmOrder.freight_insure_amount)
		speedAmountView.text = MoneyFormatter.getMoneyText(confirmOrder.speed_amount)
		materialAmountView.text = MoneyFormatter.getMoneyText(confirmOrder.material_amount)
		optAmountView.text = MoneyFormatter.getMoneyText(confirmOrder.opd_insure_amount)

		(view.findViewById<TextView>(R.id._cod_vat_amount)).text = MoneyFormatter.getMoneyText(confirmOrder.vat_cod_poundage_amount)
		(view.findViewById<TextView>(R.id._deductions_amount)).text = (if (confirmOrder.deductions_amount != 0L) "" else "-") + MoneyFormatter.getMoneyText(confirmOrder.deductions_amount)

		// The total is taken as given from total_amount; it is not summed from the lines above.
		totalCostView.text = MoneyFormatter.getMoneyText(confirmOrder.total_amount)
		
		// 加送货上门标识
		if (confirmOrder.upcountry && confirmOrder.upcountry_amount > 0) {
			upcountryGroup.visibility = View.VISIBLE
			
			// Reached only when upcountry is true and upcountry_amount is positive. Categories 0
			// and 1 show the amount alone; any other value also replaces the row's label with the
			// include_travel_area_fee string, and the amount shown is the same in both branches.
			val category = confirmOrder.region_surcharge_category
			if (category == 0 || category == 1) {
				upcountryView.text = MoneyFormatter.getMoneyText(confirmOrder.upcountry_amount)
			} else {
				// 其他区域类型额外显示说明文本
				(view.findViewById<TextView>(R.id._upcountry_txt)).text = context!!.getString(R.string.include_travel_area_fee)
				upcountryView.text = MoneyFormatter.getMoneyText(confirmOrder.upcountry_amount)
			}
		} else {
			upcountryGroup.visibility = View.GONE
		}
		
		// 优惠券抵扣金额
		preferentialDeductionGroup.visibility = View.VISIBLE
		// The coupon row is always made visible; a positive amount gets a minus prefix, while zero
		// or a negative amount shows the fixed text "-0.00".
		preferentialDeductionView.text = if (confirmOrder.coupon_amount > 0) {
			"-" + MoneyFormatter.getMoneyText(confirmOrder.coupon_amount)
		} else {
			"-0.00"
		}
		
		setupClickListeners()
		// This calls the override below, so bottom gravity and full width are applied as the
		// dialog first appears; the content view is set right after.
		show()
		setContentView(view)
		// Tapping outside dismisses it, unlike the other dialogs in this package.
		setCanceledOnTouchOutside(true)
	}

	private fun setupClickListeners() {
		backButton.clickWithTrigger {
			dismiss()
		}
	}
	
	/**
	 * Window attributes are changed after super.show() and written back as a whole; zero decor
	 * padding lets the content reach the screen edges.
	 */
	override fun show() {
		super.show()
		val window = window
		val lp = window?.attributes
		lp?.gravity = Gravity.BOTTOM
		lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
		lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
		window?.decorView?.setPadding(0, 0, 0, 0)
		window?.attributes = lp
	}
}
