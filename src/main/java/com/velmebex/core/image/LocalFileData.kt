/*
 * Mutable record of one local file, whose state and OSS data change during upload.
 */
package com.velmebex.core.image

import androidx.annotation.Keep
import java.io.File

@Keep
data class LocalFileData(
    val path: String,
    var file_name: String = File(path).name,
    /**
     * 上传，-1，上传中，0，上传成功，1，上传失败
     */
    var state: Int = -1,
    var ossFileData: OssFileData? = null
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
     */
    var bucket_name: String? = null
}
