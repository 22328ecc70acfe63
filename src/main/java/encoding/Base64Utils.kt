/*
 * Encodes a whole file, read fully into memory, as one line of Base64 text.
 */
package encoding

import android.util.Base64
import java.io.File

object Base64Utils {
    /** The file's bytes as Base64 without line breaks; null when it can't be read. */
    fun fileToBase64(file: File): String? = try {
        Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
    } catch (e: Exception) {
        null
    }
}
