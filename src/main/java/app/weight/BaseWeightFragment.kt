/*
 * Base screen for entering a parcel's weight and dimensions. When the view is ready, it reads the
 * parcel number, the parcel, any previous weight data and the tips flag from the arguments. It
 * then builds a WeightInputDialog capped by the user's maximum weight. On dismissal the entered
 * values are stored in mWeightDatas and passed to the subclass's toJudgeWeightAndSize.
 */
package app.weight

import android.os.Bundle
import android.view.View
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.dialog.WeightInputDialog
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.print.PrintBaseFragment
import com.velmebex.express.task.ParcelData
import com.velmebex.express.task.WeightData

abstract class BaseWeightFragment : PrintBaseFragment() {

    companion object {
        const val ARG_WEIGHT_DATA = "weightData"
        const val ARG_IS_NEED_TIPS = "isNeedTips"
        const val ARG_PRICE_STYLE = "priceStyle"
        const val ARG_PRICE_RULE = "priceRule"
        const val ARG_PNO = "pno"
        const val ARG_PARCEL = "parcel"
        const val ARG_POSITION = "position"
        const val ARG_CHANGE_WEIGHT_RETURN = "changeWeightReturn"
        const val WEIGHT_REQUEST_CODE = 403
        const val MIN_WEIGHT_STEP = 100
        const val MAX_SIZE_LIMIT = 280
        const val ARG_PARCEL_DETAIL = "parcel_detail"
    }

    var mPno: String? = null
    var mParcel: ParcelData? = null
    var mWeightDatas: WeightData? = null
    var mBeforWeightData: WeightData? = null
    var mIsNeedTips = true
    /**
     * With null arguments, mParcel becomes null, mIsNeedTips becomes true and mPno keeps its
     * current value.
     */
    fun showWeightDialog() {
        val userInfo = UserDataServiceFileImpl.instance.userInfo
        // The limit is divided by 1000 before it reaches the dialog, so 50000 becomes 50; integer
        // division drops any remainder, e.g. 2500 gives 2.
        val maxWeight: Long = userInfo?.profile?.max_weight
            ?: 50000 // default when the login data has no profile
        val weightArg = arguments?.getString(ARG_PNO)
        // A missing or empty pno leaves any earlier mPno in place.
        if (weightArg?.isNotEmpty() == true) {
            mPno = arguments?.getString(ARG_PNO)
        }
        mParcel = arguments?.getSerializable(ARG_PARCEL) as? ParcelData
        (arguments?.getSerializable(ARG_WEIGHT_DATA) as? WeightData)?.let {
            // Kept as a separate object built from the argument's fields, in the order weight,
            // height, width, length.
            mBeforWeightData = WeightData(it.weight, it.height, it.width, it.length)
        }
        mIsNeedTips = arguments?.getBoolean(ARG_IS_NEED_TIPS, true) ?: true
        val weightInputDialog =
            WeightInputDialog(
                _mActivity,
                object : WeightInputDialog.WeightDismissListener {
                    override fun onDisMiss(
                        weight: Int,
                        length: Int?,
                        width: Int?,
                        height: Int?
                    ) {
                        // WeightData takes height before width and length, the reverse of the
                        // listener's parameter order.
                        mWeightDatas = WeightData(weight, height, width, length)
                        // A second instance is passed, so changes the subclass makes to data don't
                        // reach mWeightDatas.
                        toJudgeWeightAndSize(WeightData(weight, height, width, length))
                    }
                }, weight = (maxWeight / 1000).toInt()
            )
    }

    override fun getLayoutRes(): Int = R.layout.weight_fragment

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        showWeightDialog()
    }

    abstract fun toJudgeWeightAndSize(
        data: WeightData,
        skipEnable: Boolean = false,
        skippingTip: Int? = null
    )

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
