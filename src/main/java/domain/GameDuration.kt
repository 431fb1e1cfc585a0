package domain

/**
 * Total play time of a user, split into hours and minutes.
 */
data class GameDuration(
    val hours: Long,
    val minutes: Long
)
