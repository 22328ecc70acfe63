/*
 * Shows a camera scanning view that decodes every supported code type inside a centered square and
 * passes on the first decoded value. The value goes to the static dealWithScanResult hook when one
 * is set; otherwise it becomes the activity result and the activity finishes. The static instance
 * and mWaitJsCall let outside code call resume() to restart scanning after it has handled a
 * result. Each lifecycle override forwards its event to the scan view.
 */
package app.web2

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.tabs.BaseFragment
import com.velmebex.express.amazon.R
import com.velmebex.widget.titlebar.TitleBar
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan

/**
 * 扫描模块
 */

class WebScanFragment : BaseFragment() {

    /**
     * Built in onViewPrepared; the lifecycle overrides use it and assume that method has already
     * run.
     */
    lateinit var remoteView:RemoteView

    companion object{

        const val RESULT_KEY = "web_scan_result"

        const val SCAN_FRAME_SIZE = 200

        /**
         * When set, this receives each accepted scan instead of the activity finishing, and
         * scanning stays paused until resume() or onResume.
         */
        var dealWithScanResult:((ret:String)->Unit)? = null

        //避免js接口重复调用了
        var mWaitJsCall = false

        /**
         * The last fragment whose view was prepared; resume() and the delayed task reach the
         * scanner through it.
         */
        var instance:WebScanFragment? = null

        /**
         * After 2000 ms on the main thread, clears the guard and restarts the camera only if the
         * fragment is still resumed.
         */
        private fun resumeScanDelayed(){
            Handler(Looper.getMainLooper()).postDelayed({
                mWaitJsCall = false
                if (instance?.isResumed == true) {
                    instance?.remoteView?.onResume()
                }
            }, 2000)
        }

        fun resume(){
            // Runs on the UI thread of the instance's activity, and does nothing when there is no
            // instance.
            instance?._mActivity?.runOnUiThread {
                resumeScanDelayed()
            }
        }
    }

    private fun onScanResult(result: Array<out HmsScan>?) {
        val ret = result?.firstOrNull()?.originalValue
        // The guard drops any further results that arrive before resume() or onResume clears it.
        if(ret != null && !mWaitJsCall){
            mWaitJsCall = true
            remoteView.onPause()
            if(dealWithScanResult != null){
                dealWithScanResult?.invoke(ret)
            }else{
                _mActivity.setResult(Activity.RESULT_OK, Intent().putExtra(RESULT_KEY, ret))
                _mActivity.finish()
            }
        }
    }

    private fun onBackClick(view: View) {
        onBackPressedSupport()
    }


    override fun getLayoutRes(): Int {
        return R.layout.fragment_web_scan_code
    }

    override fun onBackPressedSupport(): Boolean {
        // Inside a fragment stack, reports a cancel to the previous fragment; at the root, it
        // cancels and finishes the activity.
        if(preFragment != null){
            setFragmentResult(Activity.RESULT_CANCELED, null)
            pop()
        }else{
            _mActivity.setResult(Activity.RESULT_CANCELED)
            _mActivity.finish()
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView.onDestroy()
    }



    override fun onPause() {
        super.onPause()
        remoteView.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Returning to the screen re-arms scanning, even if a handled result was still pending.
        mWaitJsCall = false
        remoteView.onResume()
    }

    override fun onStart() {
        super.onStart()
        remoteView.onStart()
    }

    override fun onStop() {
        super.onStop()
        remoteView.onStop()
    }

    var screenWidth = 0
    var screenHeight = 0

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {

        instance = this

        val density = resources.displayMetrics.density
        screenWidth = resources.displayMetrics.widthPixels
        screenHeight = resources.displayMetrics.heightPixels

        // Builds a square of SCAN_FRAME_SIZE dp centered on the screen; at density 3 on a
        // 1080×2400 screen, the 600 px box runs from (240, 900) to (840, 1500).
        remoteView = RemoteView.Builder().setContext(_mActivity).setBoundingBox(
            Rect(
                screenWidth / 2 - (SCAN_FRAME_SIZE * density).toInt() / 2,
                screenHeight / 2 - (SCAN_FRAME_SIZE * density).toInt() / 2,
                screenWidth / 2 + (SCAN_FRAME_SIZE * density).toInt() / 2,
                screenHeight / 2 + (SCAN_FRAME_SIZE * density).toInt() / 2
            )
        ).setFormat(HmsScan.ALL_SCAN_TYPE).build()
        remoteView.setOnResultCallback {
            onScanResult(it)
        }
        // Must follow callback setup so the view is created with its result handler already
        // attached.
        remoteView.onCreate(savedInstanceState)

        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        requireView().findViewById<FrameLayout>(R.id.fl_scan).addView(remoteView, layoutParams)
        remoteView.animate().start()

        requireView().findViewById<TitleBar>(R.id.titleBar).back.setOnClickListener(this::onBackClick)
    }

}
