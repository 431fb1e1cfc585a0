/*
 * Shows one prop passed in its arguments and buys it through the activity's CloudGameViewModel.
 * newInstance stores the prop, which may be null, as a serializable argument. onViewCreated reads
 * it back and either fills in the name and price or shows the empty text with the button disabled.
 * A purchase disables the button, awaits purchaseProp in the view lifecycle's scope, toasts the
 * result or the error message, and then enables the button again.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.data.remote.dto.PropMallItemDto
import com.ixvonex.mohe_cloud_game.ui.viewmodel.CloudGameViewModel
import kotlinx.coroutines.launch
import toast.ToastUtils

/**
 * A prop's page in the in-game menu: its name, price in coins and play time, and the purchase of
 * one with coins through the server. With no prop it says so and offers no purchase.
 */
class PropDetailPurchaseFragment : Fragment(R.layout.fragment_prop_detail_purchase) {
    /**
     * Lazy, so requireActivity runs only when the view model is first read, after the fragment is
     * attached.
     */
    private val ownerLazy: Lazy<ViewModelStoreOwner> = lazy { requireActivity() }

    /** The activity's CloudGameViewModel, shared with the other pages of the menu. */
    private val viewModel: CloudGameViewModel by createViewModelLazy(
        CloudGameViewModel::class,
        { ownerLazy.value.viewModelStore },
        PropDetailPurchaseFragmentViewModelExtras(null, ownerLazy),
        PropDetailPurchaseFragmentViewModelFactory(this, ownerLazy)
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("DEPRECATION")
        val item = arguments?.getSerializable(ARG_ITEM) as? PropMallItemDto
        val purchase = view.findViewById<TextView>(R.id.btn_purchase_prop)
        if (item == null) {
            view.findViewById<TextView>(R.id.tv_prop_name).text = "暂无道具"
            purchase.isEnabled = false
            return
        }
        view.findViewById<TextView>(R.id.tv_prop_name).text = item.name
        view.findViewById<TextView>(R.id.tv_prop_price).text = "${item.coin} 魔盒币 · ${item.minutes} 分钟"
        purchase.setOnClickListener {
            // The button stays disabled until the request ends, so repeated taps cannot start a
            // second purchase.
            purchase.isEnabled = false
            // Bound to the view lifecycle: if the view is destroyed first, the coroutine is
            // cancelled and the button is never touched again.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.purchaseProp(item)
                    .onSuccess { ToastUtils.show("购买成功，余额 ${it.balance}") }
                    .onFailure { ToastUtils.show(it.message ?: "购买失败") }
                purchase.isEnabled = true
            }
        }
    }

    companion object {
        private const val ARG_ITEM = "item"

        fun newInstance(item: PropMallItemDto?): PropDetailPurchaseFragment = PropDetailPurchaseFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_ITEM, item) }
        }
    }
}
