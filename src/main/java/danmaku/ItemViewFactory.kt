package danmaku

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import model.DanmakuItem

/** Makes the view that scrolls for one danmaku. */
interface ItemViewFactory {
    fun createView(parent: FrameLayout, item: DanmakuItem): View
}

/** One line of white, shadowed text. */
class DefaultItemViewFactory : ItemViewFactory {
    override fun createView(parent: FrameLayout, item: DanmakuItem): View =
        TextView(parent.context).apply {
            text = item.content
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setShadowLayer(2f, 0f, 1f, Color.BLACK)
            maxLines = 1
        }
}
