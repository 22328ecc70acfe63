/*
 * Shows a payment QR code with its amount and currency, then polls the view model until the
 * payment is confirmed. onViewPrepared reads a QrInfo from the arguments, and showQrInfo fills the
 * views, decodes the base64 image and starts the timer. The timer calls requestFlpResult, and the
 * getFlpResult observer in initListener handles each reply. A confirmed payment stops the timer
 * and opens PaySuccessFragment in MaterialActivity. The cancel button, the refresh hint and both
 * result screens all use the same qrInfo.
 */
package com.velmebex.express.amazon.material

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import androidx.fragment.app.viewModels
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.material.data.model.FormalMaterialOrderBody
import com.velmebex.express.amazon.material.data.model.QrInfo
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_qr_code_collection_layout.*
import app.livedata.LiveDataObserver
import app.util2.MoneyFormatter
import org.jetbrains.anko.internals.AnkoInternals
import app.result.onResponse
import app.result.onSuccess
import app.ui.toast.dropToast

@AndroidEntryPoint
class QrCodeCollectionFragment : QrCodeCollectionFragmentBase() {

    val mViewModel: MaterialViewModel by viewModels()

    /**
     * Stays null when the arguments carry no QrInfo; then nothing is shown, polling never starts,
     * and cancelling does nothing.
     */
    private var qrInfo: QrInfo? = null

    /**
     * The timer cannot schedule tasks again once it has been cancelled, whether on payment or in
     * onDestroy.
     */
    private val pollTimer = Timer()

    /**
     * Counts every poll response, successful or not.
     */
    private var refreshCount = 0

    override fun getLayoutRes() = R.layout.fragment_qr_code_collection_layout

    override fun onDestroy() {
        super.onDestroy()
        pollTimer.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewPrepared(rootView: View?, savedInstanceState: Bundle?) {
        // A missing key or a value of another type skips display and polling, but the listeners
        // are still attached.
        arguments?.getSerializable(QR_INFO_KEY)?.let {
            if (it is QrInfo) {
                qrInfo = it
                showQrInfo(it)
            }
        }
        initListener()
    }

    private fun showQrInfo(info: QrInfo) {
        _material_amount.text = MoneyFormatter.getMoneyText(info.paymentAmount)
        _cur.text = info.cur
        // With an empty string the view keeps its layout image.
        if (!TextUtils.isEmpty(info.qrImage)) {
            val decode = Base64.decode(info.qrImage, Base64.DEFAULT)
            _qr_code.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.size))
        }
        startPolling()
    }

    private fun initListener() {
        _title_qr_code.tvRight.clickWithTrigger {
            // Only the order id is sent; the activity finishes when the cancelOrder observer below
            // gets a success.
            qrInfo?.let { info -> mViewModel.cancelOrder(FormalMaterialOrderBody(id = info.orderId)) }
        }
        _title_qr_code.back.clickWithTrigger {
            _mActivity.finish()
        }
        _refresh_fail.clickWithTrigger {
            // Forwards the same QrInfo so the failure screen refers to this order.
            AnkoInternals.internalStartActivity(
                requireActivity(), MaterialActivity::class.java, arrayOf(
                    "fragment_class_name" to PayFailFragment::class.java.canonicalName,
                    "params" to Bundle().also { it.putSerializable(QR_INFO_KEY, qrInfo) }
                )
            )
        }
        mViewModel.cancelOrder.observe(this, LiveDataObserver {
            it.onSuccess { _, _, _ ->
                _mActivity.finish()
            }
        })
        mViewModel.getFlpResult.observe(this, LiveDataObserver {
            // Counts polling responses; the refresh hint shows from the second one on
            it.onResponse {
                refreshCount++
                if (refreshCount >= 2)
                    _refresh_fail.visibility = View.VISIBLE
            }
            it.onSuccess { _, _, t ->
                t?.let {
                    // A false flag leaves the timer running for the next attempt.
                    if (it.payment_flag) {
                        pollTimer.cancel()
                        dropToast(this, t.message)
                        AnkoInternals.internalStartActivity(
                            requireActivity(), MaterialActivity::class.java, arrayOf(
                                "fragment_class_name" to PaySuccessFragment::class.java.canonicalName,
                                "params" to Bundle().also { it.putSerializable(QR_INFO_KEY, qrInfo) }
                            )
                        )
                        _mActivity.finish()
                    }
                }
            }
        })
    }

    private fun requestFlpResult() {
        qrInfo?.let {
            mViewModel.getFlpResult(
                FormalMaterialOrderBody(
                    id = it.orderId,
                    trade_no = it.tradeNo
                )
            )
        }
    }

    private fun startPolling() {
        // The first request goes out after 3000 ms and later ones every 4000 ms (at 3 s, 7 s, 11
        // s), so the refresh hint appears after the 7 s reply. run executes on the timer's
        // background thread.
        pollTimer.schedule(object : TimerTask() {
            override fun run() {
                requestFlpResult()
            }
        }, 3000L, 4000L)
    }

    companion object {
        /**
         * The same key reads the arguments and passes QrInfo to the success and failure screens.
         */
        const val QR_INFO_KEY = "qr_info"
    }
}
