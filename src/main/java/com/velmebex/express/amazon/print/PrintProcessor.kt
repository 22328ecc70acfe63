/*
 * Returns the dst_phone, dst_home_phone and src_phone fields of a PrintInfo as a Triple in that
 * order, without changing their text.
 */
package com.velmebex.express.amazon.print

import com.velmebex.express.amazon.print.data.model.PrintInfo

object PrintProcessor {

    fun hidePhoneText(parcelData: PrintInfo): Triple<String, String, String> {
        val dst_phone = parcelData.dst_phone
        val dst_home_phone = parcelData.dst_home_phone
        val src_phone = parcelData.src_phone
        return Triple(dst_phone, dst_home_phone, src_phone)
    }
}
