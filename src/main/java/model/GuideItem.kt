/*
 * One guide, with the url it links to and its type.
 */
package model

data class GuideItem(
    val id: Long,
    val title: String,
    val url: String,
    val type: Int
)
