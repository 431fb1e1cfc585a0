// Stand-in for the closed cloud-gaming SDK's touch modes: tap to click, slide without clicking, mouse.
package com.media.atkit.enums;

public enum TouchMode {
    TOUCH_MODE_SCREEN,
    TOUCH_MODE_SCREEN_SLIDE,
    TOUCH_MODE_MOUSE
}
