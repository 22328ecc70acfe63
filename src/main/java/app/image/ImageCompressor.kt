/*
 * Downscales images and re-encodes them as JPEG files in the app's external cache directory,
 * starting from either a file path or a content Uri. The path variant decodes through
 * decodeSampledBitmap and the Uri variant through getCompressBitmap. Both raise the sample size
 * until the decoded bounds are at most 2000 pixels per side. compressPixel then writes the bitmap
 * and returns the file only when encoding succeeds. A Uri image is turned either by rotate's
 * portrait rule or by the EXIF angle from readExifRotation. No state is kept between calls.
 */
package app.image

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageCompressor {

    /**
     * Returns the sample size used together with the decoded bitmap, which is null if decoding
     * fails. The first passes read only the bounds. For example, a 5000x3000 image starts at 2,
     * and the loop raises it to 4 and re-reads the bounds as 1250x750, so 4 is returned and the
     * pixels are decoded at that scale. An image of at most 2000x2000 keeps 1.
     */
    fun decodeSampledBitmap(filePath: String, mContext: Context? = null): Pair<Int, Bitmap?> {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(filePath, options)
        var sampleSize = if (options.outHeight > 2000 || options.outWidth > 2000) 2 else 1
        while (options.outHeight > 2000 || options.outWidth > 2000) {
            sampleSize += 2
            options.inSampleSize = sampleSize
            BitmapFactory.decodeFile(filePath, options)
        }
        options.apply {
            inJustDecodeBounds = false
            inSampleSize = sampleSize
        }
        return Pair(sampleSize, BitmapFactory.decodeFile(filePath, options))
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other tag value, a missing tag
     * or an IOException gives 0.
     */
    fun readExifRotation(path: Uri, context: Context?): Int {
        try {
            // From API 24 EXIF is read through a content-resolver file descriptor, so content Uris
            // need no filesystem path. Older versions read from the path that getRealFilePath
            // resolves.
            val ei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ExifInterface(
                    context!!.contentResolver.openFileDescriptor(
                        path, "r", null
                    )?.fileDescriptor
                )
            } else {
                ExifInterface(getRealFilePath(path, context))
            }
            val orientation: Int = ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> return 90
                ExifInterface.ORIENTATION_ROTATE_180 -> return 180
                ExifInterface.ORIENTATION_ROTATE_270 -> return 270
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return 0
    }

    /**
     * createBitmap shifts the rotated bounds back to the origin, so turning a 400x300 bitmap by 90
     * yields 300x400. The filter flag smooths the resampled pixels.
     */
    fun rotateBitmap(angle: Int, bitmap: Bitmap): Bitmap {
        val matrix = Matrix().apply {
            postRotate(angle.toFloat())
        }
        val bitmap =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        return bitmap
    }

    fun compressPixel(context: Context, filePath: String): File? {
        val decodedInfo = decodeSampledBitmap(filePath)
        val sampleSize = decodedInfo.first
        val file = decodedInfo.second
        if (file != null) {
            // The name is a millisecond timestamp, an underscore, the source file name and .jpg,
            // so photo.png becomes <millis>_photo.png.jpg.
            val storePath =
                context.externalCacheDir?.absolutePath + File.separator + System.currentTimeMillis() + "_" + File(
                    filePath
                ).name + ".jpg"
            val outputFile = File(storePath)
            // Quality is 100 when the image was decoded at full size and 95 when it was
            // subsampled. use closes the stream even if compress throws.
            val compressed =
                BufferedOutputStream(FileOutputStream(outputFile)).use { strem ->
                    val res = file.compress(
                        Bitmap.CompressFormat.JPEG,
                        if (sampleSize <= 1) 100 else 95,
                        strem
                    )
                    strem.flush()
                    res
                }
            if (compressed) {
                return outputFile
            }
        }
        return null
    }

    /**
     * Works like decodeSampledBitmap but reads a content Uri through one descriptor that serves
     * every decode. use closes the descriptor when the function returns from inside the block.
     * isRotate chooses between rotate's portrait rule and the EXIF angle.
     */
    fun getCompressBitmap(
        fileUri: Uri,
        context: Context,
        isRotate: Boolean = true
    ): Pair<Int, Bitmap?> {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        val mInputPfd = context.contentResolver?.openFileDescriptor(fileUri, "r")
        var sampleSize = if (options.outHeight > 2000 || options.outWidth > 2000) 2 else 1
        mInputPfd.use { parcelFileDescriptor ->
            val fileDescriptor = parcelFileDescriptor?.fileDescriptor
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
            while (options.outHeight > 2000 || options.outWidth > 2000) {
                sampleSize += 2
                options.inSampleSize = sampleSize
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
            }
            options.apply {
                inJustDecodeBounds = false
                inSampleSize = sampleSize
            }
            // A failed decode or rotation yields no bitmap instead of an error
            val bitmap = try {
                val secondBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
                if (isRotate) {
                    rotate(secondBitmap)
                } else {
                    val angle = readExifRotation(fileUri, context)
                    rotateBitmap(angle, secondBitmap)
                }
            } catch (e: Exception) {
                null
            }
            return Pair(sampleSize, bitmap)
        }
    }

    /**
     * Scheme-less and file Uris give their path directly. Content Uris give the MediaStore DATA
     * column of the first row. Other schemes, an empty result or a missing column give null. A
     * content Uri needs a non-null context.
     */
    fun getRealFilePath(uri: Uri?, context: Context? = null): String? {
        if (null == uri) {
            return null
        }
        val scheme = uri.scheme
        var data: String? = null
        if (scheme == null)
            data = uri.path
        else if (ContentResolver.SCHEME_FILE == scheme)
            data = uri.path
        else if (ContentResolver.SCHEME_CONTENT == scheme) {
            val cursor: Cursor? = context!!.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.DATA),
                null,
                null,
                null
            )
            cursor?.use { c ->
                if (c.moveToFirst()) {
                    val index: Int = c.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) {
                        data = c.getString(index)
                    }
                }
            }
        }
        return data
    }

    // Turns portrait bitmaps a quarter turn counter-clockwise; others are copied unrotated
    fun rotate(file: Bitmap): Bitmap {
        val matrix = Matrix()
        val degress = if (file.height > file.width) -90f else 0f
        matrix.setRotate(degress)
        val bitmap = Bitmap.createBitmap(file, 0, 0, file.width, file.height, matrix, true)
        return bitmap
    }

    /**
     * Uri counterpart of the path variant; the output is named only by timestamp plus .jpg.
     */
    fun compressPixel(context: Context, filePath: Uri, isRotate: Boolean = true): File? {
        val decodedInfo = getCompressBitmap(filePath, context, isRotate)
        val sampleSize = decodedInfo.first
        val file = decodedInfo.second
        if (file != null) {
            val storePath =
                context.externalCacheDir?.absolutePath + File.separator + System.currentTimeMillis() + ".jpg"
            val outputFile = File(storePath)
            val compressed =
                BufferedOutputStream(FileOutputStream(outputFile)).use { strem ->
                    val res = file.compress(
                        Bitmap.CompressFormat.JPEG,
                        if (sampleSize > 1) 95 else 100,
                        strem
                    )
                    strem.flush()
                    res
                }
            if (compressed) {
                return outputFile
            }
        }
        return null
    }
}
