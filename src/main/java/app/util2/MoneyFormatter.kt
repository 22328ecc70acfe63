/*
 * Converts integer amounts stored in hundredths, and weights stored in thousandths, into display
 * strings, and parses decimal strings back into hundredths. Several formatters set a scale of five
 * before dividing, so the exact quotient fits and the division never has to round. DecimalFormat
 * then rounds the quotient to two places.
 */
package app.util2

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object MoneyFormatter {

    //cod用金额格式化
    fun getCodText(valueFromNet: Long): String {
        val dec = BigDecimal(valueFromNet)
        val dec2 = BigDecimal(100)
        // The quotient keeps the dividend's scale of 5, and dividing by 100 never needs more than
        // two decimals, so ROUND_UNNECESSARY does not throw. 12345 gives "123.45", and the English
        // symbols force a dot as the separator.
        val divide = dec.setScale(5).divide(dec2.setScale(5), BigDecimal.ROUND_UNNECESSARY)
        return DecimalFormat("0.00", DecimalFormatSymbols(Locale.ENGLISH)).format(divide)
    }

    //cod用金额格式化
    fun getCodTextInt(valueFromNet: Long): String {
        val dec = BigDecimal(valueFromNet.toString())
        val dec2 = BigDecimal("100")
        // The result keeps scale 0 and rounds toward zero, so 150 gives "1".
        // 500 gives "5".
        return dec.divide(dec2, RoundingMode.DOWN).toInt().toString()
    }

    fun getMoneyText(valueFromNet: Int): String {
        val dec = BigDecimal(valueFromNet)
        val dec2 = BigDecimal(100)
        val divide = dec.setScale(5).divide(dec2.setScale(5), BigDecimal.ROUND_UNNECESSARY)
        // The pattern adds thousands grouping with the default locale's symbols, so 123456 gives
        // "1,234.56" in an English locale.
        return DecimalFormat("#,##0.00").format(divide)
    }

    fun getMoneyTextEdit(valueFromNet: Long): String { //带小数点
        // This truncates to exactly two decimals with no grouping, so 150 gives "1.50".
        val divide = BigDecimal(valueFromNet).divide(BigDecimal(100), 2, RoundingMode.DOWN)
        return divide.toString()
    }

    fun getStandAddress(province: String, city: String, district: String?, detail: String): String {
        var address = ""
        // The parts are joined by single spaces in the order detail, district, city, province. A
        // null district is left out.
        address = if (null != district) (detail + " " + district + " " + city + " " + province
                ) else (detail + " " + city + " " + province)
        return address
    }

    //需要除以1000 isOneParcel是否是单包裹件
    fun getWeightText(weight: Int, isOneParcel: Boolean = true): String {
        // Zero returns "0" rather than "0.00".
        if (weight == 0) {
            return "0"
        }
        val dec = BigDecimal(weight)
        val dec2 = BigDecimal(1000)
        // DecimalFormat rounds half-even here, so 1234 gives "1.23" and 1500 gives "1.50".
        val divide = dec.setScale(5).divide(dec2.setScale(5), BigDecimal.ROUND_UNNECESSARY)
        return DecimalFormat("#,##0.00").format(divide)
    }

    fun multiplyCod(codNum: String): Long {
        val bg = BigDecimal(codNum)
        // toLong drops any digits beyond hundredths, so "1.235" gives 123.
        return bg.multiply(BigDecimal("100")).toLong()
    }

    //金额用格式化
    fun getMoneyText(valueFromNet: Long): String {
        val dec = BigDecimal(valueFromNet)
        val dec2 = BigDecimal(100)
        val divide = dec.setScale(5).divide(dec2.setScale(5), BigDecimal.ROUND_UNNECESSARY)
        return DecimalFormat("#,##0.00").format(divide)
    }

    fun mul(value1: String?): Double {
        val bg1: BigDecimal = BigDecimal(value1)
        // "12.5" gives 1250.0.
        return bg1.multiply(BigDecimal(100)).toDouble()
    }
}
