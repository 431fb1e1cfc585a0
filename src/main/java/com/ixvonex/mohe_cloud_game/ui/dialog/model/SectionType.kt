package com.ixvonex.mohe_cloud_game.ui.dialog.model

/** The list a keyboard row belongs to. */
enum class SectionType {
    SQUARE
}
