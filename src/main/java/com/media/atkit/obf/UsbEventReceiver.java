/*
 * Receives USB broadcasts for a UsbDriverService. A device attach schedules a DeviceAttachedTask
 * one second later. The permission-result broadcast first tells the service's state listener that
 * the prompt finished, then passes the device to the service only when permission was granted.
 */
package com.media.atkit.obf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.limelight.binding.input.driver.UsbDriverService;

public final class UsbEventReceiver extends BroadcastReceiver {
    public final UsbDriverService driverService;

    public UsbEventReceiver(UsbDriverService service) {
        this.driverService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
            final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // The Handler binds to the looper of the thread running onReceive, and the task is
            // given this receiver and the attached device.
            new Handler().postDelayed(new DeviceAttachedTask(this, device), 1000L);
        }else if (action.equals("com.limelight.USB_PERMISSION")) {
           final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

            // The listener hears that the prompt completed whether or not permission was granted.
            if (driverService.stateListener != null) {
                driverService.stateListener.onUsbPermissionPromptCompleted();
            }

            // A missing extra counts as denied.
            boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            if (granted) {
                driverService.handleUsbDeviceState(device);
            }
        }
    }

}
