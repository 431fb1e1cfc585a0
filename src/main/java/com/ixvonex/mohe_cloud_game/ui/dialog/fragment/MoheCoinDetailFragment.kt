/*
 * Shows one recharge package (a ProductSku passed in the arguments) inside a parent dialog, lets
 * the user change the quantity, and hands the resulting order to the Alipay or WeChat pay SDK.
 * onCreate reads the arguments. onViewCreated then gives the SKU to MoheCoinDetailViewModel,
 * registers a WeChat API when an app id is configured, wires clicks in setupViews and attaches
 * observers in observeViewModel. The pay button calls viewModel.purchase, and a Success payState
 * sends the payment info to onPaymentInfoReceived, which branches on payType (1 for Alipay, 2 for
 * WeChat). The binding exists only from onCreateView to onDestroyView, and a CloudGameViewModel
 * shared with the activity supplies coin events and receives refreshed balances.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import account.CoinConfig
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.data.remote.dto.ProductSku
import com.ixvonex.mohe_cloud_game.databinding.FragmentMoheCoinDetailBinding
import com.ixvonex.mohe_cloud_game.ui.dialog.OperationDialogFragment
import com.ixvonex.mohe_cloud_game.ui.dialog.PurchaseResultDialog
import com.ixvonex.mohe_cloud_game.ui.viewmodel.CloudGameViewModel
import com.ixvonex.mohe_cloud_game.ui.viewmodel.MoheCoinDetailViewModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pay.PayHelper
import pay.PayState
import pay.WxConfig
import tracking.AutoTrackHelper
import toast.ToastUtils

/**
 *
 * 充值套餐
 *
 */
class MoheCoinDetailFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentMoheCoinDetailBinding? = null
    /**
     * Both values are filled from the arguments in onCreate; categoryId stays null when no id was
     * passed.
     */
    private var sku: ProductSku? = null
    private var categoryId: Int? = null
    /**
     * Stays null when WxConfig returns an empty app id, which sends the WeChat branch of
     * onPaymentInfoReceived to its error toast instead of a PayReq.
     */
    private var wxApi: IWXAPI? = null
    /**
     * Scoped to this fragment, while cloudGameViewModel is shared with every fragment of the
     * hosting activity.
     */
    private val viewModel: MoheCoinDetailViewModel by viewModels()
    private val cloudGameViewModel: CloudGameViewModel by activityViewModels()
    private val binding get() = _binding!!

    companion object {
        const val ARG_SKU_ITEM = "arg_sku_item"
        const val ARG_CATEGORY_ID = "arg_category_id"
        /**
         * The category id is stored only when non-null, so onCreate can tell an absent key from a
         * real value.
         */
        fun newInstance(
            item: ProductSku,
            categoryId: Int? = null
        ): MoheCoinDetailFragment =
            MoheCoinDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_SKU_ITEM, item)
                    categoryId?.let { putInt(ARG_CATEGORY_ID, it) }
                }
            }
    }

    /**
     * @reason:从Bundle中获取传过来的data
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sku = arguments?.let { BundleCompat.getParcelable(it, ARG_SKU_ITEM, ProductSku::class.java) }
        // A missing key returns the -1 default, which takeIf maps to null; an explicitly passed -1
        // also ends up as null.
        categoryId = arguments?.getInt(ARG_CATEGORY_ID, -1)?.takeIf { it != -1 }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMoheCoinDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * @reason:绑定UI
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The SKU reaches the view model before observers attach, so their first emissions already
        // reflect it.
        sku?.let { viewModel.setSku(it) }

        // Registration happens once per view creation, and only when the app id is non-empty.
        context?.let { ctx ->
            val appId = WxConfig.getAppId(ctx)
            if (appId.isNotEmpty()) {
                wxApi = WXAPIFactory.createWXAPI(ctx, appId, true)
                wxApi?.registerApp(appId)
            }
        }

        // setupViews writes the initial texts first, and the observers attached afterwards
        // overwrite fields such as tvTotal once LiveData emits.
        setupViews()
        observeViewModel()
    }

    @SuppressLint("")
    private fun setupViews() {
        binding.ivClose.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            dismissParentDialog()
        }
        binding.ivReduce.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            viewModel.decreaseQuantity()
        }
        binding.ivAddQuantity.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            viewModel.increaseQuantity()
        }
        binding.btnRefresh.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            viewModel.refresh()
        }
        binding.btnPay.setOnClickListener {
            AutoTrackHelper.trackViewOnClick(it)
            // payType is read from the LiveData's current value at click time; if it has no value
            // yet, the toast is shown instead of a purchase.
            val skuToPay = sku
            val payType = viewModel.payType.value
            if (skuToPay != null && payType != null) {
                purchase(skuToPay, payType)
            } else {
                ToastUtils.show("请选择套餐和支付方式")
            }
        }

        // Initial UI setup
        sku?.let { currentSku ->
            binding.tvName.text = currentSku.name
            // Shows the name alone until the quantity observer replaces it with the name followed
            // by the quantity.
            binding.tvTotal.text = "${currentSku.name + ""}"
            binding.tvPrice.text = "${currentSku.price}"

            val imgUrl = currentSku.image.firstOrNull()
            if (!imgUrl.isNullOrBlank()) {
                Glide.with(this)
                    .load(imgUrl)
                    .into(binding.ivCover)
            }
        }
        // The cached CoinConfig balance appears at once and is replaced only if fetchBalance
        // returns non-null; the coroutine ends with the view lifecycle.
        binding.tvCoinBalance.text = "${CoinConfig.getCoinBalance()}"
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.fetchBalance()?.let { binding.tvCoinBalance.text = "$it" }
        }
        binding.tvTitle.text = sku?.name
        // Forwarded even when null, so the view model always receives the argument's state.
        viewModel.setCategoryId(categoryId)
    }

    /**
     * @reason:监听viewModel中的数据
     */
    @SuppressLint("", "DefaultLocale")
    private fun observeViewModel() {

        viewModel.quantity.observe(viewLifecycleOwner) { qty ->
            binding.tvQuantity.text = qty.toString()
            // Name and quantity are joined with no separator, e.g. name "Coins" with qty 3 gives
            // "Coins3".
            binding.tvTotal.text = "${sku?.name + ""}${qty}"
        }
        // A null or blank hint removes the view from layout rather than showing empty text.
        viewModel.hint.observe(viewLifecycleOwner) { hint ->
            if (hint.isNullOrBlank()) {
                binding.tvHint.visibility = View.GONE
            } else {
                binding.tvHint.visibility = View.VISIBLE
                binding.tvHint.text = hint
            }
        }
        viewModel.total.observe(viewLifecycleOwner) { total ->
            binding.tvTotalPrice.text = String.format("", total)
        }
        // White tint when active, the disabled colour otherwise; clicks stay wired either way.
        viewModel.reduceVisible.observe(viewLifecycleOwner) { active ->
            setTintState(binding.ivReduce, active)
        }
        viewModel.addVisible.observe(viewLifecycleOwner) { active ->
            setTintState(binding.ivAddQuantity, active)
        }
        viewModel.payType.observe(viewLifecycleOwner) { payType ->
            if (payType == 2) { // 微信下单
                binding.ivPayIcon.setImageResource(R.drawable.ic_wechat_pay)
                binding.tvPayType.text = ""
            } else { // 默认/支付宝下单
                binding.ivPayIcon.setImageResource(R.drawable.ic_alipay)
                binding.tvPayType.text = ""
            }
        }
        // Each observer pairs its new value with the other flag's current value and treats a
        // missing value as true, so an early emission does not hide the buttons.
        viewModel.reduceEnabled.observe(viewLifecycleOwner) { enabled ->
            updateButtonsVisibility(enabled, viewModel.addEnabled.value ?: true)
        }
        viewModel.addEnabled.observe(viewLifecycleOwner) { enabled ->
            updateButtonsVisibility(viewModel.reduceEnabled.value ?: true, enabled)
        }

        // The null check lets a cleared state pass without effect; Success and Error call resetPay
        // after handling.
        viewModel.payState.observe(viewLifecycleOwner) { state ->
            state?.let {
                when (it) {
                    is PayState.Loading -> {
                        binding.btnPay.text = ""
                        binding.btnPay.isEnabled = false
                    }

                    is PayState.Success -> {
                        binding.btnPay.text = ""
                        binding.btnPay.isEnabled = true
                        // Payment starts only from the Success state, using the order data the
                        // view model returned.
                        onPaymentInfoReceived(it.data.paymentInfo)
                        viewModel.resetPay()
                    }

                    is PayState.Error -> {
                        binding.btnPay.text = ""
                        binding.btnPay.isEnabled = true
                        ToastUtils.show("${it.error.message ?: ""}")
                        viewModel.resetPay()
                    }
                }
            }
        }

        // 监听金币数量
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view lifecycle is active, and the dialogs are
            // attached to this fragment's childFragmentManager.
            cloudGameViewModel.coinEvents.collect { event ->
                when (event) {
                    CloudGameViewModel.CoinEvent.InsufficientCoins -> {
                        PurchaseResultDialog.showFailure(
                            childFragmentManager,
                            text = "非常抱歉，您的可用余额不足，无法完成本次购买。请重新选择商品或充值您的余额。",
                            type = PurchaseResultDialog.PURCHASE_TYPE_USE
                        )
                    }
                    is CloudGameViewModel.CoinEvent.InsufficientCoinsWithBalance -> {
                        PurchaseResultDialog.showFailure(
                            childFragmentManager,
                            text = "版本过低，请更新版本",
                            type = PurchaseResultDialog.PURCHASE_TYPE_USE
                        )
                    }
                }
            }
        }
    }

    /**
     * The disabled colour needs requireContext, so this must run while the fragment is attached.
     */
    fun setTintState(view: android.widget.ImageView, enabled: Boolean) {
        androidx.core.widget.ImageViewCompat.setImageTintList(
            view,
            ColorStateList.valueOf(
                if (enabled) Color.WHITE else ContextCompat.getColor(
                    requireContext(),
                    R.color.color_tint_disabled
                )
            )
        )
    }

    /**
     * Example: (true, false) hides the group but keeps refresh visible; (false, false) hides both;
     * only (true, true) shows the group.
     */
    fun updateButtonsVisibility(reduceActive: Boolean, addActive: Boolean) {

        val groupVisible = reduceActive && addActive
        binding.groupButtons.visibility = if (groupVisible) View.VISIBLE else View.GONE
        // 刷新按钮：两者都为false时隐藏
        binding.btnRefresh.visibility =
            if (reduceActive || addActive) View.VISIBLE else View.GONE
    }

    /**
     * Only the SKU id and pay type are sent; quantity and category are not passed here.
     */
    fun purchase(sku: ProductSku, payType: Int) {
        viewModel.purchase(sku.id,payType)
    }

    /**
     * The pay type is read when the order response arrives, not when the button was clicked.
     */
    private fun onPaymentInfoReceived(paymentInfo: com.ixvonex.mohe_cloud_game.model.PaymentInfo) {
        val selectedPayType = viewModel.payType.value

        if (selectedPayType == 1) { // 支付宝支付
            val payContent = paymentInfo.payStr
            if (payContent.isNotEmpty()) {
                // The job runs on the fragment's lifecycleScope, not the view's, and payV2 blocks,
                // so it is moved to Dispatchers.IO.
                lifecycleScope.launch {
                    val res = withContext(Dispatchers.IO) {
                        PayTask(requireActivity()).payV2(payContent, true)
                    }
                    val status = res["resultStatus"]
                    val memo = res["memo"]
                    // A resultStatus of "9000" takes the success branch; any other status shows
                    // the SDK memo, if non-blank, in a failure dialog.
                    if (status == "9000") {
                        // 支付成功后刷新金币余额
                        val balance = viewModel.fetchBalance()
                        balance?.let {
                            cloudGameViewModel.updateCoin(it)
                        }
                        PurchaseResultDialog.showSuccess(
                            childFragmentManager,
                            text = ""
                        )
                        binding.tvCoinBalance.text =
                            "${balance ?: CoinConfig.getCoinBalance()}"
                    } else {
                        PurchaseResultDialog.showFailure(
                            childFragmentManager,
                            text = memo?.takeIf { it.isNotBlank() } ?: ""
                        )
                    }
                }
            }
        } else if (selectedPayType == 2) { // 微信支付
            // Each PayReq field is copied from the server-built payment info. Nothing here waits
            // for the WeChat result, which the SDK delivers outside this method.
            if (wxApi != null) {
                val req = PayReq()
                req.appId = paymentInfo.appId
                req.partnerId = paymentInfo.partnerId
                req.prepayId = paymentInfo.prepayId
                req.packageValue = paymentInfo.packageX
                req.nonceStr = paymentInfo.nonceStr
                req.timeStamp = paymentInfo.timestamp
                req.sign = paymentInfo.signature
                activity?.let {
                    // The calling activity's class name is saved before sendReq so the pay result
                    // can be routed back to it.
                    PayHelper.saveCallbackActivity(it, it.javaClass.name)
                    wxApi?.sendReq(req)
                }
            } else {
                ToastUtils.showError("")
            }
        }
    }

    /**
     * Does nothing unless the parent fragment is an OperationDialogFragment.
     */
    private fun dismissParentDialog() {
        (parentFragment as? OperationDialogFragment)?.dismissDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here prevents the destroyed view hierarchy from being held.
        _binding = null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Each lifecycle hook below reports to AutoTrackHelper before calling super.
        AutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        AutoTrackHelper.trackOnHiddenChanged(this, hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        AutoTrackHelper.trackFragmentResume(this)
        super.onResume()
    }

    override fun onPause() {
        AutoTrackHelper.trackFragmentPause(this)
        super.onPause()
    }

}
