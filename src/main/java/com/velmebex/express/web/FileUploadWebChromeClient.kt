/*
 * One request is in flight at a time: each onShowFileChooser replaces the stored callback, and the
 * fragment answers through whatever is stored when its result arrives.
 */
package com.velmebex.express.web

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.velmebex.core.image.PhotoCaptureHelper

/**
 * Answers the page's file inputs: the file goes back through [valueCallbacks] (or the old-style
 * [valueCallback]) when WebViewFragment gets the camera (164) or album (165) result.
 */
open class FileUploadWebChromeClient(private val fragment: WebViewFragment) : WebChromeClient() {

    var valueCallbacks: ValueCallback<Array<Uri>>? = null
    var valueCallback: ValueCallback<Uri>? = null
    var mImageChoosePop: ImageChoosePop? = null
    /**
     * Set before the page asks for a file; when true the dialog is skipped and the camera opens at
     * once.
     */
    private var onlyCameraAllowed = false

    fun setOnlyCameraAllowed(onlyCamera: Boolean) {
        onlyCameraAllowed = onlyCamera
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        valueCallbacks = filePathCallback
        if (onlyCameraAllowed) {
            takePhoto()
        } else {
            // Backing out of the dialog hands over to fragment.clearFileUploadCallbacks instead of
            // either action.
            mImageChoosePop = ImageChoosePop(fragment.requireActivity(), ::takePhoto, ::chooseAlbum, fragment::clearFileUploadCallbacks).also { it.show() }
        }
        // Returning true tells WebView the app now owns filePathCallback, which must then be
        // answered, with null if the user cancels.
        return true
    }

    private fun takePhoto() {
        val context = fragment.requireContext()
        PhotoCaptureHelper.dispatchTakePictureIntent(context, context.packageName) {
            fragment.startActivityForResult(it, 164)
        }
    }

    private fun chooseAlbum() {
        fragment.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 165)
    }
}
