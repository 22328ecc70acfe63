/*
 * Size option for the list adapter, compared and hashed only by width, length and height, so image
 * and selection state are ignored.
 */
package app.dialog.item

data class SizeBean(
    val width: Int,
    val length: Int,
    val height: Int,
    val image: Int,
    var isChecked: Boolean)
    : AdapterItem(NOMAL) {
// 只按规格(宽/长/高)判断是否相同
override fun equals(other: Any?): Boolean {
    val sizeBean = other as? SizeBean
    return sizeBean?.run {
        return this@SizeBean.width == width
                && this@SizeBean.length == length
                && this@SizeBean.height == height
    }?:false
}

override fun hashCode(): Int {
    // Width 1, length 2, height 3 gives (1*31+2)*31+3 = 1026.
    var result = width
    result = 31 * result + length
    result = 31 * result + height
    return result
}
}
