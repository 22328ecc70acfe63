/*
 * Turns image Uris into downscaled, upright JPEG files in the external cache, and maps paths to
 * Uris. getCompressBitmap reads the image bounds and raises the sample size until both sides fit
 * within 2000 pixels. It then decodes and rotates either by the bitmap's shape or by the EXIF
 * orientation. compressPixel writes that bitmap as prefix_millis.jpg, which deleteCacheFile later
 * removes by prefix.
 */
package com.velmebex.express.amazon.util

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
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
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.amazon.R
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {


    /**
     * A Uri without a scheme returns its path, and file Uris return their path. Content Uris read
     * the MediaStore DATA column of the first row. Other schemes or a missing column give null.
     */
    private fun getFilePath(imgUri: Uri?): String? {
        if (imgUri == null) {
            return null
        }
        val scheme = imgUri.scheme ?: return imgUri.path

        return when (scheme) {
            ContentResolver.SCHEME_CONTENT -> {
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                ApplicationHolder.applicationContext().contentResolver.query(imgUri, filePathColumn, null, null, null)?.use {
                    if (it.moveToFirst()) {
                        val columnIndex = it.getColumnIndex(filePathColumn[0])
                        if (columnIndex > -1) {
                            it.getString(columnIndex)
                        } else {
                            null
                        }
                    } else null
                }
            }

            ContentResolver.SCHEME_FILE -> {
                imgUri.path
            }

            else -> {
                null
            }
        }

    }


    // 获取照片旋转角度
    private fun getExifRotation(path: Uri): Int {
        // Returns 90, 180 or 270 for the matching orientations, and 0 for all other values,
        // mirrored ones included, and when EXIF cannot be read.
        try {
            // From Android N, ExifInterface can read a stream from the content resolver; older
            // versions need a file path.
            val ei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val inputStream = ExpressApplication.instance().applicationContext.contentResolver.openInputStream(path)
                inputStream?.let { ExifInterface(inputStream) }
            } else {
                getFilePath(path)?.let {
                    ExifInterface(it)
                }
            }
            val orientation = ei?.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0
    }

    // 高度大于宽度时逆时针旋转90度
    private fun rotateIfLandscape(originBitmap: Bitmap): Bitmap {
        // A 1500x2000 bitmap comes back as 2000x1500, while a 2000x1500 one is copied without
        // rotation.
        val matrix = Matrix().apply {
            setRotate(if (originBitmap.height > originBitmap.width) -90f else 0f)
        }
        return Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.width, originBitmap.height, matrix, true)
    }


    // 拍照旋转角度
    private fun rotateBitmap(angle: Int, originBitmap: Bitmap): Bitmap {
        val matrix = Matrix().apply { postRotate(angle.toFloat()) }
        return Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.width, originBitmap.height, matrix, true) // 创建新的图片
    }


    /**
     * Quality is 100 when no subsampling was used (sampleSize 1) and 95 otherwise. Returns null if
     * decoding or JPEG encoding fails.
     */
    fun compressPixel(filePath: Uri, cachePrefix: String, isRotate: Boolean = true): File? {
        val (sampleSize, compressedBitmap) = getCompressBitmap(filePath, isRotate)
        if (compressedBitmap != null) {
            val compressFile =
                File("${ExpressApplication.instance().externalCacheDir?.absolutePath}${File.separator}${cachePrefix}_${System.currentTimeMillis()}.jpg")
            val bos = BufferedOutputStream(FileOutputStream(compressFile))
            try {
                val compressResult = compressedBitmap.compress(CompressFormat.JPEG, if (sampleSize <= 1) 100 else 95, bos)
                bos.flush()
                return if (compressResult) compressFile else null
            } finally {
                bos.close()
            }
        }
        return null
    }

    fun deleteCacheFile(cachePrefix: String) {
        // An empty prefix would match every cache file. Any name starting with the prefix matches,
        // so prefix img also deletes imgX files.
        if (cachePrefix.isEmpty()) return
        ExpressApplication.instance().externalCacheDir?.listFiles()?.filter {
            it.name.startsWith(cachePrefix)
        }?.forEach {
            it.delete()
        }
    }


    /**
     * Returns the sample size used together with the bitmap, or a null bitmap after a failure
     * toast. FileNotFoundException from opening the Uri reaches the caller.
     */
    @Throws(FileNotFoundException::class)
    fun getCompressBitmap(fileUri: Uri, isRotate: Boolean = true): Pair<Int, Bitmap?> {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        var sampleSize = 1
        val parcelFileDescriptor = ExpressApplication.instance().contentResolver?.openFileDescriptor(fileUri, "r")
        if (options.outHeight > 2000 || options.outWidth > 2000) {
            sampleSize = 2
        }
        parcelFileDescriptor.use {
            val fileDescriptor = it?.fileDescriptor
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
            // Only bounds are decoded here while sampleSize climbs 3, 5, 7. For a 4000x3000 photo,
            // sample 3 is rounded down by the decoder to 2, which reports 2000x1500, so the loop
            // stops at 3.
            while (options.outHeight > 2000 || options.outWidth > 2000) {
                sampleSize += 2
                options.inSampleSize = sampleSize
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize

            // A null rawBitmap fails the non-null Bitmap parameter check and lands in this catch
            // too.
            val compressedBitmap = try {
                val rawBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
                if (isRotate) {
                    rotateIfLandscape(rawBitmap)
                } else {
                    val angle = getExifRotation(fileUri)
                    rotateBitmap(angle, rawBitmap)
                }
            } catch (e: Exception) {
                val errorMsg = ExpressApplication.instance().getString(R.string.failed)
                // Posted to the main looper, since this method may run off the UI thread.
                Handler(Looper.getMainLooper()).post {
                    val toast = Toast.makeText(ExpressApplication.instance(), errorMsg, Toast.LENGTH_SHORT)
                    toast.show()
                }
                null
            }
            return Pair(sampleSize, compressedBitmap)
        }
    }


    fun getImageContentUri(path: String): Uri? {
        if (TextUtils.isEmpty(path)) {
            return null
        }
        if (path.startsWith("content") || path.startsWith("file")) {
            return Uri.parse(path)
        }
        var uri: Uri? = null
        val context = ExpressApplication.instance().applicationContext
        // Looks up the MediaStore image whose DATA equals path; a hit yields
        // EXTERNAL_CONTENT_URI/<id>.
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ", arrayOf(path), null
        )
        if (cursor != null && cursor.moveToFirst()) {
            val column = cursor.getColumnIndex(MediaStore.Images.Media._ID)
            val id = cursor.getInt(column)
            val baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            uri = Uri.withAppendedPath(baseUri, "" + id)
        } else {
            // The package name is the authority, so a FileProvider with that authority must cover
            // the file's directory, or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(
                context,
                ExpressApplication.instance().packageName,
                File(path)
            )
        }
        return uri
    }


}
