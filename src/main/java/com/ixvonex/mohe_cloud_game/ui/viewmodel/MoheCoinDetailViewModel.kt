/*
 * Holds the top-up page's state as LiveData. setSku and refresh both go through setQuantity, which
 * clamps the count and derives the total and the stepper flags from it. purchase turns the order
 * call into a PayState that the page observes until resetPay clears it. fetchBalance is a suspend
 * call, so it runs in the caller's own scope.
 */
package com.ixvonex.mohe_cloud_game.ui.viewmodel

import account.CoinConfig
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvonex.mohe_cloud_game.data.remote.dto.ProductSku
import com.ixvonex.mohe_cloud_game.data.repository.ProductRepositoryImpl
import com.ixvonex.mohe_cloud_game.model.AndroidPay
import kotlinx.coroutines.launch
import pay.PayState

/**
 * A coin package's top-up page: the quantity (1 to MAX_QUANTITY) and its total price, the pay
 * method (2 WeChat when the category is 2, else 1 Alipay), and the order, over ProductRepositoryImpl.
 */
class MoheCoinDetailViewModel : ViewModel() {
    private val repository = ProductRepositoryImpl.getInstance()
    /**
     * Null until setSku runs; while it is null the total works out to 0.
     */
    private var sku: ProductSku? = null

    private val _payType = MutableLiveData(1)
    val payType: LiveData<Int> = _payType
    private val _quantity = MutableLiveData(1)
    val quantity: LiveData<Int> = _quantity
    private val _hint = MutableLiveData<String?>()
    val hint: LiveData<String?> = _hint
    private val _total = MutableLiveData<Int>()
    val total: LiveData<Int> = _total
    private val _reduceVisible = MutableLiveData(false)
    val reduceVisible: LiveData<Boolean> = _reduceVisible
    private val _addVisible = MutableLiveData(false)
    val addVisible: LiveData<Boolean> = _addVisible
    private val _reduceEnabled = MutableLiveData(false)
    val reduceEnabled: LiveData<Boolean> = _reduceEnabled
    private val _addEnabled = MutableLiveData(false)
    val addEnabled: LiveData<Boolean> = _addEnabled
    private val _payState = MutableLiveData<PayState<AndroidPay>?>()
    val payState: LiveData<PayState<AndroidPay>?> = _payState

    fun setSku(sku: ProductSku) {
        this.sku = sku
        _reduceEnabled.value = true
        _addEnabled.value = true
        // Reapplies the current count so the total follows the new price: a count of 3 at price
        // 600 gives 1800.
        setQuantity(_quantity.value ?: 1)
    }

    fun setCategoryId(categoryId: Int?) {
        _payType.value = if (categoryId == 2) 2 else 1
    }

    /** One less. */
    fun decreaseQuantity() = setQuantity((_quantity.value ?: 1) - 1)

    /** One more. */
    fun increaseQuantity() = setQuantity((_quantity.value ?: 1) + 1)

    private fun setQuantity(quantity: Int) {
        // Out-of-range steps stop here: decreasing from 1 asks for 0 and stays at 1, and
        // increasing from 99 stays at 99.
        val clamped = quantity.coerceIn(1, MAX_QUANTITY)
        _quantity.value = clamped
        _reduceVisible.value = clamped > 1
        _addVisible.value = clamped < MAX_QUANTITY
        // Plain Int multiplication of the sku price by at most MAX_QUANTITY.
        _total.value = (sku?.price ?: 0) * clamped
    }

    /** Reloads the packages and takes this one's current price; a failure becomes the hint. */
    fun refresh() {
        viewModelScope.launch {
            repository.getProductDetail()
                .onSuccess { config ->
                    _hint.value = null
                    // Only the package with the current sku's id is taken; if that id is no longer
                    // in the list, the old price stays.
                    config.value?.firstOrNull { it.id == sku?.id }?.let { setSku(it) }
                }
                .onFailure { _hint.value = it.message }
        }
    }

    fun purchase(skuId: Int, payType: Int) {
        // Loading is set before the request starts, so the page sees it at once.
        _payState.value = PayState.Loading
        viewModelScope.launch {
            // Success carries the created AndroidPay order and failure carries the thrown
            // exception.
            _payState.value = repository.productUnitCreate(skuId, payType)
                .fold({ PayState.Success(it) }, { PayState.Error(it) })
        }
    }

    fun resetPay() {
        // Clears the last result so a page that observes again does not act on it twice.
        _payState.value = null
    }

    /** The server's balance, kept in CoinConfig; null when it can't be read. */
    suspend fun fetchBalance(): Long? =
        repository.getMoheCoinBalance().getOrNull()?.balance?.also { CoinConfig.setCoinBalance(it) }

    companion object {
        const val MAX_QUANTITY = 99
    }
}
