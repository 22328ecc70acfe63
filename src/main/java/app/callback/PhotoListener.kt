/*
 * Callback contract for photo actions: take, choose from album, delete.
 */
package app.callback

interface PhotoListener {
    fun takePhoto(tag: Int)
    fun chooseAlbum(tag: Int)
    fun delete()
}
