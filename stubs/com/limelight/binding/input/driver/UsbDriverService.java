// Stand-in for the outside USB controller driver service that the SDK's USB receiver and
// controllers are handed (not served by any registry; a device driver is not rebuilt here). It
// keeps the listener of USB state and tells it of each device it is asked to handle.
package com.limelight.binding.input.driver;

import android.hardware.usb.UsbDevice;

import com.media.atkit.obf.UsbStateListener;

public class UsbDriverService {
    public UsbStateListener stateListener;

    public void handleUsbDeviceState(UsbDevice device) {
        if (stateListener != null) {
            stateListener.onUSBInfo(device);
        }
    }
}
