/*
 * Supplies package size and weight limits from the signed-in user's profile, taking each
 * ShippingLimits default when the user info, the profile or that field is null. The user data is
 * read again on every call, so results can change between calls.
 */
package app.limits

import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.login.data.model.LoginResData

/** ログインユーザーのプロフィールから荷物の制限値を読み込む **/
object ProfileShippingLimits : ShippingLimits {

    /**
     * Read on each use, so the limits follow the user who is signed in now.
     */
    val userInfo: LoginResData? get() = UserDataServiceFileImpl.instance.userInfo

    /**
     * With no signed-in user this returns DEFAULT_DIMENSION, 150.
     */
    override fun maxLength(): Long {
        return userInfo?.profile?.max_length ?: ShippingLimits.DEFAULT_DIMENSION
    }

    override fun maxWidth(): Long {
        return userInfo?.profile?.max_width ?: ShippingLimits.DEFAULT_DIMENSION
    }

    override fun maxHeight(): Long {
        return userInfo?.profile?.max_height ?: ShippingLimits.DEFAULT_DIMENSION
    }

    override fun maxWeight(): Long {
        return userInfo?.profile?.max_weight ?: ShippingLimits.DEFAULT_WEIGHT
    }

    override fun maxSumOfLWH(): Long {
        return userInfo?.profile?.max_sum_of_lwh ?: ShippingLimits.DEFAULT_SUM_OF_LWH
    }
}
