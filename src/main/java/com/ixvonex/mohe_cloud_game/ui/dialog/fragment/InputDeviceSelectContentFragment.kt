package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import androidx.fragment.app.Fragment

/**
 * The input-device selector page that the in-game menu opens over its tab. Its device list is
 * issue 9's; this holds the members its openers call.
 */
class InputDeviceSelectContentFragment : Fragment() {
    interface OnDeviceSelectedListener {
        fun onDeviceSelected()
    }

    private var onDeviceSelectedListener: OnDeviceSelectedListener? = null

    fun setOnDeviceSelectedListener(listener: OnDeviceSelectedListener) {
        onDeviceSelectedListener = listener
    }

    companion object {
        fun newInstance(): InputDeviceSelectContentFragment = InputDeviceSelectContentFragment()
    }
}
