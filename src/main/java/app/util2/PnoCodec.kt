/*
 * Masks parcel numbers that start with TH, in any letter case, by setting the case of three
 * characters from a checksum of the others. Other numbers are returned unchanged, and
 * getEncryptionPno returns its input as is. Versions 2 and 3 share one scheme. They sum the
 * character codes between the first two characters and the last one, take that sum mod 8, and use
 * its three bits to set character 0, character 1 and the last character to upper case for 1 or
 * lower case for 0. Version 3 first detaches a dash suffix and a trailing digit, and appends them
 * back unchanged after masking.
 */
package app.util2

object PnoCodec {

    /**
     * 不编码
     */
    fun getEncryptionPno(orderNum: String): String {
        return orderNum
    }

    /**
     * 编号版本2
     *
     * 需要编码的单号：
     * TH开头的
     *
     * 真正编码部分：
     * prefix:前两个位
     * sufix:后1位
     * middle:中间
     * checker:middle的每一位ascii之和
     *
     * 规则：
     * checker对8取余后转换成二进制，补齐到3位二进制数
     * 得到的3位数（2进制）作为bit分别对应到 prefix:前两个位 和 sufix:后1位  的 大小写：
     *      1：表示大写，
     *      0：表示小写
     */
    fun getEncryptionPno2(recent_pno: String): String {
        //校验 TH
        if (!recent_pno.startsWith("TH", true))
            return recent_pno
        // The middle excludes the two-character prefix and the final character, so the input needs
        // at least three characters; for "TH" alone, substring(2, 1) throws.
        val check = recent_pno.substring(2, recent_pno.length - 1)
        var checker = 0
        for (i in check.indices) {
            checker += check[i].toInt()//ascii值
        }
        checker = checker % 8//得到0~7之内的数
        // For "TH123A" the middle "123" sums to 49+50+51 = 150, and 150 % 8 = 6, which gives
        // "110", so the result is "TH123a".
        var checkStr = Integer.toBinaryString(checker)
        // Left-padding to three digits keeps each bit on a fixed target: 2 becomes "10" and then
        // "010".
        if (checkStr.length == 2)
            checkStr = "0$checkStr"
        else if (checkStr.length == 1) {
            checkStr = "00$checkStr"
        }
        val recentPnoArr = recent_pno.toCharArray()
        var i = 0
        // i counts the bit position: the first bit sets character 0, the second sets character 1,
        // and the third sets the last character.
        for (c in checkStr) {
            when (i){
                0 ->{
                    //TH
                    if (c == '1'){
                        recentPnoArr[0] = recentPnoArr[0].uppercaseChar()
                    }else{
                        recentPnoArr[0] = recentPnoArr[0].lowercaseChar()
                    }
                }
                1 ->{
                    if (c == '1'){
                        recentPnoArr[1] = recentPnoArr[1].uppercaseChar()
                    }else{
                        recentPnoArr[1] = recentPnoArr[1].lowercaseChar()
                    }
                }
                2 ->{
                    if (c == '1'){
                        recentPnoArr[recentPnoArr.size-1] = recentPnoArr[recentPnoArr.size-1].uppercaseChar()
                    }else{
                        recentPnoArr[recentPnoArr.size-1] = recentPnoArr[recentPnoArr.size-1].lowercaseChar()
                    }
                }
            }
            i++
        }
        return String(recentPnoArr)
    }

    /**
     * 编号版本3
     *
     * 需要编码的单号：
     * TH开头的
     *
     * 需要考虑的情况：
     * 1. 如果单号中包含-要分开
     * 2. 如果单号最后一位是数字要分开
     *
     * 规则：
     * checker对8取余后转换成二进制，补齐到3位二进制数
     * 得到的3位数（2进制）作为bit分别对应到 prefix:前两个位 和 sufix:后1位  的 大小写：
     *      1：表示大写，
     *      0：表示小写
     */
    fun getEncryptionPno3(orderNum: String): String {

        //校验 TH
        if (!orderNum.startsWith("TH", true))
            return orderNum

        var recentPno = orderNum
        //校验 -
        var enc = ""
        if (recentPno.contains("-")) {
            // The suffix keeps all text after the first dash, including any further dashes.
            val parts = recentPno.split("-", limit = 2)
            enc = "-" + parts[1]
            recentPno = parts[0]
        }
        // 校验数字
        if (recentPno.last() in '0'..'9') {
            enc = recentPno.last() + enc
            recentPno = recentPno.substring(0, recentPno.length - 1)
        }
        // For "TH12AB" the middle "12A" sums to 49+50+65 = 164, and 164 % 8 = 4, which gives
        // "100", so the output is "Th12Ab" followed by the suffix.
        val check = recentPno.substring(2, recentPno.length - 1)
        var checker = 0
        for (i in check.indices) {
            checker += check[i].toInt()//ascii值
        }
        checker = checker % 8//得到0~7之内的数
        var checkStr = Integer.toBinaryString(checker)
        if (checkStr.length == 2)
            checkStr = "0$checkStr"
        else if (checkStr.length == 1) {
            checkStr = "00$checkStr"
        }
        val recentPnoArr = recentPno.toCharArray()
        var i = 0
        for (c in checkStr) {
            when (i){
                0 ->{
                    //TH
                    if (c == '1'){
                        recentPnoArr[0] = recentPnoArr[0].uppercaseChar()
                    }else{
                        recentPnoArr[0] = recentPnoArr[0].lowercaseChar()
                    }
                }
                1 ->{
                    if (c == '1'){
                        recentPnoArr[1] = recentPnoArr[1].uppercaseChar()
                    }else{
                        recentPnoArr[1] = recentPnoArr[1].lowercaseChar()
                    }
                }
                2 ->{
                    if (c == '1'){
                        recentPnoArr[recentPnoArr.size-1] = recentPnoArr[recentPnoArr.size-1].uppercaseChar()
                    }else{
                        recentPnoArr[recentPnoArr.size-1] = recentPnoArr[recentPnoArr.size-1].lowercaseChar()
                    }
                }
            }
            i++
        }
        // The detached digit and dash suffix are reattached with their original case.
        return String(recentPnoArr) + enc
    }
}
