/*
 * Drives a settings screen that shows the app version and current language, opens the about or
 * language pages, and logs the user out. Logout, after a confirm dialog, clears stored user info
 * and calls toLogin, which restarts the task on BaseActivity showing LoginFragment. BaseActivity
 * picks its screen from the "fragment_class_name" extra.
 */
package com.velmebex.express.amazon.setting

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.locale.LocaleHelper
import app.tabs.BaseFragment
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.common.BaseActivity
import com.velmebex.express.amazon.login.LoginFragment
import com.velmebex.express.amazon.login.UserDataServiceFileImpl
import com.velmebex.express.core.SessionTimeoutHandler
import extension.clickWithTrigger
import appinfo.AppInfo
import kotlinx.android.synthetic.main.fragment_setting_layout.*
import me.yokeyword.fragmentation.SupportActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import java.util.Locale

class SettingFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_setting_layout

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewPrepared(view: View?, bundle: Bundle?) {
        _about.text = AppInfo.getVersion()

        _about.clickWithTrigger {
            // Opens a new BaseActivity that shows AboutFragment, named by its canonical class
            // name.
            _mActivity.startActivity<BaseActivity>("fragment_class_name" to AboutFragment::class.java.canonicalName)
        }

        _set_title.back.clickWithTrigger {
            _mActivity.finish()
        }

        //语言
        _language.text =
            when (LocaleHelper.getLocal().toString()) {
                // Matches the locale's toString form, such as "th_TH", "en" or "zh_CN"; any other
                // value, for example "en_US", falls to else and shows Chinese.
                Locale("th","TH").toString() -> "ภาษาไทย"
                Locale.ENGLISH.toString() -> "English"
                Locale.SIMPLIFIED_CHINESE.toString() -> "中文"
                "zh-CN#Hans" -> "中文"
                else -> "中文"
            }


        _exit_account.clickWithTrigger {
            requireActivity().alert(R.string.exit_current_account, null) {
                positiveButton(R.string.ensure_txt) {
                    UserDataServiceFileImpl.getInstance().clearUserInfo()
                    toLogin()
                }
                negativeButton(R.string.cancel) {}
            }.show()
        }
        _language.clickWithTrigger {
            start(LanguageSettingsFragment())
        }
    }

    /**
     * Does nothing unless the app's top activity is a SupportActivity whose top fragment is not
     * already LoginFragment.
     */
    fun toLogin() {
        (ExpressApplication.instance().mTopActivity as? SupportActivity)?.let { activity ->
            activity.getTopFragment()?.let { fragment ->
                if (fragment !is LoginFragment) {
                    // Runs once the activity is at least created, and clears session data before
                    // user info; makeRestartActivityTask then clears the task, so Back cannot
                    // return to logged-in screens.
                    activity.lifecycleScope.launchWhenCreated {
                        //第一步退出销毁以及恢复现场的数据
                        SessionTimeoutHandler.clearData()

                        //第二步清空登录信息
                        UserDataServiceFileImpl.getInstance().clearUserInfo()

                        //第三步重启activity跳转到登录页面
                        val intent = Intent.makeRestartActivityTask(
                            ComponentName(
                                activity,
                                Class.forName("com.velmebex.express.amazon.common.BaseActivity")
                            )
                        )
                        // Uses the plain class name here, where the about page uses the canonical
                        // name.
                        intent.putExtra("fragment_class_name",  LoginFragment::class.java.name)
                        activity.startActivity(intent)
                    }
                }
            }
        }
    }
}
