/*
 * Submits the card by showing a loading dialog, uploading both images and calling
 * UploadParamWork.approve with the returned values, the card number, customer_type and
 * customer_mobile. After success it calls messageService.openCod, skip or afterSucceeded,
 * depending on openCodFlag and show_right_text_skip.
 */
package com.velmebex.identity.certification

import android.view.View

import app.dialog.LoadingDialog

import com.velmebex.express.amazon.R
import com.velmebex.identity.widget.PhotoView
import com.velmebex.identity.work.UploadParamWork
import com.velmebex.widget.input.ClearImageEditText

internal suspend fun IdCardFragment.submitWithUpload(
    loadingDialog: LoadingDialog,
    preFixFront: String, frontPath: String, frontView: View,
    preFixBack: String, backPath: String, backView: View,
    nationalityCategory: Int
) {
    loadingDialog.show()
    val imageFileName = preFixFront + (System.currentTimeMillis() / 1000) + ".jpg"
    val cardFront = frontView.getTag((frontView as PhotoView).id) as? String
    val frontUrl = UploadParamWork.uploadFile(imageFileName, frontPath, cardFront)
    val imageBackFileName = preFixBack + (System.currentTimeMillis() / 1000) + ".jpg"
    val cardBack = backView.getTag((backView as PhotoView).id) as? String
    val backUrl = UploadParamWork.uploadFile(imageBackFileName, backPath, cardBack)
    // Each early return dismisses the dialog itself, because the final dismiss below is not
    // reached.
    if (frontUrl == null) {
        showToast(getString(R.string.failed))
        loadingDialog.dismiss()
        return
    } else if (cardType == 2 && backUrl == null) {
        showToast(getString(R.string.failed))
        loadingDialog.dismiss()
        return
    }
    // A missing back URL is allowed when cardType is not 2, and in that case it is sent as an
    // empty string.
    val tempBackUrl = if (backUrl != null) {
        backUrl
    } else {
        ""
    }
    val cardNum = if (showInput != null && showInput == 0) {
        ""
    } else {
        view!!.findViewById<ClearImageEditText>(R.id._certificates_num)
            .text.toString().trim()
    }
    // customer_type comes back null when there are no arguments and 0 when the key is absent.
    val success = UploadParamWork.approve(
        frontUrl, tempBackUrl,
        nationalityCategory, cardNum,
        arguments?.getInt("customer_type"),
        customer_mobile,
    )
    if (success == true) {
        showToast(getString(R.string.commit_success))
        // When openCodFlag is set, the skip flag is ignored and messageService.openCod receives
        // this fragment.
        if (!openCodFlag) {
            if (arguments?.getBoolean("show_right_text_skip", false) == true) {
                messageService.skip(_mActivity)
            } else {
                messageService.afterSucceeded(_mActivity)
            }
        } else {
            messageService.openCod(this@submitWithUpload)
        }
    } else {
        showToast(getString(R.string.failed))
    }
    // Reached on both success and failure once approve returns.
    loadingDialog.dismiss()
}
