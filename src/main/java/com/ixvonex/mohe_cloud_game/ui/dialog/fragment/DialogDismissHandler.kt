/*
 * Dismisses the operation dialog when the dismiss callback fires, preferring the fragment's direct
 * parent and otherwise finding the dialog by tag.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import com.ixvonex.mohe_cloud_game.ui.dialog.OperationDialogFragment
import listener.OnDialogDismissListener
import logging.Logger

class DialogDismissHandler(
    private val fragment: InputDeviceSelectContentFragment
) : OnDialogDismissListener {
    override fun onDialogDismiss() {
        val parent = fragment.parentFragment
        Logger.log("parentFragment: $parent")
        // If there is no activity or no tagged dialog, the fallback does nothing.
        if (parent is OperationDialogFragment) {
            parent.dismiss()
        } else {
            (fragment.activity?.supportFragmentManager
                ?.findFragmentByTag(OperationDialogFragment.TAG) as? OperationDialogFragment)
                ?.dismiss()
        }
    }
}
