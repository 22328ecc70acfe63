/*
 * Reads a QR or Data Matrix code from a camera scanner view embedded in the fragment, then sends
 * the first decoded value, together with the order id from the QrInfo argument, to
 * MaterialViewModel. onViewPrepared builds the scanner and calls initListener, which starts a
 * countdown, observes scanResult and registers the scan callback. onScanResult cancels the
 * countdown and sends the request. A success reply closes the activity, while a failure reply
 * shows a dialog that resumes scanning, and one code also offers a photo upload. The lifecycle
 * overrides forward each fragment lifecycle event to remoteView.
 */
package com.velmebex.express.amazon.material

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import app.result.onFail
import app.result.onResponse
import app.result.onSuccess
import app.ui.toast.ToastUtils
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.material.data.model.QrInfo
import com.velmebex.express.amazon.material.data.model.ScanResultBody
import com.velmebex.widget.titlebar.TitleBar
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanBase
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import app.livedata.LiveDataObserver
import com.velmebex.widget.countdown.CountDownHelper
import com.velmebex.widget.countdown.TimerFactory
import org.jetbrains.anko.alert

@AndroidEntryPoint
class ScanSlipFragment : ScanSlipFragmentBase() {
    /**
     * Scoped to this fragment through viewModels, so its scanResult LiveData outlives individual
     * scans.
     */
    val mViewModel by viewModels<MaterialViewModel>()
    private lateinit var remoteView: RemoteView

    var countDownTimer: CountDownHelper? = null
    /**
     * Stays null if the argument is missing or is not a QrInfo, and then a scan sends nothing.
     */
    private var qrInfo: QrInfo? = null
    /**
     * Empty until a scan arrives while qrInfo is set; it is handed on to TakePhotoUploadFragment.
     */
    private var qrCode = ""

    override fun getLayoutRes(): Int {
        return R.layout.fragment_scan_slip_layout
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        // Created here but only given its callback and started in initListener.
        countDownTimer = TimerFactory.getInstance().getTimer(20000L, 1000)

        arguments?.run {
            qrInfo = getSerializable("qr_info") as? QrInfo
        }

        val density = resources.displayMetrics.density
        val dw = resources.displayMetrics.widthPixels
        val dh = resources.displayMetrics.heightPixels

        val rect = Rect()
        val mScreenWidth = dw
        val mScreenHeight = dh
        // Square scan frame centred on the screen: with density 3.0 the side is 900 px, so on a
        // 1080x2340 screen left=90, right=990, top=720, bottom=1620.
        val scanFrameSize = (300 * density).toInt()
        rect.left = mScreenWidth / 2 - scanFrameSize / 2
        rect.right = mScreenWidth / 2 + scanFrameSize / 2
        rect.top = mScreenHeight / 2 - scanFrameSize / 2
        rect.bottom = mScreenHeight / 2 + scanFrameSize / 2

        //Initialize the remoteView
        remoteView = RemoteView.Builder().setContext(_mActivity)
            .setBoundingBox(rect)
            .setContinuouslyScan(false)
            .setFormat(HmsScanBase.QRCODE_SCAN_TYPE, HmsScanBase.DATAMATRIX_SCAN_TYPE)
            .build()
        // Must run before the view is attached; the builder above disables continuous scanning and
        // accepts only QR and Data Matrix formats.
        remoteView.onCreate(savedInstanceState)

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        )

        // The scanner fills the FrameLayout with id _scan_view in the inflated layout.
        val frameLayout = requireView().findViewById<FrameLayout>(R.id._scan_view)
        frameLayout.addView(remoteView, params)

