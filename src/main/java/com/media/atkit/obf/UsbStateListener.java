/*
 * Callbacks for the start and end of a USB permission prompt and for a device's details.
 */
package com.media.atkit.obf;

import android.hardware.usb.UsbDevice;

public interface UsbStateListener {
    public void onUsbPermissionPromptStarting();
    public void onUsbPermissionPromptCompleted();
    public void onUSBInfo(UsbDevice device);
}
