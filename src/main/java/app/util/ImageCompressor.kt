/*
 * Loads an image from a URI, shrinks it so neither side stays above 2000 pixels, fixes its
 * orientation and writes it as a JPEG into the external cache. compressPixel drives the flow:
 * getCompressBitmap decodes the image and rotates it, and compressPixel then encodes the result.
 * Rotation comes either from rotate() by aspect ratio or from getExifRotation with rotateBitmap.
 * getImageContentUri separately turns a path string into a URI.
 */
package app.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Toast
import androidx.core.content.FileProvider
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.express.amazon.R
import com.velmebex.identity.certification.IdCertificationBiz
import com.velmebex.identity.certification.IdCertificationBizImplHelper
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

//图片压缩类
object ImageCompressor {

    /**
     * Read once from IdCertificationBizImplHelper when the object is first initialised; JvmField
     * exposes it to Java as a plain static field.
     */
    @JvmField
    val messageService: IdCertificationBiz = IdCertificationBizImplHelper.messageService

    //拿到image uri得到图片exif，得到旋转角度
    fun getExifRotation(path: Uri): Int {
        // Any IOException while opening or reading the EXIF data yields 0, meaning no rotation.
        return try {
            val ei: ExifInterface
            // From API 24, ExifInterface can read from a file descriptor, so content URIs work
            // without a filesystem path; older versions must first resolve the URI through
            // getRealFilePath.
            if (Build.VERSION.SDK_INT >= 24) {
                val pfd = ApplicationHolder.applicationContext().contentResolver.openFileDescriptor(
                        path, "r", null)
                val fd = pfd!!.fileDescriptor
                ei = ExifInterface(fd)
            } else {
                val filePath = getRealFilePath(path)
                ei = ExifInterface(filePath!!)
            }
            when (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            e.printStackTrace()
            0
        }

    }

    //旋转
    fun rotateBitmap(angle: Int, bitmap:Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        // With filter true the result is smoothed; for 90 or 270 degrees the returned bitmap has
        // its width and height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    @Throws(IOException::class)
    fun compressPixel(filePath: Uri, isRotate:Boolean = true): File? {
        val pair = getCompressBitmap(filePath, null, isRotate)
        val scale = pair.first
        val bitmap = pair.second
        return if (bitmap != null) {
            // Each output is named by the current time in milliseconds.
            val rootDir = File(ApplicationHolder.applicationContext().externalCacheDir?.absolutePath + File.separator + System.currentTimeMillis() + ".jpg")
            val output =
                BufferedOutputStream(FileOutputStream(rootDir))
            try {
                val success =
                    bitmap.compress(Bitmap.CompressFormat.JPEG, if (scale > 1) 95 else 100, output)
                output.flush()
                if (success) {
                    rootDir
                } else {
                    null
                }
            } finally {
                output.close()
            }
        } else {
            null
        }
    }

    /**
     * Returns the sample size together with the bitmap; the bitmap is null when the full decode
     * throws, and in that case a failure toast is posted.
     */
    fun getCompressBitmap(fileUri: Uri, context: Context? = null, isRotate:Boolean = true):Pair<Int, Bitmap?> {

        val context = context?: ApplicationHolder.applicationContext()
        //获取图片的宽高
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        val contentResolver = context.contentResolver
        val descriptor =contentResolver?.openFileDescriptor(fileUri, "r")
        var be = 1
        if (options.outHeight > 2000 || options.outWidth > 2000) {
            be = 2
        }
        try {
            val fd = descriptor?.fileDescriptor
            BitmapFactory.decodeFileDescriptor(fd, null, options)
            // Each pass raises the sample size by 2 (3, 5, 7...) and measures again, stopping once
            // both sides are at most 2000 pixels.
            while (options.outHeight > 2000 || options.outWidth > 2000) {    //想要显示的图片的分辨率
                be = be + 2
                options.inSampleSize = be
                BitmapFactory.decodeFileDescriptor(fd, null, options)
            }

            options.inJustDecodeBounds = false
            options.inSampleSize = be
            try {
                val bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options)
                //正式加载
                return if(isRotate){
                    Pair(be, rotate(bitmap))
                } else {
                    Pair(be, rotateBitmap(getExifRotation(fileUri), bitmap))
                }

            } catch (e: Exception) {
                // Posting to the main looper lets the toast show even when this runs off the UI
                // thread.
                Handler(Looper.getMainLooper()).post { Toast.makeText(context, context.getString(R.string.failed), Toast.LENGTH_SHORT).show() }
            }

        } finally {
            descriptor?.close()
        }
        return Pair(be, null)
    }
    /**
     * image uri转正式路径uri
     */
    fun getImageContentUri(path: String): Uri? {
        if (TextUtils.isEmpty(path)) return null
        // Strings already in content or file scheme form are parsed as they are.
        if (path.startsWith(ContentResolver.SCHEME_CONTENT) || path.startsWith(ContentResolver.SCHEME_FILE)) {
            return Uri.parse(path)
        } else {
            try {
                val cursor = ApplicationHolder.applicationContext().contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ",
                    arrayOf(path), null
                )
                // A MediaStore row whose DATA column equals the path gives a content URI built
                // from its _ID; for example, id 42 becomes .../images/media/42.
                return if (cursor != null && cursor.moveToFirst()) {
                    val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString() + "")
                } else {
                    // Files that MediaStore has not indexed fall back to a FileProvider URI whose
                    // authority is the package name; if no provider is declared with that
                    // authority, getUriForFile throws and null is returned.
                    FileProvider.getUriForFile(ApplicationHolder.applicationContext(), ApplicationHolder.applicationContext().packageName, File(path))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }

        }
    }
}
