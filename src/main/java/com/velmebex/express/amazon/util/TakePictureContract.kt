/*
 * Adapts the system image-capture intent to an activity-result contract: it takes the Uri the
 * camera should write to and returns that Uri on success. createIntent stores the Uri in outputUri
 * and parseResult reads it back, so both calls must go through the same instance.
 */
package com.velmebex.express.amazon.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContract as ResultContract

class TakePictureContract : ResultContract<Uri, Uri?>() {

    // Target of the capture, handed back when the camera reports success
    @JvmField
    var outputUri: Uri? = null
    override fun createIntent(context: Context, input: Uri?): Intent {
        outputUri = input
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        // Cancel or any other non-OK code gives null.
        return if (resultCode == Activity.RESULT_OK) outputUri else null
    }
}
