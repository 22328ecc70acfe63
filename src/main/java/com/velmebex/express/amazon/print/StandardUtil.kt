/*
 * Stateless helpers for label printing. They turn integer hundredths and thousandths into text,
 * join address parts, add up parcel dimensions, and change the letter case of TH-prefixed numbers.
 * The methods are independent, except that the two weight-and-size methods call getWeightText.
 * Each division sets both operands to scale 5 and uses ROUND_UNNECESSARY. This is exact because
 * dividing an Int or Long by 100 or 1000 leaves at most three decimals, so it never throws.
 * DecimalFormat then rounds the result to two places.
 */
package com.velmebex.express.amazon.print

import com.velmebex.express.task.WeightData
import express.order.QuickBody
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * @description 全局通用的方法
 */
object StandardUtil {
    /**
     *  800---》8
     */
    fun getCodText(valueFromNet: Int): String {
        // Integer division truncates toward zero, so 850 gives "8" and -150 gives "-1".
        return (valueFromNet / 100).toString()
    }

    /**
     * 当距离小于等于1000m时 展示米
     */
    fun getDistance(distance: Int): String {
        // Exactly 1000 still shows metres. Note the two spaces before "m".
        val returnString = if (distance <= 1000) {
            "$distance  m"
        } else {
            val b1 = BigDecimal(distance).setScale(5)
            val b2 = BigDecimal(1000).setScale(5)
            val df = DecimalFormat("0.00")
            // The example 1500 gives 1.50000, which prints as "1.50 km".
            df.format(b1.divide(b2, BigDecimal.ROUND_UNNECESSARY)) + " km"
        }

        return returnString
    }

    /**
     * 对单号进行加密
     */
    fun getEncryptionPno(recent_pno: String): String {
        //去掉前两位及最后一位后求字符和，对8取模的三位二进制决定第1、2位及末位的大小写
        if (!recent_pno.startsWith("TH", ignoreCase = true)) {
            // Input without the TH prefix, in either case, comes back unchanged.
            return recent_pno
        }
        // After the prefix check, this only catches the two-character input "TH".
        if (recent_pno.length < 3) {
            return recent_pno
        }
        // This keeps everything except the first two characters and the last one. For length 3 it
        // is empty, the sum is 0, and the result becomes all lowercase.
        val drop = recent_pno.substring(2, recent_pno.length - 1)
        var secretNum = 0
        for (element in drop) {
            secretNum += element.toInt()
        }
        // The Int sum of character codes modulo 8 is padded to three binary digits. For the
        // example "TH12A", the sum is 49+50=99, 99 mod 8 = 3, and the bits are "011".
        val code = Integer.toBinaryString((secretNum % 8))
        var resultStr = code
        if (resultStr.length == 2) {
            resultStr = "0$resultStr"
        } else if (resultStr.length == 1) {
            resultStr = "00$resultStr"
        }

        val arrChar = recent_pno.toCharArray()
        var index = 0
        for (str in resultStr) {
            // Bit 0 sets the case of the first character, bit 1 the second, and bit 2 the last,
            // with 1 meaning uppercase. So "TH12A" becomes "tH12A".
            when (index++) {
                0 -> {
                    arrChar[0] = if (str == '1') {
                        arrChar[0].uppercaseChar()
                    } else {
                        arrChar[0].lowercaseChar()
                    }
                }
                1 -> {
                    arrChar[1] = if (str == '1') {
                        arrChar[1].uppercaseChar()
                    } else {
                        arrChar[1].lowercaseChar()
                    }
                }
                2 -> {
                    arrChar[arrChar.size - 1] = if (str == '1') {
                        arrChar[arrChar.size - 1].uppercaseChar()
                    } else {
                        arrChar[arrChar.size - 1].lowercaseChar()
                    }
                }
            }
        }

        return String(arrChar)
    }

    /**
     * 非三级地址（带有地址详情）  简便地址生成
     */
    fun getFillAddress(province: String, city: String, district: String?, detail: String): String{
        // A null district is left out. The newline puts the detail on its own line above the
        // district, city and province.
        return if(district != null){
            "$detail\n$district $city $province"
        }else{
            "$detail\n$city $province"
        }
    }

