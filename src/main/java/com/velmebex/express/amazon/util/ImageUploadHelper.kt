/*
 * Converts an image Uri to a File or absolute path, optionally compressing it first.
 */
package com.velmebex.express.amazon.util

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.coroutineContext

object ImageUploadHelper {
  suspend fun imageUri2File(filePath: Uri, cachePrefix: String = "", withCompress: Boolean = true): File? {
    // Adds Dispatchers.Default to the caller's context so the work runs on the Default pool.
    return withContext(coroutineContext + Dispatchers.Default) {
      if (withCompress) {
        ImageUtils.compressPixel(filePath, cachePrefix, false)
      } else {
        File(filePath.path)
      }
    }
  }

  /**
   * Compression is off by default here, unlike imageUri2File.
   */
  suspend fun imageUri2Path(filePath: Uri, cachePrefix: String = "", withCompress: Boolean = false): String? {
    return imageUri2File(filePath, cachePrefix, withCompress)?.absolutePath
  }
}
