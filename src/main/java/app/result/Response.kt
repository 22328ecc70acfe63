/*
 * Models a response as a success or failure, each with a code, a message and data, or as a thrown
 * exception; Fail reuses the same type parameter as Success.
 */
package app.result

sealed class Response<out R> {

  data class Success<out T>(val code: Int, val message: String, val data: T) : Response<T>()

  data class Error(val exception: Throwable) : Response<Nothing>()

  data class Fail<out F>(val code: Int, val message: String, val data: F?) : Response<F>()

  override fun toString(): String {
    return when (this) {
      is Success<*> -> "Success[data=$data]"
      is Error -> "Error[exception=$exception]"
      is Fail<*> -> "Fail[data=@data]"
    }
  }
}
