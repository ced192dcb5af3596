/*
 * Product record from the products endpoint, passed between screens as a Serializable extra and
 * stored as JSON in likes; every field is a string with an empty default.
 */
package com.template.common.data.net

import java.io.Serializable

data class Product(
    val item_id: String = "",
    val title: String = "",
    val pict_url: String = "",
    val user_type: String = "",
    val quanhou_jiage: String = "",
    val size: String = "",
    val coupon_id: String = "",
    val coupon_info: String = "",
    val volume: String = "",
    val shop_title: String = "",
    val yunfeixian: String = ""
) : Serializable
