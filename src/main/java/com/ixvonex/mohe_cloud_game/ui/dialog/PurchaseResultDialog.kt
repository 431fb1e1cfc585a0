/*
 * Shows a purchase outcome as an alert built from the fragment's arguments. showSuccess and
 * showFailure both funnel into show, which stores the outcome, message and purchase type as
 * arguments, so a recreated dialog shows the same thing.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The result of a purchase: paid, or failed with the reason; a failure of type PURCHASE_TYPE_USE
 * is one of spending coins rather than paying.
 */
class PurchaseResultDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // Success wins over type, and the type only picks between the two failure titles.
        // showFailure(fm, msg, PURCHASE_TYPE_USE) stores success false and type 1, so the title is
        // 购买失败.
        val title = when {
            args.getBoolean(ARG_SUCCESS) -> "支付成功"
            args.getInt(ARG_TYPE) == PURCHASE_TYPE_USE -> "购买失败"
            else -> "支付失败"
        }
        return AlertDialog.Builder(requireContext()).setTitle(title)
            .setMessage(args.getString(ARG_TEXT)).setPositiveButton("确定", null).create()
    }

    companion object {
        const val TAG = "PurchaseResultDialog"
        const val PURCHASE_TYPE_PAY = 0
        const val PURCHASE_TYPE_USE = 1
        private const val ARG_SUCCESS = "success"
        private const val ARG_TEXT = "text"
        private const val ARG_TYPE = "type"

        /**
         * Success always records PURCHASE_TYPE_PAY, since the title ignores the type once success
         * is true.
         */
        fun showSuccess(manager: FragmentManager, text: String) = show(manager, text, true, PURCHASE_TYPE_PAY)

        fun showFailure(manager: FragmentManager, text: String, type: Int = PURCHASE_TYPE_PAY) =
            show(manager, text, false, type)

        /**
         * Each call creates a new dialog under the same TAG; nothing here checks for one already
         * showing.
         */
        private fun show(manager: FragmentManager, text: String, success: Boolean, type: Int) {
            PurchaseResultDialog().apply {
                arguments = bundleOf(ARG_SUCCESS to success, ARG_TEXT to text, ARG_TYPE to type)
            }.show(manager, TAG)
        }
    }
}
