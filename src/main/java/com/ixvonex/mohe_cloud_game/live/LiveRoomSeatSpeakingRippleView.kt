package com.ixvonex.mohe_cloud_game.live

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The ripple behind a live room seat while its user speaks. */
class LiveRoomSeatSpeakingRippleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