        initListener()
    }

    private fun initListener() {
        countDownTimer?.setCountCallback(object : CountDownHelper.CountCallback {
            // Fires only if no scan result cancelled the countdown first.
            override fun onFinish() {
                requireActivity().alert {
                    message = getString(R.string.check_arcode_or_net)
                    positiveButton(getString(R.string.confirm)) {}
                }.show()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        })

        countDownTimer?.start()

        requireView().findViewById<TitleBar>(R.id._titleBar_scan).clickWithTrigger {
            pop()
        }

        // The fragment itself is the LifecycleOwner, so the observer is tied to the fragment
        // rather than to its view.
        mViewModel.scanResult.observe(this, LiveDataObserver { response ->
            response.onResponse {
                // Scanning is paused while the reply is handled; every failure dialog's re-scan
                // button resumes it.
                remoteView.pauseContinuouslyScan()
            }
            response.onSuccess { _, _, _ ->
                val successMsg = getString(R.string.pay_success_dialog)
                ToastUtils.dropToast(this, successMsg)
                // Closes the whole host activity after the success toast, not just this fragment.
                _mActivity.finish()
            }
            response.onFail { code, msg ->
                when (code) {
                    // Each handled code gets its own dialog title, and unknown codes fall through
                    // to a dialog without a title; the server message is shown in every case.
                    580012 -> {
                        requireActivity().alert {
                            title = getString(R.string.order_inconsistency)
                            message = msg
                            positiveButton(getString(R.string.re_scan)) {
                                remoteView.resumeContinuouslyScan()
                                remoteView.animate().start()
                            }
                        }.show()
                    }
                    580013 -> {
                        requireActivity().alert {
                            title = getString(R.string.not_get_pay_result)
                            message = msg
                            positiveButton(getString(R.string.re_scan)) {
                                remoteView.resumeContinuouslyScan()
                                remoteView.animate().start()
                            }
                        }.show()
                    }
                    580014 -> {
                        requireActivity().alert {
                            title = getString(R.string.not_get_pay_result)
                            message = msg
                            positiveButton(getString(R.string.re_scan)) {
                                remoteView.resumeContinuouslyScan()
                                remoteView.animate().start()
                            }

                            // Offered only for this code: it opens TakePhotoUploadFragment with
                            // the same qr_info and the scanned code under QR_CODE_KEY.
                            negativeButton(getString(R.string.take_photo_upload)) {
                                start(TakePhotoUploadFragment().apply {
                                    arguments = Bundle().apply {
                                        putSerializable("qr_info", qrInfo)
                                        putString(QR_CODE_KEY, qrCode)
                                    }
                                })
                            }
                        }.show()
                    }
                    else -> {
                        requireActivity().alert {
                            message = msg
                            positiveButton(getString(R.string.re_scan)) {
                                remoteView.resumeContinuouslyScan()
                                remoteView.animate().start()
                            }
                        }.show()
                    }
                }
            }
        })

        // Registered last, after the observer is in place, so a result always has a listener for
        // its reply.
        remoteView.setOnResultCallback { scans ->
            //The callback method. After scanning, the result is returned.
            onScanResult(scans)
        }
    }

    /**
     * Get the scanning result and perform the post-processing operations.
     */
    private fun onScanResult(scans: Array<HmsScan>?) {
        // Cancelled on every callback, including empty ones, so the countdown dialog cannot follow
        // a result dialog.
        countDownTimer?.cancel()

        if (scans == null || scans.isEmpty()) {
            requireActivity().alert {
                message = getString(R.string.not_get_pay_result)
                positiveButton(getString(R.string.confirm)) {}
            }.show()
            return
        }

        // Without qrInfo there is no order id, so neither qrCode nor the request is set.
        qrInfo?.run {
            qrCode = scans[0].originalValue

            // Only the first decoded code is used; any further codes in the array are ignored.
            mViewModel.scanResult(ScanResultBody(orderId, scans[0].originalValue))
        }
    }

    /**
     * Each lifecycle override forwards its event to remoteView so the camera starts, pauses and is
     * released along with the fragment.
     */
    override fun onStart() {
        super.onStart()
        remoteView.onStart()
    }

    override fun onDestroyView() {
        // Stops the countdown so onFinish cannot call requireActivity after the view is gone.
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        remoteView.onPause()
    }

    override fun onResume() {
        super.onResume()
        remoteView.onResume()
    }

    override fun onStop() {
        super.onStop()
        remoteView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView.onDestroy()
    }

    companion object {
        /**
         * Bundle key under which the scanned code is passed to TakePhotoUploadFragment.
         */
        const val QR_CODE_KEY = "qr_code"
    }
}
