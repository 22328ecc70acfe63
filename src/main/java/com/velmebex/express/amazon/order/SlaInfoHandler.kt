/*
 * Fills both info lines of the speed option with delivery-time text from the response and makes
 * them visible.
 */
package com.velmebex.express.amazon.order

import android.view.View
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.prefill.data.model.SlaInfoArea
import com.velmebex.widget.speed.FreightTabLayout

class SlaInfoHandler(private val fragment: PreViewFragment) : (Int, String, SlaInfoArea) -> Unit {
    /**
     * requireView throws if the fragment has no view, so this must run while the view exists; the
     * code and message are ignored.
     */
    override fun invoke(code: Int, message: String, data: SlaInfoArea) {
        // Each line formats a string resource with one response field: the first uses the
        // estimated finish time text, the second the speed cut-off time text.
        fragment.requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mTvInfoOne.text =
            String.format(
                fragment.getString(R.string.speed_predict_arrive_date_fmt),
                data.theoretical_finished_at_text
            )
        fragment.requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mTvInfoOne.visibility =
            View.VISIBLE

        fragment.requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mTvInfoTwo.text =
            String.format(
                fragment.getString(R.string.speed_priority_transport),
                data.speed_cut_time_text
            )
        fragment.requireView().findViewById<FreightTabLayout>(R.id.v_fragment_fill_speed).mTvInfoTwo.visibility =
            View.VISIBLE

    }
}
