/*
 * Shows the about screen: the version text is the version_number string formatted with
 * AppInfo.getVersion(), and clicking the title's back control finishes the hosting activity rather
 * than popping this fragment.
 */
package com.velmebex.express.amazon.setting

import android.os.Bundle
import android.view.View
import app.tabs.BaseFragment
import com.velmebex.express.amazon.R
import extension.clickWithTrigger
import appinfo.AppInfo
import kotlinx.android.synthetic.main.fragment_about_layout.*

class AboutFragment : BaseFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_about_layout

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        _version.text = String.format(resources.getString(R.string.version_number), AppInfo.getVersion())

        _about_title.back.clickWithTrigger {
            _mActivity.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
