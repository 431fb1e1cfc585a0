package click

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.util.addOnDebouncedChildClick

/** Listens to clicks on the child view [id] of each row, dropping repeats within half a second. */
fun <T : Any, VH : RecyclerView.ViewHolder> BaseQuickAdapter<T, VH>.addOnItemChildThrottleClickListener(
    id: Int,
    listener: (BaseQuickAdapter<T, *>, View, Int) -> Unit
): BaseQuickAdapter<T, VH> = addOnDebouncedChildClick(id, 500) { adapter, view, position -> listener(adapter, view, position) }
