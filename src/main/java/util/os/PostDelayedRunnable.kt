/*
 * Runnable that invokes its stored lambda, used by the public inline Handler extensions.
 */
package util.os

@PublishedApi
internal class PostDelayedRunnable(
  private val action: () -> Unit
) : Runnable {

  override fun run() = action()
}
