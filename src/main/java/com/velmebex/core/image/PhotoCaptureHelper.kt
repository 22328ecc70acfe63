/*
 * Starts camera capture into a new JPEG in the app's external pictures folder, shared through a
 * FileProvider URI. Each createImageFile call overwrites currentPhotoPath with that file's path.
 */
package com.velmebex.core.image

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 拍照工具類
 */
object PhotoCaptureHelper {

  var currentPhotoPath : String? = null

  @Throws(IOException::class)
  fun createImageFile(context: Context): File? {
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    val imageFileName = "JPEG_" + timeStamp + "_"
    val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    // Null when external storage is unavailable; then no file is created and null is returned.
    if (storageDir != null) {
      // createTempFile adds a random part after the timestamp prefix, keeping names unique.
      val image = File.createTempFile(imageFileName, ".jpg", storageDir)
      currentPhotoPath = image.absolutePath
      return image
    }
    return null
  }

  fun dispatchTakePictureIntent(context: Context, authority: String, takePictureCall: (takePictureIntent: Intent) -> Unit) {

    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // If no camera app resolves the intent, or file creation fails, takePictureCall never runs.
    takePictureIntent.resolveActivity(context.packageManager)?.also {
      // Create the File where the photo should go
      val photoFile: File? = try {
        createImageFile(context)
      } catch (ex: IOException) {
        null
      }
      // Continue only if the File was successfully created
      photoFile?.also {
        val photoURI: Uri = FileProvider.getUriForFile(
          context,
          authority,
          it
        )
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        takePictureCall(takePictureIntent)
      }
    }
  }
}
