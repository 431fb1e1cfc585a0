package itemcard

import com.google.gson.annotations.SerializedName

/**
 * How many cards of one item the user holds.
 */
data class ItemCardSummary(
    @SerializedName("item_card_id")
    val itemCardId: Int = 0,
    @SerializedName("item_card_type")
    val itemCardType: Int = 0,
    val name: String = "",
    val count: Int = 0
)
