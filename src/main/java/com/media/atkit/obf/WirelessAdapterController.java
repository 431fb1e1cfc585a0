/*
 * USB driver for a wireless adapter with vendor id 1118 whose interface 0 is vendor-specific with
 * subclass 93 and protocol 0x81. start derives a controller number from an input device already
 * registered with the same vendor and product. Then, for each matching interface, it claims the
 * interface, sends one command on its first OUT endpoint and releases it.
 */
package com.media.atkit.obf;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.view.InputDevice;

import com.limelight.binding.input.driver.UsbDriverService;
import com.media.sdk.Log;

public final class WirelessAdapterController extends UsbController {
    public static final int[] vendorIds = {
            1118
    };

    public static boolean isSupported(UsbDevice device) {
        if (device.getVendorId() == vendorIds[0] &&
                device.getInterfaceCount() >= 1 &&
                device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC &&
                device.getInterface(0).getInterfaceSubclass() == 93 &&
                device.getInterface(0).getInterfaceProtocol() == 0x81) {
            return true;
        }

        return false;
    }

    /**
     * Kept from the constructor for start, which walks the device's interfaces through this
     * connection.
     */
    public final UsbDevice usbDevice;
    public final UsbDeviceConnection usbConnection;

    public WirelessAdapterController(UsbDevice device, UsbDeviceConnection connection, int controllerNumber, UsbDriverService service) {
        super(controllerNumber, service, device.getVendorId(), device.getProductId());
        usbDevice = device;
        usbConnection = connection;
    }

    @Override
    public boolean start() {
        int controllerNumber = 0;

        // Takes the first input device that shares the vendor id, has a matching product id or
        // 0x02A1, and reports a controller number above zero; a number of 2 gives a base of 1, and
        // no match leaves 0.
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice dev = InputDevice.getDevice(id);
            if (dev != null && dev.getVendorId() == usbDevice.getVendorId() &&
                    (dev.getProductId() == usbDevice.getProductId() || dev.getProductId() == 0x02A1) && dev.getControllerNumber() > 0) {
                controllerNumber = dev.getControllerNumber() - 1;
                break;
            }
        }

        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface iface = usbDevice.getInterface(i);

            if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_VENDOR_SPEC &&
                    iface.getInterfaceSubclass() == 93 && iface.getInterfaceProtocol() == 0x81) {
                // Counted before the claim, so an interface that cannot be claimed still advances
                // the number.
                controllerNumber++;

                // The true argument forces the claim, disconnecting any kernel driver bound to the
                // interface.
                if (!usbConnection.claimInterface(iface, true)) {
                    Log.W("Failed to claim interface: " + iface.getId());
                    continue;
                }

                byte[] liveStartCmd = new byte[] {
                };

                // The command goes out on the first OUT endpoint only
                for (int j = 0; j < iface.getEndpointCount(); j++) {
                    UsbEndpoint endpoint = iface.getEndpoint(j);

                    if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        int ret = usbConnection.bulkTransfer(endpoint,
                                liveStartCmd, 12,3000);

                        if (ret != 12) {
                            Log.W("LED set transfer failed: " + ret);
                        }

                        break;
                    }
                }

                // Released after the single send, so the interface is not left claimed once start
                // moves on.
                usbConnection.releaseInterface(iface);
            }
        }

        // Returns false whichever interfaces were handled.
        return false;
    }

    @Override
    public void rumbleTriggers(short lowFreqMotor, short highFreqMotor) {
    }

    @Override
    public void rumble(short lowFreqMotor, short highFreqMotor) {
    }

    @Override
    public void stop() {
        
    }
}
