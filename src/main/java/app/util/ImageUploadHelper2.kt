/*
 * Helpers for taking or picking a photo, fixing its orientation and uploading it to Alibaba Cloud
 * OSS. Camera and album selection start activities for a result keyed by requestCode. The chosen
 * URI then goes to uploadFile or uploadFileUnRotate, which compress it through ImageCompressor,
 * build an OSS client from a precomputed signature and createOssConfig, and put the file under the
 * given bucket and key. getRealFilePath turns content URIs into filesystem paths.
 */
@file:JvmName("ImageUploadHelper2")

package app.util

import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.wildma.idcardcamera.camera.CameraActivity
import com.wildma.idcardcamera.camera.FullCameraActivity
import com.alibaba.sdk.android.oss.OSSClient as OssClient
import com.alibaba.sdk.android.oss.ClientConfiguration as OssClientConfig
import java.io.File
import java.io.IOException

const val fileNameKey = "file_name"
const val filePathKey = "file_path"
const val objectKey = "object_key"

fun createOssConfig(): OssClientConfig {
    val config = OssClientConfig()
    // Timeouts are in milliseconds, so both are 15 seconds; a failed request is retried at most
    // twice.
    config.connectionTimeout = 15 * 1000
    config.socketTimeout = 15 * 1000
    config.maxConcurrentRequest = 5
    config.maxErrorRetry = 2
    return config
}

fun toTakePhoto(fragment: Fragment, requestCode:Int){
    // Codes 162 and 163 open CameraActivity, and 164 and 165 open FullCameraActivity; any other
    // code does nothing.
    when(requestCode){
        162, 163 ->{
            CameraActivity.toCameraActivity(fragment, requestCode)
        }
        164, 165 ->{
            FullCameraActivity.toCameraActivity(fragment, requestCode)
        }
    }

}

fun toChooseAlbum(fragment: Fragment, requestCode:Int){
    val intent = Intent(Intent.ACTION_PICK,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    intent.type = "image/*"
    // The picked image URI arrives in the fragment's onActivityResult under the same requestCode.
    fragment.startActivityForResult(intent, requestCode)
}

@Throws(IOException::class)
fun checkRotate(file: File?): Bitmap {
    val matrix = Matrix()
    // Decodes the file at full size with no sampling.
    val temp = BitmapFactory.decodeFile(file!!.absolutePath)
    val exif = ExifInterface(file.absolutePath)
    val h = exif.getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL
    )
    // Only the 90 and 180 degree orientations are applied; 270 and every other value leave the
    // matrix as identity.
    when (h) {
        ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)

        ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
    }
    return Bitmap.createBitmap(
        temp, 0, 0,
        temp.width, temp.height, matrix, true
    )
}

fun rotate(file: Bitmap): Bitmap {
    val matrix = Matrix()
    // Portrait bitmaps are turned 90 degrees counterclockwise into landscape, so 1000x2000 becomes
    // 2000x1000; landscape and square bitmaps keep their orientation.
    if (file.height > file.width) {
        matrix.setRotate(-90F)
    } else {
        matrix.setRotate(0F)
    }

    return Bitmap.createBitmap(
        file, 0, 0,
        file.width, file.height, matrix, true
    )
}


fun getRealFilePath(uri: Uri?): String? {
    uri ?: return null
    return when (uri.scheme) {
        // A URI without a scheme is treated as a plain path.
        null -> uri.path
        ContentResolver.SCHEME_FILE -> uri.path
        ContentResolver.SCHEME_CONTENT -> {
            val cursor = ApplicationHolder.applicationContext().contentResolver
                .query(uri, arrayOf(MediaStore.Images.ImageColumns.DATA), null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val columnIndex = it.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    // getColumnIndex returns -1 when the provider has no DATA column, which yields
                    // null; use closes the cursor on every path, including the early return.
                    if (columnIndex > -1) {
                        return@getRealFilePath it.getString(columnIndex)
                    }
                }
            }
            null
        }
        else -> null
    }
}

@Throws(ClientException::class, ServiceException::class, IOException::class)
fun uploadFileUnRotate(endpoint: String,
                       access_key_id: String,
                       signature: String,
                       bucket_name: String,
                       object_key: String,
                       filePath: Uri,
                       date: String,
                       withCompress: Boolean = true): PutObjectResult? {
    // Compression passes isRotate=false, so the EXIF orientation is used instead of the
    // aspect-based rotate; without compression, the URI path is uploaded as it is.
    val file = if (withCompress) {
        ImageCompressor.compressPixel(filePath, false)
    } else {
        File(filePath.path!!)
    }
    if (file == null) return null
    val client = OssClient(
        ApplicationHolder.applicationContext(),
        endpoint,
        object : OSSCustomSignerCredentialProvider() {
            // The content to be signed is ignored and the caller's precomputed signature is
            // returned, so the request must carry the same Date that signature was made for.
            override fun signContent(content: String?): String {
                return "OSS $access_key_id:$signature"
            }
        }, createOssConfig()
    )


    val put = PutObjectRequest(
        bucket_name,
        object_key,
        file.absolutePath,
        ObjectMetadata()
            .apply {
                setHeader("Date", date)
            }
    )
    // putObject is synchronous, so this function must not run on the main thread.
    val result = client.putObject(put)
    // The file is deleted only after putObject returns; when withCompress is false, this is the
    // file behind the caller's URI.
    if (file.exists()) {
        file.delete()
    }
    return result
}

fun uploadFile(endpoint: String,
               access_key_id: String,
               signature: String,
               bucket_name: String,
               object_key: String,
               filePath: Uri,
               date: String,
               withCompress: Boolean = true): PutObjectResult? {
    val file = if (withCompress) {
        // Unlike uploadFileUnRotate, this uses the default aspect-based rotation and takes its
        // context from ExpressApplication.
        ImageCompressor.compressPixel(filePath)
    } else {
        File(filePath.path!!)
    }
    if (file == null) return null
    val client = OssClient(
        ExpressApplication.instance().applicationContext,
        endpoint,
        object : OSSCustomSignerCredentialProvider() {
            override fun signContent(content: String?): String {
                return "OSS $access_key_id:$signature"
            }
        }, createOssConfig()
    )


    val put = PutObjectRequest(
        bucket_name,
        object_key,
        file.absolutePath,
        ObjectMetadata()
            .apply {
                setHeader("Date", date)
            }
    )
    val result = client.putObject(put)
    if (file.exists()) {
        file.delete()
    }
    return result
}
