package app.dialog.item

/**
 * 可选信封的数据
 *
 * @property image 原图片的id
 * @property name 信封的名称
 * @property isChecked 当前的对象是否处于被选中的状态
 * @property length 信封的规格长
 * @property height 信封的规格高
 * @property width 信封的规格宽
 */
data class EnvelopBean constructor( val image :Int,
                                    val name:String, var isChecked:Boolean
                                   , val length:Int = 1, val height:Int = 1, val width:Int = 1)
    : AdapterItem(NOMAL)
{
    // 只按规格(宽/长/高)判断是否相同
    override fun equals(other: Any?): Boolean {
        // A null or non-EnvelopBean other gives null here, which the trailing elvis turns into
        // false.
        val envelopeBean = (other as? EnvelopBean)
        return envelopeBean?.run{
            // Inside run the bare width, length and height belong to other, and the return leaves
            // equals directly.
            return this@EnvelopBean.width == width
                    && this@EnvelopBean.length == length
                    && this@EnvelopBean.height == height
        }?:false
    }

    override fun hashCode(): Int {
        var result = length
        result = 31 * result + height
        result = 31 * result + width
        return result
    }

}
