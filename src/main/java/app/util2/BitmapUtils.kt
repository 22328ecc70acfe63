/*
 * Converts, resizes, rotates and compresses Android bitmaps, and writes them to the shared image
 * collection through MediaStore. Every function is a stateless member of one object, so calls can
 * come in any order, and state lives only in the bitmaps, views and content resolver passed in. A
 * view is captured in one of three ways: by reading an ImageView's drawable, by drawing into a new
 * canvas, or by copying the view's drawing cache. Compression encodes to JPEG bytes in memory and
 * decodes them back. Saving either streams a JPEG straight into a new MediaStore row, or writes a
 * PNG under the app's external pictures folder and copies it across.
 */
package app.util2

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object BitmapUtils {
    /**
     * 功能：将Bitmap插入到相册
     */
    fun addPictureToAlbum(context: Context, bitmap: Bitmap, fileName: String?): Boolean {
        // The MediaStore row is created before any bytes exist. DISPLAY_NAME and DESCRIPTION both
        // take fileName, so a null name is stored as null in both.
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.Media.DESCRIPTION, fileName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = context.contentResolver
        val insertUri = resolver.insert(external, values)
        var os: OutputStream? = null
        try {
            // If insert returned null, the !! throws NullPointerException, which the catch turns
            // into false. An insert that succeeds but yields no stream still returns true with
            // nothing written.
            os = resolver.openOutputStream(insertUri!!)
            if (os != null) {
                //压缩质量设置为100 即不压缩
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                os.close()
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /*
     * 根据图片的旋转角度进行自适应旋转
     * @param bm
     * @param orientationDegree
     * 原理:通过Matrix.setRotate设置Matrix的旋转度数；createBitmap设置Bitmap的宽高；
     * getValues获取Matrix的值；最关键的是使用canvas.drawBitmap重新在画布上作画
     */
    fun adjustPhotoRotation(bm: Bitmap, orientationDegree: Float): Bitmap {
        // The rotation pivots on the centre of the source, so the rotated image can land partly
        // outside the output; the translation added below moves it back in.
        val m = Matrix()
        m.setRotate(orientationDegree, bm.width.toFloat() / 2, bm.height.toFloat() / 2)
        val targetX: Float
        var targetY: Float
        // targetX and targetY mark where the source's top-left corner must end up: top-right for
        // 90, bottom-right for 180, and bottom-left for any other angle, which fits a 270 turn.
        if (orientationDegree == 90f) {
            targetX = bm.height.toFloat()
            targetY = 0f
        } else if (orientationDegree == 180f) {
            targetX = bm.width.toFloat()
            targetY = bm.height.toFloat()
        } else {
            targetX = 0f
            targetY = bm.width.toFloat()
        }
        val values = FloatArray(9)
        m.getValues(values)
        var x1 = values[Matrix.MTRANS_X]
        var y1 = values[Matrix.MTRANS_Y]
        // Adding targetX - x1 makes the total translation exactly (targetX, targetY). For a
        // 400x300 source at 90 degrees, rotating about (200,150) gives x1 = 350 and y1 = -50. The
        // shift is then (-50, 50), and the corner lands at (300, 0) in the 300x400 output.
        m.postTranslate(targetX - x1, targetY - y1)
        // Width and height are kept for a half turn and swapped otherwise, as for a quarter turn.
        val bm1 = if (orientationDegree == 180f) Bitmap.createBitmap(bm.width, bm.height, Bitmap.Config.ARGB_8888) else Bitmap.createBitmap(bm.height, bm.width, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        val canvas = Canvas(bm1)
        canvas.drawBitmap(bm, m, paint)
        return bm1
    }

    /**
     * 复制一个view的内容生成bitmap
     * @param view 原先的view
     * @return 新的bitmap
     */
    fun createBitmap(view: View): Bitmap {
        if (view is ImageView) {
            val imageView = view
            // An ImageView with no drawable is drawn below like any other view.
            val drawable: Drawable? = imageView.drawable
            if (drawable is BitmapDrawable) {
                // The drawable's own bitmap is returned as is, without copying or drawing, so it
                // has the drawable's pixel size rather than the view's.
                return drawable.bitmap
            }
        }
        // 否则重新对view进行绘制
        view.clearFocus()
        // Bitmap.createBitmap throws IllegalArgumentException when the view has zero width or
        // height, as it does before layout.
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        // Detaching the bitmap leaves the canvas without a drawing target once the view has been
        // drawn.
        canvas.setBitmap(null)
        return bitmap
    }
    /**
     * 将一个view转化为bitmap
     */
    fun convertViewToBitmap(view: View): Bitmap {
        // Does the same as the fallback in createBitmap, but without the ImageView shortcut and
        // without clearing focus first.
        val bitmap = Bitmap.createBitmap(
            view.width, view.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * 功能：将View转换为Bitmap
     */
    fun createBitmapFromView(view: View): Bitmap? {
        //开启Cache，不开启返回null
        view.setDrawingCacheEnabled(true)
        //设置绘制质量
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH)
        var b3: Bitmap? = null
        val bitmap = view.drawingCache
        // A copy is made here because destroyDrawingCache below releases the cache bitmap. If the
        // cache is null or already recycled, null is returned.
        if (bitmap != null && !bitmap.isRecycled) {
            //生成缓存位图
            b3 = Bitmap.createBitmap(bitmap)
        }
        //清理DrawingCache的缓冲区,保存内存最好清理，防内存泄露，并节约空间
        view.destroyDrawingCache()
        //关闭DrawingCache
        view.setDrawingCacheEnabled(false)
        return b3
    }

    /**
     * 缩放比例，适合大图压缩，按照比例不改变宽高比
     */
    fun compressBySampleSize(src: Bitmap, sampleSize: Int, recycle: Boolean): Bitmap {
        val s = "压缩前大小" + src.byteCount
        val options = BitmapFactory.Options()

        //设置宽高为原来的多少分之一,如果值大于1，采样得到的图像尺寸小于原始图像，减小了内存的消耗
        options.inSampleSize = sampleSize

        // The bitmap is encoded to JPEG at quality 50 and then decoded with inSampleSize, so the
        // result loses detail to the encoding and pixels to the sampling.
        val baos = ByteArrayOutputStream()
        //参数1：指图片压缩的格式
        //参数2：图片压缩的质量
        src.compress(Bitmap.CompressFormat.JPEG, 50, baos)

        val v: ByteArray = baos.toByteArray()
        // Recycling waits until the bytes are taken, because compress above still reads src. With
        // recycle set to true, the caller must not use src afterwards.
        if (recycle && !src.isRecycled) {
            src.recycle()
        }

        // With sampleSize 2, a 1000x800 source decodes to about 500x400; a sampleSize of 1 keeps
        // the full size.
        val bmp = BitmapFactory.decodeByteArray(v, 0, v.size, options)
        val s2 = "压缩后大小" + bmp.byteCount
        return bmp
    }

    /**
     * 功能：质量压缩，返回压缩后的 Bitmap
     */
    fun compressImage(image: Bitmap, maxSize: Long = 50000): Bitmap {
        // maxSize limits the size in bytes of the JPEG encoding, not of the bitmap; the returned
        // bitmap is decoded from those bytes at the input's pixel size.
        val bitmap1 = image
        var bitmap: Bitmap? = null
        val byteCount: Int = bitmap1.byteCount
        val s2 = "压缩前大小$byteCount"

        //质量压缩方法，压缩后存放到baos中
        val baos = ByteArrayOutputStream()

        //100指不损失图片的质量
        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val length1 = baos.toByteArray().size

        //循环判断如果压缩后图片是否大于maxSize,大于继续压缩
        var options1 = 90
        // Quality steps through 90, 80, and so on down to 10, then 9 down to 1. The loop ends once
        // an encoding fits or after quality 1, so the result can still exceed maxSize. Example:
        // 120000 bytes at 100 and 60000 at 90 lead to the 80 pass; if that gives 45000, the loop
        // stops.
        while (baos.toByteArray().size.toLong() > maxSize) {
            //重置baos即清空baos
            baos.reset()
            //按质量options1压缩，结果存放到baos
            bitmap1.compress(Bitmap.CompressFormat.JPEG, options1, baos)
            if (options1 == 1) {
                break
            }
            options1 -= if (options1 > 10) 10 else 1
        }

        //真正清除bitmap的使用的内存
        bitmap1.recycle()
        // The input was recycled just above, so callers must not use image after this call; only
        // the returned bitmap remains valid.
        val length = baos.toByteArray().size
        val v: ByteArray = baos.toByteArray()
        if (v.isNotEmpty()) {
            bitmap = BitmapFactory.decodeByteArray(v, 0, v.size)
            val byteCount1 = bitmap.byteCount
            val s1 = "压缩后大小$byteCount1"
        }
        return bitmap!!
    }

    /**
     * 按新的宽高缩放图片
     * @param bm    原图对象
     * @param targetWidth 新的宽度
     * @param targetHeight 新的高度
     * @return     返回新图片
     */
    fun zoomImg(bm: Bitmap, targetWidth: Float, targetHeight: Float): Bitmap {
        //获得图片的宽高
        val width = bm.width
        val height = bm.height

        //创建一个matrix对象
        val matrix = Matrix()

        //计算宽高缩放率
        val scaleWidht = targetWidth * 1.0f / width
        // Each axis is scaled separately, so the aspect ratio follows the targets: scaling 200x100
        // to 50x50 uses 0.25 horizontally and 0.5 vertically.
        val scaleHeight = targetHeight * 1.0f / height
        //缩放图片动作
        matrix.postScale(scaleWidht, scaleHeight, 0f, 0f)

        // toInt truncates the targets, so 49.9 gives a 49-pixel edge while the scale is still
        // computed from 49.9.
        val backBm = Bitmap.createBitmap(
            targetWidth.toInt(),
            targetHeight.toInt(),
            Bitmap.Config.ARGB_8888
        )

        val c = Canvas(backBm)
        c.drawBitmap(bm, matrix, Paint())
        return backBm
    }

    /**
     * Writes a PNG into a photo folder under the app's external pictures directory. It copies
     * those bytes into a new MediaStore row under Pictures, asks the media scanner to scan the app
     * file, and returns that file's path. A null result means a step threw and the app file was
     * deleted.
     */
    fun saveBitmap(context: Context, bitmap: Bitmap, imageName: String?): String? {
        var fileOutputStream: FileOutputStream? = null
        var file: File? = null
        var os: OutputStream? = null

        var newPath: String? = null
        var fileInputStream: BufferedInputStream? = null

        try {
            //先写入app专属目录下的文件，再复制到相册
            val newFile: File = File(
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "/photo/"
                )

            Log.e("aaa->", " filePath:" + newFile.path + " fileAbsolutePath:" + newFile.absolutePath)
            if (!newFile.exists()) {
                val ascii1 = newFile.mkdirs()
                Log.e("aaa->", "is: $ascii1")
            }
            // A null imageName makes the File constructor throw NullPointerException; the catch
            // below handles it and the method returns null.
            file = File(newFile, imageName)
            fileOutputStream = FileOutputStream(file)
            //将bitmap压缩为100%的PNG图片并通过流将数据写入文件
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.flush()


            //插入到系统相册
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Images.Media.DESCRIPTION, "This is an image")
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, ("image/png"))
            contentValues.put(MediaStore.Images.Media.TITLE, "Image.png")
            // RELATIVE_PATH puts the MediaStore copy under Pictures in shared storage, apart from
            // the app file whose path is returned.
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/")

            val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val resolver = context.contentResolver
            val insertUri = resolver.insert(external, contentValues)

            fileInputStream = BufferedInputStream(FileInputStream(file))

            // If the insert fails, os stays null and the copy is skipped, but the method still
            // returns the app file's path.
            os = (if (null != insertUri) resolver.openOutputStream(insertUri) else null)

            if (os != null) {
                // Copies in 4 KB chunks until read returns -1. Only byteCount bytes of each chunk
                // are written, so the last partial chunk carries no stale bytes.
                val buffer = ByteArray(1024 * 4)
                var byteCount = 0
                while ((fileInputStream.read(buffer).also { byteCount = it }) != -1) {
                    os.write(buffer, 0, byteCount)
                }
                os.flush()
            }

            //扫描图库
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)
                )
            )

            // newPath is set last, so it stays null if any earlier step threw; the finally block
            // uses this to decide whether to delete the file.
            newPath = file.path
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Streams are closed on success and failure alike; the file is deleted only on failure.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close()
                }
                if (os != null) {
                    os.close()
                }
                if (fileInputStream != null) {
                    fileInputStream.close()
                }
                if (file != null && newPath == null) {
                    file.delete()
                }
            } catch (exception: IOException) {
                // A failing close skips the remaining closes and the delete.
                exception.printStackTrace()
            }
        }
        return newPath
    }
}
