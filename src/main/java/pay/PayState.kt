package pay

/** The state of creating a payment order: under way, created with its data, or failed. */
sealed class PayState<out T> {
    object Loading : PayState<Nothing>()
    data class Success<T>(val data: T) : PayState<T>()
    data class Error(val error: Throwable) : PayState<Nothing>()
}
