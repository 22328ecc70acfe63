/*
 * Lets the user type a code by hand instead of scanning, and returns it as the activity result
 * under the scanner's own result key. The confirm button is enabled only while the input holds
 * non-blank text. Back swaps this screen for a new scanner fragment.
 */
package app.web2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.tabs.BaseFragment
import com.velmebex.express.amazon.R
import com.velmebex.widget.input.ClearImageEditText
import com.velmebex.widget.titlebar.TitleBar

class ManualInputFragment : BaseFragment() {

    private fun onBackClick(view: View) {
        onBackPressedSupport()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_web_scan_hand_input
    }

    /**
     * Consumes back by starting a new WebScanFragment in place of this one, so the activity stays
     * open.
     */
    override fun onBackPressedSupport(): Boolean {
        startWithPop(WebScanFragment())
        return true
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<TitleBar>(R.id.titleBar).back.setOnClickListener(this::onBackClick)

        //设置输入框区域
        requireView().findViewById<TextView>(R.id.et_input).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                requireView().findViewById<Button>(R.id.btn_confirm).run {
                    // Whitespace-only text and a null Editable both leave the button disabled.
                    this.isEnabled = !p0?.toString().isNullOrBlank()
                }
            }

        })


        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener(this::onConfirmClick)
    }

    private fun onConfirmClick(view: View) {
        // The text is returned exactly as typed, without trimming, even though the enable check
        // ignores spaces.
        val ret = requireView().findViewById<ClearImageEditText>(R.id.et_input).text.toString()
        _mActivity.setResult(Activity.RESULT_OK, Intent().putExtra(WebScanFragment.RESULT_KEY, ret))
        // Finishing the host activity delivers the result to whatever started it.
        _mActivity.finish()
    }

}
