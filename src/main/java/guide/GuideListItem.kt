package guide

import model.GuideItem

/** One row of the guide list: a category header or a guide under it. */
sealed class GuideListItem {
    data class Category(val title: String) : GuideListItem()
    data class Guide(val item: GuideItem) : GuideListItem()
}
