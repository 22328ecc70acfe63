/*
 * Holds success data of type T, nullable failure data of type F, or an exception; Nothing fills
 * each case's unused slot, so covariance lets every case fit any Result2.
 */
package app.result

sealed class Result2<out T, out F> {

  data class Success<out T>(val code: Int, val message: String, val data: T) : Result2<T, Nothing>()

  data class Error(val exception: Throwable) : Result2<Nothing, Nothing>()

  data class Fail<out F>(val code: Int, val message: String, val data: F?) : Result2<Nothing, F>()

  override fun toString(): String {
    return when (this) {
      is Success<*> -> "Success[data=$data]"
      is Error -> "Error[exception=$exception]"
      is Fail<*> -> "Fail[data=@data]"
    }
  }
}
