/*
 * Lets the user photograph a slip, upload it to storage and submit it against an order.
 * onViewPrepared reads the QR info and code from the arguments before initListener wires the
 * buttons and observers. A photo result stores its uri and reveals the button group. Uploading
 * first asks the view model for credentials. The uploadPic observer then sends the file on the IO
 * dispatcher, and a non-null result triggers picSubmit with the order id, QR code and object key.
 * Success shows a toast and finishes the activity.
 */
package com.velmebex.express.amazon.material

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.image.uploadFile
import app.result.onSuccess
import app.ui.toast.ToastUtils
import com.velmebex.express.amazon.R
import com.velmebex.express.amazon.camera.takePhotoWithPermissionCheck
import com.velmebex.express.amazon.material.data.model.PicSubmitBody
import com.velmebex.express.amazon.material.data.model.QrInfo
import dagger.hilt.android.AndroidEntryPoint
import extension.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_upload_slip_photo.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.livedata.LiveDataObserver

@AndroidEntryPoint
class TakePhotoUploadFragment : TakePhotoUploadFragmentBase() {

    val mViewModel: MaterialViewModel by viewModels()
    private var photoUri: Uri? = null

    private var qrInfo: QrInfo? = null
    private var qrCode = ""

    override fun getLayoutRes() = R.layout.fragment_upload_slip_photo

    fun initListener() {

        _title_bar.clickWithTrigger { pop() }

        _take_photo.clickWithTrigger {
            // The take and retake buttons both set this same cache prefix before the camera
            // permission flow starts.
            mCachePrefix = "slip"
            takePhotoWithPermissionCheck()
        }

        _re_take_photo.clickWithTrigger {
            mCachePrefix = "slip"
            takePhotoWithPermissionCheck()
        }

        _slip_photo_upload.clickWithTrigger {
            mViewModel.uploadPic("slip.jpg")
        }

        // Upload the photo with the returned OSS credentials, then submit the object key
        mViewModel.uploadPic.observe(viewLifecycleOwner, LiveDataObserver {
            it.onSuccess { _, _, data ->
                lifecycleScope.launchWhenCreated {
                    val result = withContext(coroutineContext + Dispatchers.IO) {

                        // photoUri is set only by takePhotoResult. A null uploadFile result makes
                        // the block return null, which skips the submit.
                        val uploadFile = uploadFile(
                            _mActivity,data.endpoint,
                            data.access_key_id,
                            data.signature,
                            data.bucket_name,
                            data.object_key,
                            photoUri!!,
                            data.date
                        ) ?: return@withContext null

                        return@withContext uploadFile
                    }

                    // Without qr_info in the arguments the file is still uploaded, but nothing is
                    // submitted.
                    if (result != null && qrInfo != null) {
                        mViewModel.picSubmit(PicSubmitBody(qrInfo!!.orderId, qrCode, data.object_key))
                    }
                }
            }
        })

        mViewModel.picSubmit.observe(viewLifecycleOwner, LiveDataObserver {
            it.onSuccess { _, _, _ ->
                ToastUtils.dropToast(this, getString(R.string.commit_success))
                _mActivity.finish()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewPrepared(view: View?, savedInstanceState: Bundle?) {
        arguments?.let {
            qrInfo = it.getSerializable("qr_info") as? QrInfo
            // A missing qr_code leaves qrCode as the empty default.
            qrCode = it.getString("qr_code", "")
        }
        initListener()
    }

    override fun takePhotoResult(uri: Uri) {
        // Kept for the upload step; a retake overwrites it.
        photoUri = uri
        _slip_photo.setImageURI(uri)
        _take_photo.visibility = View.GONE
        _button_group.visibility = View.VISIBLE
    }

}
