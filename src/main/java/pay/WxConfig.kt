package pay

import android.content.Context
import com.zalvedor.gameforum.R

/** The app's WeChat Open Platform app id, from the string resource wechat_app_id. */
object WxConfig {
    fun getAppId(context: Context): String = context.getString(R.string.wechat_app_id)
}
