package com.ixvonex.mohe_cloud_game.model

import com.google.gson.annotations.SerializedName

/**
 * A created payment order: the order, what it buys and what the pay SDK needs.
 */
data class AndroidPay(
    val order: OrderInfo,
    val product: Product,
    @SerializedName("payment_info")
    val paymentInfo: PaymentInfo
)

data class OrderInfo(
    @SerializedName("order_no")
    val orderNo: String = "",
    @SerializedName("pay_method")
    val payMethod: Int = 0,
    val amount: Int = 0,
    val status: Int = 0
)

data class Product(
    val id: Int = 0,
    val name: String = "",
    val coin: Int = 0
)

/**
 * payStr is Alipay's order string; the other fields make WeChat's PayReq.
 */
data class PaymentInfo(
    @SerializedName("pay_str")
    val payStr: String = "",
    @SerializedName("app_id")
    val appId: String = "",
    @SerializedName("partner_id")
    val partnerId: String = "",
    @SerializedName("prepay_id")
    val prepayId: String = "",
    @SerializedName("package")
    val packageX: String = "",
    @SerializedName("nonce_str")
    val nonceStr: String = "",
    val timestamp: String = "",
    val signature: String = ""
)
