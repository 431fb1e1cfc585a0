package model

/**
 * The player's place in a challenge; rank 0 means no successful play yet.
 */
data class ChallengeRankItem(
    val rank: Int,
    val timeSecond: Long,
    val total: Int
)
