/*
 * An activity base that applies the stored locale to its context and fills the content area with a
 * root fragment that subclasses supply through setRootFragment. On a fresh start, a
 * SupportFragment already in the content area is replaced by that root without adding a back-stack
 * entry. Otherwise the root is loaded directly, and a null root finishes the activity.
 */
package base.activity

import android.content.Context
import android.os.Bundle
import app.locale.LocaleHelper
import app.tabs.BaseFragment
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.SupportFragment

open class FragmentContainerActivity : SupportActivity() {

    public override fun attachBaseContext(newBase: Context) {
        // getNewBase is open, so subclasses can change or skip the locale wrapping.
        super.attachBaseContext(getNewBase(newBase))
    }

    open fun getNewBase(newBase: Context): Context? {
        return LocaleHelper.setLocal(newBase, LocaleHelper.getLocal())
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On restore the container is left as it is, and setup runs only on a fresh start.
        if (savedInstanceState == null) {
            initContainer(savedInstanceState)
        }
    }

    open fun initContainer(savedInstanceState: Bundle?) {
        supportFragmentManager.findFragmentById(android.R.id.content).let { containerFragment ->
            if (containerFragment is SupportFragment) {
                val lastFragment = setRootFragment()
                containerFragment.replaceFragment(lastFragment, false)
            } else if (savedInstanceState == null) {
                loadRootFragment()
            }
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // 显式内存回收帮助
        System.gc()
        System.runFinalization()
    }

    open fun setRootFragment(): BaseFragment? = null

    open fun loadRootFragment() {
        setRootFragment().also { rootFragment ->
            if (rootFragment == null) {
                finish()
                return
            }
            loadRootFragment(android.R.id.content, rootFragment)
        }
    }
}
