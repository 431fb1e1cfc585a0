package tracking

import android.view.View
import androidx.fragment.app.Fragment
import logging.Logger

/** Auto-track hooks for clicks and page visibility; each event goes to the app log. */
object AutoTrackHelper {
    fun trackViewOnClick(view: View) = Logger.d("click: ${view.javaClass.simpleName}#${view.id}")

    fun trackFragmentSetUserVisibleHint(fragment: Fragment, isVisibleToUser: Boolean) =
        Logger.d("${fragment.javaClass.simpleName} visible: $isVisibleToUser")

    fun trackOnHiddenChanged(fragment: Fragment, hidden: Boolean) =
        Logger.d("${fragment.javaClass.simpleName} hidden: $hidden")

    fun trackFragmentResume(fragment: Fragment) = Logger.d("${fragment.javaClass.simpleName} resumed")

    fun trackFragmentPause(fragment: Fragment) = Logger.d("${fragment.javaClass.simpleName} paused")
}
