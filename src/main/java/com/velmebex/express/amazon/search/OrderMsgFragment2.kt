/*
 * Displays the details of one parcel route. newInstance stores the ParcelRouteList as a
 * serializable argument, and onViewPrepared reads it back and passes it to bindRoute. bindRoute
 * fills the receiver and sender contact blocks, the size and service lines, and the fee fields.
 * Most fee fields show MoneyFormatter text only when the amount is above zero, and "--" otherwise.
 * If the argument is absent or is not a ParcelRouteList, route stays null and bindRoute writes
 * nothing beyond the label set in onViewPrepared.
 */
package com.velmebex.express.amazon.search

import android.os.Bundle
import android.view.View
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.history.data.model.ParcelRouteList
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.android.synthetic.main.fragment_order_msg_layout.*
import app.util2.MoneyFormatter

@AndroidEntryPoint
class OrderMsgFragment2 : HiltParcelMsgFragmentBase() {

    companion object {
        const val ROUTE_LIST_KEY = "ParcelRouteList"
        /**
         * Use this factory instead of the constructor, because onViewPrepared only gets a route
         * from the ROUTE_LIST_KEY argument.
         */
        fun newInstance(route: ParcelRouteList): OrderMsgFragment2 {
            val args = Bundle()
            args.putSerializable(ROUTE_LIST_KEY, route)
            return OrderMsgFragment2().apply {
                arguments = args
            }
        }
    }

    /**
     * Set in each onViewPrepared from the arguments; null when nothing usable was passed.
     */
    private var route: ParcelRouteList? = null


    override fun getLayoutRes(): Int = R.layout.fragment_order_msg_layout

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        _order_no_txt.text = resources.getString(R.string.transport_no)
        _layout_om_bottom.visibility = View.GONE
        arguments?.apply {
            this.getSerializable(ROUTE_LIST_KEY).also {
                // A missing key and a value of another type both fail this check and leave route
                // null.
                if (it is ParcelRouteList) {
                    this@OrderMsgFragment2.route = it
                } else {
                    this@OrderMsgFragment2.route = null
                }
            }
        }
        bindRoute(route)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindRoute(route: ParcelRouteList?) {
        if (route != null) {
            _order_no.text = route.pno_display

            _name_om_2.text = route.dst_name
            _phone_om_2.text = route.dst_phone
            // Province, city, district and postal code are joined with two tab characters between
            // each pair.
            _region_om_2.text =
                route.dst_province_name + "\t\t" + route.dst_city_name + "\t\t" + route.dst_district_name + "\t\t" + route.dst_postal_code
            _address_om_2.text = route.dst_detail_address
            _name_om.text = route.src_name
            _phone_om.text = route.src_phone
            _region_om.text =
                route.src_province_name + "\t\t" + route.src_city_name + "\t\t" + route.src_district_name + "\t\t" + route.src_postal_code
            _address_om.text = route.src_detail_address

            val visibility: Int

            // A zero weight adds no weight part, so the size line starts with the dimensions;
            // otherwise the weight is divided by 1000 and followed by "kg,".
            var size = route.weight.let{
                if(route.weight != 0 ){
                    "${route.weight / 1000}kg,"
                }else{
                    ""
                }
            }
            // The three store dimensions are added, not multiplied, so 30, 20 and 10 give a total
            // of 60 before the cm suffix.
            size = "$size${route.store_length + route.store_width + route.store_height}cm"
            _send_type_om.text = route.express_category_text
            _size_om.text = size
            _cod_cost_om.text =
                if (route.cod_poundage_amount > 0L) MoneyFormatter.getMoneyText(route.cod_poundage_amount) else "--"
            _parcel_insure_om.text =
                if (route.insure_amount > 0) MoneyFormatter.getMoneyText(route.insure_amount) else "--"
            // One visibility value drives both the freight insurance amount and its label, so they
            // appear or hide together.
            if(route.freight_insure_amount > 0){
                visibility = View.VISIBLE
            }else{
                visibility = View.GONE
            }

            _insure_amount_om.visibility = visibility
            _insure_amount_om_txt.visibility = visibility
            if (route.freight_insure_amount > 0) {
                _insure_amount_om.text =
                    if (route.freight_insure_amount > 0) MoneyFormatter.getMoneyText(route.freight_insure_amount) else "--"
            }
            _speed_cost_om.text =
                if (route.speed_amount > 0) MoneyFormatter.getMoneyText(route.speed_amount) else "--"
            // The freight row shows one sum, the parcel amount plus the happy return amount.
            _freight_om.text =
                MoneyFormatter.getMoneyText(route.parcel_amount + route.happy_return_amount)
            _total_cost_om.text = MoneyFormatter.getMoneyText(route.total_amount)


            _pay_type_om.text = route.settlement_category_text

            _material_amount.text =
                if (route.material_amount > 0) MoneyFormatter.getMoneyText(route.material_amount) else "--"

            _opt_amount_om.text =
                if (route.opd_insure_amount > 0) MoneyFormatter.getMoneyText(route.opd_insure_amount) else "--"

            // The upcountry row needs both the flag and a positive amount; category 0 or 1 picks
            // the upcountry wording, and any other category picks the travel area wording.
            if (route.upcountry && route.upcountry_amount > 0) {
                _group_upcountry.visibility = View.VISIBLE
                when(route.region_surcharge_category){
                    0,1 
                    -> {
                        _upcountry_txt.text = getString(R.string.including_upcountry_amount)
                    }
                    else -> {
                        _upcountry_txt.text = getString(R.string.include_travel_area_fee)
                    }
                }
                _upcountry.text =
                    MoneyFormatter.getMoneyText(route.upcountry_amount)
            } else {
                _group_upcountry.visibility = View.GONE
            }

            // A positive coupon amount is shown with a leading minus sign; the row is made visible
            // in both branches.
            if (route.coupon_amount > 0) {

                _group_preferential_deduction.visibility =
                    View.VISIBLE
                _preferential_deduction.text =
                    "-" + MoneyFormatter.getMoneyText(route.coupon_amount)
            }else{
                _group_preferential_deduction.visibility =
                    View.VISIBLE
                _preferential_deduction.text ="--"
            }


            // This overwrites the material amount text set earlier with the same outcome: money
            // text when positive, "--" otherwise.
            if (route.material_amount > 0) {
                _material_amount.text =
                    MoneyFormatter.getMoneyText(route.material_amount)
            }else{
                _material_amount.text =
                    "--"
            }

        }
    }



}
