/*
 * Returns the entered weight data and the parcel number to the previous fragment as a result
 * bundle and closes itself, without checking the values.
 */
package app.weight

import android.os.Bundle
import com.velmebex.express.task.WeightData

class WeightJudgeFragment : BaseWeightFragment() {

    override fun toJudgeWeightAndSize(
        data: WeightData,
        skipEnable: Boolean,
        skippingTip: Int?
    ) {
        val bundle = Bundle()
        bundle.putSerializable(ARG_WEIGHT_DATA, data)
        bundle.putString(ARG_PNO, mPno)
        setFragmentResult(-1, bundle)
        pop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
