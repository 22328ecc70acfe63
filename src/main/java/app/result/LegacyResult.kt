/*
 * Models an outcome as success data, a thrown exception, or optional failure data; Nothing fills
 * each case's unused type slot so every case fits any LegacyResult.
 */
package app.result

@Deprecated("use ResultX instead")
sealed class LegacyResult<out T, out F> {

  data class Success<out T>(val data: T) : LegacyResult<T, Nothing>()

  data class Error(val exception: Throwable) : LegacyResult<Nothing, Nothing>()

  data class Fail<out F>(val data: F?) : LegacyResult<Nothing, F>()

  override fun toString(): String {
    return when (this) {
      is Success<*> -> "Success[data=$data]"
      is Error -> "Error[exception=$exception]"
      is Fail<*> -> "Fail[data=@data]"
    }
  }
}
