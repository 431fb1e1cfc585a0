package bridge

/**
 * The user's ad privacy choice: when restricted, ads may not be personalised. It is kept in
 * [restricted] for the ad SDKs until the next choice.
 */
object AdPrivacyHelper {
    @Volatile
    var restricted = false
        private set

    /** Applies the choice and answers whether personalised ads are now restricted. */
    fun set(restrict: Boolean): Boolean {
        restricted = restrict
        return restricted
    }
}
