package com.media.atkit.obf;

import android.hardware.usb.UsbDevice;

/**
 * Runs a little after a USB device is attached, once it has settled, and hands it to the driver
 * service of the receiver that saw it.
 */
public final class DeviceAttachedTask implements Runnable {
    public final UsbEventReceiver receiver;
    public final UsbDevice device;

    public DeviceAttachedTask(UsbEventReceiver receiver, UsbDevice device) {
        this.receiver = receiver;
        this.device = device;
    }

    @Override
    public void run() {
        receiver.driverService.handleUsbDeviceState(device);
    }
}