    /**
     * 金额text
     */
    fun getMoneyText(valueFromNet: Int): String {
        val b1 = BigDecimal(valueFromNet).setScale(5)
        val b2 = BigDecimal(100).setScale(5)
        val df = DecimalFormat("#,##0.00")
        // The value is in hundredths. For example, 123456 gives "1,234.56", with grouping.
        return df.format(b1.divide(b2, BigDecimal.ROUND_UNNECESSARY))
    }

    /**
     * cod金额text
     */
    fun getMoneyTextOne(valueFromNet: Int): String {
        val b1 = BigDecimal(valueFromNet).setScale(5)
        val b2 = BigDecimal(100).setScale(5)
        val df = DecimalFormat("#,##0.00")
        // This formats exactly the same way as getMoneyText.
        return df.format(b1.divide(b2, BigDecimal.ROUND_UNNECESSARY))
    }

    /**
     * 三级地址（带有地址详情） 部分地址拼接
     */
    fun getPartAddress(district: String?, detail: String): String{
        return if(district != null){
            "$detail $district"
        }else{
            detail
        }
    }

    /**
     * 长宽高之和
     */
    fun getSize(weight: WeightData?): Int {
        if(weight == null){
            return 0
        }
        // Each null dimension counts as zero. For example, length 10, width null and height 5
        // gives 15.
        return (weight.length ?: 0) + (weight.width ?: 0) + (weight.height ?: 0)
    }

    /**
     * 非三级地址（带有地址详情）  标准地址生成
     */
    fun getStandAddress(province: String, city: String, district: String?, detail: String): String{
        return if(district != null){
            "$detail $district $city $province"
        }else{
            "$detail $city $province"
        }
    }

    /**
     * 三级地址（不带有详细地址）
     */
    fun getStandThreeAddress(province: String, city: String, district: String?): String{
        return if(district == null){
            "$city $province"
        }else{
            "$district $city $province"
        }
    }

    /**
     * 获取一行展示的重量和体积
     */
    fun getWeightAndSizeOneLine(weight: WeightData?, isOneParcel: Boolean = true): String {
        return if (weight == null) {
            "0Kg"
        } else {
            // A zero weight drops the weight part completely, so only the sum such as "60cm" is
            // printed. Weight 2500 with dimensions 10, 20 and 30 gives "2.50Kg,60cm".
            val weightStr = if (weight.weight == 0) {
                ""
            } else {
                "${getWeightText(weight.weight, isOneParcel)}Kg,"
            }
            "$weightStr${(weight.length ?: 0) + (weight.width ?: 0) + (weight.height ?: 0)}cm"
        }
    }

    /**
     * 重量/宽*长*高
     */
    fun getWeightSizeText(weight: WeightData?): String {
        return if (weight == null) {
            "0Kg"
        } else {
            "${getWeightText(weight.weight, true)}Kg/${weight.width ?: 0}*${weight.length ?: 0}*${weight.height ?: 0}"
        }
    }

    /**
     * 重量(kg)text
     */
    fun getWeightText(weight: Int, isOneParcel: Boolean = true): String {
        // Zero returns "0" rather than "0.00".
        return if (weight == 0) {
            "0"
        } else {
            val b1 = BigDecimal(weight).setScale(5)
            val b2 = BigDecimal(1000).setScale(5)
            val df = DecimalFormat("#,##0.00")
            // The value is in thousandths, with grouping: 1500000 gives "1,500.00".
            df.format(b1.divide(b2, BigDecimal.ROUND_UNNECESSARY))
        }
    }

    /**
     * 重量(kg)text，Long 类型
     */
    fun getWeightTextLong(weight: Long): String {
        return if (weight == 0L) {
            "0"
        } else {
            val b1 = BigDecimal(weight).setScale(5)
            val b2 = BigDecimal(1000).setScale(5)
            // Unlike getWeightText there is no grouping, so 1500000 gives "1500.00".
            val df = DecimalFormat("###0.00")
            df.format(b1.divide(b2, BigDecimal.ROUND_UNNECESSARY))
        }
    }

    /**
     * 长宽高之和
     */
    fun getSize(weight: QuickBody?): Int {
        if(weight == null){
            return 0
        }
        // This is the same null-as-zero sum as the WeightData overload.
        return (weight.length ?: 0) + (weight.width ?: 0) + (weight.height ?: 0)
    }

}
