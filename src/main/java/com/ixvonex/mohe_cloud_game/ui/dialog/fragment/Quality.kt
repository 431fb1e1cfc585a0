package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

/** Stream quality, with the resolution id that AnTongSDK.switchResolution takes. */
enum class Quality(val resolutionId: Int) {
    SD(1),
    HQ(2)
}
