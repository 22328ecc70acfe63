/*
 * Lets the user pick Thai, English or Simplified Chinese. onViewPrepared ticks the entry that
 * matches the current LocaleHelper locale. Clicking an entry moves the tick to it, stores its
 * locale through LocaleHelper and restarts the task from WelcomeActivity. Only one of the three
 * rows carries the tick at a time.
 */
package com.velmebex.express.amazon.setting

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.tabs.BaseFragment
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.guide.WelcomeActivity
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_language_setting_layout.*
import app.locale.LocaleHelper
import java.util.Locale

class LanguageSettingsFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_language_setting_layout

    /**
     * Sets only the right-side compound drawable, to the tick icon or to 0, which means none;
     * because all four sides are replaced, any left, top or bottom drawable on the row is cleared
     * too.
     */
    private fun setTickVisible(view: TextView, visible: Boolean) {
        view.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (visible) {
                R.drawable.icon_list_tick
            } else {
                0
            },
            0
        )

    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        //返回
        _language_title.back.clickWithTrigger {
            pop()
        }
        // Matching uses Locale.toString forms such as th_TH, en and zh_CN, so a locale like en_US
        // matches no English case and falls into the else branch, which ticks Chinese as every
        // case other than Thai or English does.
        when (LocaleHelper.getLocal().toString()) {
            Locale("th", "TH").toString() -> {
                setTickVisible(_language_th, true)
                setTickVisible(_language_en, false)
                setTickVisible(_language_zh, false)
            }
            Locale.ENGLISH.toString() -> {
                setTickVisible(_language_th, false)
                setTickVisible(_language_en, true)
                setTickVisible(_language_zh, false)
            }
            Locale.SIMPLIFIED_CHINESE.toString() -> {
                setTickVisible(_language_th, false)
                setTickVisible(_language_en, false)
                setTickVisible(_language_zh, true)
            }
            "zh-CN#Hans" -> {
                setTickVisible(_language_th, false)
                setTickVisible(_language_en, false)
                setTickVisible(_language_zh, true)
            }
            else -> {
                setTickVisible(_language_th, false)
                setTickVisible(_language_en, false)
                setTickVisible(_language_zh, true)
            }
        }
        _language_th.clickWithTrigger {
            setTickVisible(_language_th, true)
            setTickVisible(_language_en, false)
            setTickVisible(_language_zh, false)
            // The locale is stored before restartApp runs, so it is already set when the new task
            // starts.
            LocaleHelper.setLocal(_mActivity, Locale("th", "TH"))
            restartApp()
        }
        _language_en.clickWithTrigger {
            setTickVisible(_language_th, false)
            setTickVisible(_language_en, true)
            setTickVisible(_language_zh, false)
            LocaleHelper.setLocal(_mActivity, Locale.ENGLISH)
            restartApp()
        }
        _language_zh.clickWithTrigger {
            setTickVisible(_language_th, false)
            setTickVisible(_language_en, false)
            setTickVisible(_language_zh, true)
            LocaleHelper.setLocal(_mActivity, Locale.SIMPLIFIED_CHINESE)
            restartApp()
        }

    }

    // Restarts the task from the welcome screen so the new locale takes effect
    fun restartApp() {

        // makeRestartActivityTask adds the new-task and clear-task flags, so the current
        // activities are cleared and WelcomeActivity becomes the root of the task.
        val intent: Intent = Intent.makeRestartActivityTask(
            ComponentName(_mActivity, WelcomeActivity::class.java)
        )
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
