/*
 * Single-method callback, usable as a Kotlin lambda, run when a dialog is dismissed.
 */
package listener

fun interface OnDialogDismissListener {
    fun onDialogDismiss()
}
