package item

import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import com.ixvonex.mohe_cloud_game.ui.dialog.model.SectionType

/** A row of the keyboard square: a shared layout, or the footer shown while more pages remain. */
sealed class SquareListItem {
    data class Content(val device: InputDeviceDto, val section: SectionType) : SquareListItem()
    class LoadMore : SquareListItem()
}
