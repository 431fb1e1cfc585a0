package bridge

import android.app.Activity
import com.douyin.pay.DouyinPay
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Pays the order that Flutter hands in ("orderInfo") with Douyin pay on the current activity, and
 * answers {paid, message} once the pay SDK reports back.
 */
class DouyinPayHandler {
    fun pay(call: MethodCall, activity: Activity?, result: MethodChannel.Result) {
        val orderInfo = call.argument<String>("orderInfo")
        if (activity == null) {
            result.error("NO_ACTIVITY", "当前页面不可用", null)
        } else if (orderInfo.isNullOrEmpty()) {
            result.error("INVALID_ARGUMENT", "orderInfo is required", null)
        } else {
            DouyinPay.pay(activity, orderInfo) { paid, message ->
                result.success(mapOf("paid" to paid, "message" to message))
            }
        }
    }
}
