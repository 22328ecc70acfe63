/*
 * Fixes the order of a screen fragment's view setup. onCreateView inflates the subclass's layout,
 * and onViewCreated then passes the finished view to onViewPrepared, where subclasses find their
 * child views. The tab double-tap and touch hooks do nothing by default, so a subclass overrides
 * only what it uses.
 */
package app.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import me.yokeyword.fragmentation.SupportFragment

/**
 * The base of every screen fragment: inflates [getLayoutRes] and hands the view to [onViewPrepared].
 * ShellActivity builds subclasses by class name, so they keep a public no-argument constructor.
 */
abstract class BaseFragment : SupportFragment(), TabDoubleClickListener {

    /**
     * Must be a valid layout id, since onCreateView inflates it without checking.
     */
    abstract fun getLayoutRes(): Int

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base class setup runs first, so subclass code sees a fully created view.
        super.onViewCreated(view, savedInstanceState)
        onViewPrepared(view, savedInstanceState)
    }

    open fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {}

    /** Sees each touch of the hosting ShellActivity first; true consumes it. */
    open fun dispatchTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * A tab double-tap does nothing unless a subclass overrides this.
     */
    override fun onTabDoubleClick() {}
}
