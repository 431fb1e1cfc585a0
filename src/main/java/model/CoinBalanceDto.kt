/*
 * The user's coin balance from coin/balance, defaulting to 0.
 */
package model

data class CoinBalanceDto(
    val balance: Long = 0
)
