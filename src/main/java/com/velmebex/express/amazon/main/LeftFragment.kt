/*
 * Side-panel fragment whose three entries each open BaseActivity with a "fragment_class_name"
 * extra that holds a target fragment's canonical name, so one host activity can show the shop
 * message, setting or apply screen. The visibility of the shop-message and apply entries is set in
 * onResume from the stored user profile, so it is rechecked every time the fragment comes back to
 * the foreground.
 */
package com.velmebex.express.amazon.main

import android.os.Bundle
import android.view.View
import app.tabs.BaseFragment
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.apply.ApplyFragment
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.amazon.setting.SettingFragment
import com.velmebex.express.amazon.shop.ShopMsgFragment
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_left_layout.*
import org.jetbrains.anko.internals.AnkoInternals

class LeftFragment : BaseFragment() {
    override fun getLayoutRes(): Int = R.layout.fragment_left_layout


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onResume() {
        super.onResume()
        // When no user info is stored, both entries keep whatever visibility and enabled state
        // they already had.
        val user = UserDataServiceFileImpl.getInstance().getUserInfo()
        user?.let {
            //true:子账号，false:主账号，主账号才显示以下两项
            if (it.profile.primary_account) {
                // INVISIBLE keeps the entries' space in the layout, and isEnabled = false also
                // stops them taking clicks.
                _store_msg.visibility = View.INVISIBLE
                _store_msg.isEnabled = false
                _my_apply.visibility = View.INVISIBLE
                _my_apply.isEnabled = false
            } else if (!it.profile.primary_account) {
                _store_msg.visibility = View.VISIBLE
                _my_apply.visibility = View.VISIBLE
            }

        }

    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        // All three entries use the same key and host activity, and only the fragment class passed
        // as the extra differs.
        _store_msg.clickWithTrigger {
            AnkoInternals.internalStartActivity(
                _mActivity,
                BaseActivity::class.java,
                arrayOf("fragment_class_name" to ShopMsgFragment::class.java.canonicalName)
            )


        }
        _setting.clickWithTrigger {
            AnkoInternals.internalStartActivity(
                _mActivity,
                BaseActivity::class.java,
                arrayOf("fragment_class_name" to SettingFragment::class.java.canonicalName)
            )
        }

        _my_apply.clickWithTrigger {
            AnkoInternals.internalStartActivity(
                _mActivity,
                BaseActivity::class.java,
                arrayOf("fragment_class_name" to ApplyFragment::class.java.canonicalName)
            )
        }
    }
}
