package com.velmebex.express.amazon.print.data.model

/**
 * Print data for one parcel. The two var flags count in the generated equals and hashCode, so
 * changing either changes how the object compares and hashes; don't change them while it is a map
 * key or in a set.
 */
data class PrintInfo(
    /** 包裹单号 */
    val pno: String,
    /** 快递单号掩码 */
    val encrypt_recent_pno: String,
    /** 线下单号 */
    val out_trade_no: String,
    /** 快件类型 9推荐 ，7同城   */
    val article_category: Int,
    /** 1月结，10寄付，20到付 */
    val settlement_type: Int,
    /** 支付说明 0预付 3到付 6第三方支付7第三方支付货到付款 20到付8第三方支付，10寄付 */
    val settlement_type_text: String,
    /** 计费方式 21：重量计费，22：体积计费 */
    val settlement_category: Int,
    /** 派送方式 6派件、柜等消费品、39其他 63物流仓快递、62自提寄件 */
    val express_category: Int,
    /** 目的城市 */
    val dst_city_name: String,
    /** 目的省 */
    val dst_province_name: String,
    /** 目的地区 */
    val dst_district_name: String,
    /** 目的详细地址 */
    val dst_detail_address: String,
    /** 目的联系电话 */
    val dst_phone: String,
    /** 目的家庭电话 */
    val dst_home_phone: String,
    /** 目的邮编 */
    val dst_postal_code: String,
    /** 目的联系人 */
    val dst_name: String,
    /** 发件人的省 */
    val src_province_name: String,
    /** 发件人的城市 */
    val src_city_name: String,
    /** 发件人的地区 */
    val src_district_name: String,
    /** 发件人的详细地址 */
    val src_detail_address: String,
    /** 发件人的邮编 */
    val src_postal_code: String,
    /** 发件人的联系人 */
    val src_name: String,
    /** 发件人的联系电话 */
    val src_phone: String,
    /** 公司 */
    val client_id: String,
    /** 总金额 */
    val total_amount: Long,
    /** 订单金额 */
    val parcel_amount: Long,
    /** 是否加固 true/false */
    val speed_enabled: Boolean,
    /** 是否保价 true/false */
    val freight_insure_enabled: Boolean,
    /** 保价费用 */
    val freight_insure_amount: Long,
    /** 是否货物保险 true/false */
    val insured: Boolean,
    /** 货物保险费用 */
    val insure_amount: Long,
    /** 保价金额 */
    val insure_declare_value: Long,
    /** 重量 */
    val weight: Long,
    /** 高 */
    val height: Long,
    /** 长 */
    val length: Long,
    /** 宽 */
    val width: Long,
    /** 计费重量，为0就取实际重量"实际重量/体积（长*宽*高）/6000/最大值") */
    val charging_size: Int,
    /** 是否代收货款 true/false */
    val cod_enabled: Boolean,
    /** 代收货款金额 */
    val cod_amount: Long,
    /** cod poundage_amount手续费 */
    val cod_poundage_amount: Long,
    /** 是否偏远 true/false */
    val upcountry: Boolean,
    /** 偏远费用 */
    val upcountry_amount: Long,
    /** 电子面单费 */
    val label_amount: Long,
    /** 虚函部分寄件售价策略:0从价，1从件 */
    val price_policy: Int,
    /** 是否网点自动计费 true/false */
    val disc_freight_mark: Boolean,
    /** 网店名称 */
    val dst_store_name: String,
    /** 分拣号 */
    val sorting_code: String,
    /** 分拣码 */
    val sorting_line_code: String,
    /** 揽件时间 */
    val created_at: Double,
    /** 是否开启泰邮生成通道：保价商品 */
    var handover_thailandpost_enabled: Boolean = false,
    val agent_id: String,
    /** 快件类型 1：文件；2：干货；3：冻品；4：生鲜；5：易碎品；99：(箱子）废弃 */
    val category: Int,
    /** 是否废弃(是否废弃网点怼上带的原单号) true/false */
    var discard_enabled: Boolean = false,
    /** '原单号(废弃之前的单号) */
    val customary_pno: String,
    /** 包裹类型 1：普通类型；3：代收货款；4：保价商品 5：合单寄件 6：外单补差 7：超大件拆分 8:偏远区转运 */
    val parcel_category: Int,
    /** 超泰泰百金额 */
    val store_total_amount: Long,
    /** 换货原单号 */
    val exchange_pno: String,
    /** 快递单号 */
    val recent_pno: String,
    /** 包号 */
    val pkg_code: String,
    /** 条形码 */
    val bar_code: String,
    /** 废弃日期 */
    val discard_at: Double,
    /** 废弃原因 */
    val discard_reason: String,
    /** 揽件来源分类 0：客户源，1：网点源，2：获取源，3：网点手机端人工下单 */
    val pickup_source_category: Int,
    /** 展示重量 */
    val exhibition_weight: Int,
    /** 超泰 */
    val store_parcel_amount: Long,
    /** '优惠券抵扣金额', */
    val coupon_deduction_amount: Long,
    /** '物料费', */
    val material_amount: Long,
    /** '是否有回单 true:有  false:无', */
    val return_receipt_enabled: Boolean,
    /** '回单单号', */
    val return_receipt_no: String,
    /** '是否同省0=不同/1=同省' */
    val same_province: Int,
    /** '是否添加气泡膜(包膜)：true-是  false-否', */
    val pack_enabled: Boolean,
    /** '标记件打印类型(1:普通纸打印2:热敏打印)', */
    val mark_parcel_print_category: Int,
    val label_keyword: String? = null,

    /** lazada平台订单 */
    val lazada_buyer_order: Boolean,
) {
    // Returns the detail address with invisible characters and line feeds stripped; the other
    // address parts are returned as stored.
    fun getDstAddress(): String {
        var dstAddress = this.dst_detail_address
        // The regex escape matches the zero-width space code point; this step and the next two
        // also drop zero-width non-joiner and joiner. The steps are independent, so their order
        // doesn't matter.
        dstAddress = dstAddress.replace(Regex("\\u200B"), "")
        dstAddress = dstAddress.replace(Regex("\\u200C"), "")
        dstAddress = dstAddress.replace(Regex("\\u200D"), "")
        dstAddress = dstAddress.replace( Regex("\\u00A0"), "")
        // Only line feeds are removed; other whitespace is kept.
        dstAddress = dstAddress.replace("\n", "")
        return dstAddress
    }

    // Strips the same characters as getDstAddress; keep the two lists matching so both addresses
    // print alike.
    fun getSrcAddress(): String {
        var srcAddress = this.src_detail_address
        srcAddress = srcAddress.replace(Regex("\\u200B"), "")
        srcAddress = srcAddress.replace(Regex("\\u200C"), "")
        srcAddress = srcAddress.replace(Regex("\\u200D"), "")
        srcAddress = srcAddress.replace(Regex("\\u00A0"), "")
        srcAddress = srcAddress.replace("\n", "")
        return srcAddress
    }
}
