/*
 * Uploads an image to an OSS bucket, optionally compressing it first through ImageCompressor. The
 * three entry points differ in input and rotation: a file path, a Uri using the portrait rule, and
 * a Uri using the EXIF angle. Each builds a client with a credential provider that hands back a
 * signature made elsewhere. Each then sends one blocking put and deletes the uploaded file. It
 * returns the put result, or null when compression yields no file or any exception is thrown.
 */
package app.image

import android.content.Context
import android.net.Uri
import com.alibaba.sdk.android.oss.OSSClient as OssClient
import com.alibaba.sdk.android.oss.ClientConfiguration as OssClientConfig
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File

/**
 * Sets 15-second connection and socket timeouts, at most 5 concurrent requests and 2 retries on
 * error.
 */
fun buildClientConfig(): OssClientConfig =
    OssClientConfig().apply {
        setConnectionTimeout(15 * 1000)
        setSocketTimeout(15 * 1000)
        setMaxConcurrentRequest(5)
        setMaxErrorRetry(2)
    }

/**
 * After a successful put, deletes both the uploaded file and the file at filePath. When
 * withCompress is false, these are the same file.
 */
fun Context.toUploadFile(
    endpoint: String,
    accessKeyId: String,
    signature: String,
    bucketName: String,
    objectKey: String,
    filePath: String,
    date: String,
    withCompress: Boolean = true
): PutObjectResult? {
    try {
        if (OSSLog.isEnableLog()) {
            OSSLog.enableLog()
        }
        val targetFile = if (withCompress) {
            ImageCompressor.compressPixel(this, filePath)
        } else {
            File(filePath)
        }
        targetFile?.let { file ->
            val provider = object : OSSCustomSignerCredentialProvider() {
                // Ignores the content to sign and returns the caller's prepared authorization
                // value as is.
                override fun signContent(content: String?): String {
                    return "OSS $accessKeyId:$signature"
                }
            }
            val client = OssClient(
                applicationContext,
                endpoint,
                provider,
                buildClientConfig()
            )
            // The Date header carries the caller's date string, so the request matches the date
            // the prepared signature covers.
            val put = PutObjectRequest(bucketName, objectKey, file.absolutePath, ObjectMetadata().apply {
                setHeader("Date", date)
            })
            // Blocks until the upload finishes. A failure throws into the catch, which skips the
            // deletes below.
            val result = client.putObject(put)
            if (file.exists()) {
                file.delete()
            }
            File(filePath).takeIf { it.exists() }?.delete()
            return result
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * Without compression, the Uri's path is used directly as a file path. The only file deleted
 * afterwards is the uploaded one, which without compression is the source itself.
 */
fun uploadFile(
    context: Context,
    endpoint: String,
    accessKeyId: String,
    signature: String,
    bucketName: String,
    objectKey: String,
    filePath: Uri,
    date: String,
    withCompress: Boolean = true
): PutObjectResult? {
    try {
        if (OSSLog.isEnableLog()) {
            OSSLog.enableLog()
        }
        val targetFile = if (withCompress) {
            ImageCompressor.compressPixel(context, filePath)
        } else {
            File(filePath.path)
        }
        targetFile?.let { file ->
            val provider = object : OSSCustomSignerCredentialProvider() {
                override fun signContent(content: String?): String {
                    return "OSS $accessKeyId:$signature"
                }
            }
            val client = OssClient(
                context.applicationContext,
                endpoint,
                provider,
                buildClientConfig()
            )
            val put = PutObjectRequest(bucketName, objectKey, file.absolutePath, ObjectMetadata().apply {
                setHeader("Date", date)
            })
            val result = client.putObject(put)
            if (file.exists()) {
                file.delete()
            }
            return result
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * Passes false so the compressed image is turned by its EXIF orientation. The client receives the
 * given context rather than its application context.
 */
fun uploadFileUnRotate(
    context: Context,
    endpoint: String,
    accessKeyId: String,
    signature: String,
    bucketName: String,
    objectKey: String,
    filePath: Uri,
    date: String,
    withCompress: Boolean = true
): PutObjectResult? {
    try {
        if (OSSLog.isEnableLog()) {
            OSSLog.enableLog()
        }
        val targetFile = if (withCompress) {
            ImageCompressor.compressPixel(context, filePath, false)
        } else {
            File(filePath.path)
        }
        targetFile?.let { file ->
            val provider = object : OSSCustomSignerCredentialProvider() {
                override fun signContent(content: String?): String {
                    return "OSS $accessKeyId:$signature"
                }
            }
            val client = OssClient(
                context,
                endpoint,
                provider,
                buildClientConfig()
            )
            val put = PutObjectRequest(bucketName, objectKey, file.absolutePath, ObjectMetadata().apply {
                setHeader("Date", date)
            })
            val result = client.putObject(put)
            if (file.exists()) {
                file.delete()
            }
            return result
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
