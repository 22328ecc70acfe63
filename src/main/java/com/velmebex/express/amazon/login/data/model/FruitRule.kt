/*
 * Immutable one-tap shipping settings: boolean toggles for display and preselected add-ons, plus a
 * weight ceiling.
 */
package com.velmebex.express.amazon.login.data.model

/**
 * fruit_max_weight is in grams, so 5000 means 5 kg.
 */
data class FruitRule(
    val customer_fruit_enable: Boolean,        //是否显示一键寄件
    val fruit_bulky_enable: Boolean,           //是否有勾选大件
    val fruit_freight_insure_enable: Boolean,  //是否有勾选运费险
    val fruit_insured_enable: Boolean,         //是否有勾选保价
    val fruit_max_weight: Int,                 //一键寄件最大的重量，单位:g
    val fruit_opd_insure_enable: Boolean,      //是否有勾选航空优赔
    val fruit_switch: Boolean                  //寄件是否开启
)
