/*
 * Uploads the front and back card images in turn, then sends their object keys and the card number
 * as an UpdateApproveBody and moves on according to the result. As an IdCardFragment extension it
 * reads cardType, showInput, arguments and the fragment view, and that view must still exist after
 * the suspending uploads.
 */
package com.velmebex.identity.certification

import android.text.TextUtils
import android.view.View

import com.velmebex.express.amazon.R
import com.velmebex.identity.data.ImageInfo
import com.velmebex.identity.data.UpdateApproveBody
import com.velmebex.identity.widget.PhotoView
import com.velmebex.identity.work.UploadParamWork
import com.velmebex.widget.input.ClearImageEditText

internal suspend fun IdCardFragment.submitWithObjectKeys(
    preFixFront: String, frontPath: String, frontView: View,
    preFixBack: String, backPath: String, backView: View,
    nationalityCategory: Int
) {
    // Names have whole-second resolution, so two uploads in the same second with the same prefix
    // get the same name.
    val imageFileName = preFixFront + (System.currentTimeMillis() / 1000) + ".jpg"
    val cardFrontTagPhotoViewId = frontView.getTag((frontView as PhotoView).id) as? String
    val frontObjectKey = UploadParamWork.uploadFile(imageFileName, frontPath, cardFrontTagPhotoViewId)

    val imageBackFileName = preFixBack + (System.currentTimeMillis() / 1000) + ".jpg"
    val cardBackTagPhotoViewId = backView.getTag((backView as PhotoView).id) as? String
    val backObjectKey = UploadParamWork.uploadFile(imageBackFileName, backPath, cardBackTagPhotoViewId)

    // A missing front key always fails. A missing back key fails only when cardType is 2;
    // otherwise the back image is optional.
    if (frontObjectKey == null) {
        showToast(getString(R.string.failed))
        return
    } else if (cardType == 2 && backObjectKey == null) {
        showToast(getString(R.string.failed))
        return
    }

    val imageInfoList = ArrayList<ImageInfo>()
    if (!TextUtils.isEmpty(frontObjectKey)) {
        imageInfoList.add(ImageInfo(imageFileName, frontObjectKey))
    }
    if (!TextUtils.isEmpty(backObjectKey)) {
        imageInfoList.add(ImageInfo(imageBackFileName, backObjectKey))
    }

    // A showInput of 0 means no number field is read, so an empty card number is sent.
    val cardNum = if (showInput != null && showInput == 0) {
        ""
    } else {
        view!!.findViewById<ClearImageEditText>(R.id._certificates_num)
            .text.toString().trim()
    }

    val approveBody = UpdateApproveBody(nationalityCategory, cardNum, imageInfoList)

    val success = UploadParamWork.updateApprove(approveBody)

    if (success == true) {
        showToast(getString(R.string.commit_success))
        messageService.approveResult(true)
        // The show_right_text_skip argument switches the step after success from afterSucceeded to
        // skip.
        if (arguments?.getBoolean("show_right_text_skip", false) == true) {
            messageService.skip(_mActivity)
        } else {
            messageService.afterSucceeded(_mActivity)
        }
    } else {
        showToast(getString(R.string.failed))
    }
}
