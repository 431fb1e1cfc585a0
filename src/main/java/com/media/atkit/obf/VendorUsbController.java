/*
 * Bulk-transfer gamepad driver. isSupported matches devices by vendor id and the descriptor of
 * interface 0. handleRead decodes a 14-byte input report into button flags, trigger values and
 * stick values held in inherited fields. rumble and initDevice send commands on the output
 * endpoint.
 */
package com.media.atkit.obf;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.limelight.binding.input.driver.UsbDriverService;
import com.media.sdk.Log;

import java.nio.ByteBuffer;

public final class VendorUsbController extends BulkUsbController {
    public static final int[] vendorIds = {
    };

    /**
     * True only when the vendor id is in vendorIds and interface 0 is vendor-specific with
     * subclass 93 and protocol 1; a device with no interfaces fails the count check before
     * getInterface(0) is reached.
     */
    public static boolean isSupported(UsbDevice device) {
        for (int i = 0; i < vendorIds.length; i++) {
            int vid = vendorIds[i];
            if (device.getVendorId() == vid &&
                device.getInterfaceCount() >= 1 &&
                device.getInterface(0).getInterfaceClass() ==
                    UsbConstants.USB_CLASS_VENDOR_SPEC &&
                device.getInterface(0).getInterfaceSubclass() == 93 &&
                device.getInterface(0).getInterfaceProtocol() == 1) {
                return true;
            }
        }

        return false;
    }

    public VendorUsbController(UsbDevice device, UsbDeviceConnection connection, int controllerNumber, UsbDriverService service) {
        super(device, connection, controllerNumber, service);
    }

    @Override
    public boolean handleRead(ByteBuffer inputBuffer) {
        // The report needs 14 bytes: 2 skipped, 2 button bytes, 2 trigger bytes and four 2-byte
        // stick axes; a shorter read is logged and rejected without moving the buffer position.
        if (inputBuffer.remaining() < 14) {
            Log.E("Read too small: " + inputBuffer.remaining());
            return false;
        }

        inputBuffer.position(inputBuffer.position() + 2);

        // Each masked bit is passed as is, so a set bit gives a nonzero value such as 0x04 for bit
        // 2, and a clear bit gives 0.
        byte btns = inputBuffer.get();
        setButtonFlag(0x0004, btns & (1 << 2));
        setButtonFlag(0x0008, btns & (1 << 3));
        setButtonFlag(0x0001, btns & (1 << 0));
        setButtonFlag(0x0002, btns & (1 << 1));

        setButtonFlag(0x0010, btns & (1 << 4));
        setButtonFlag(0x0020, btns & (1 << 5));
        setButtonFlag(0x0040, btns & (1 << 6));
        setButtonFlag(0x0080, btns & (1 << 7));

        // In the second byte, bits 4 to 7 map to the 0x1000 to 0x8000 flags and bits 0 to 2 map to
        // the 0x0100 to 0x0400 flags; bit 3 is not read.
        btns = inputBuffer.get();
        setButtonFlag(0x1000, btns & (1 << 4));
        setButtonFlag(0x2000, btns & (1 << 5));
        setButtonFlag(0x4000, btns & (1 << 6));
        setButtonFlag(0x8000, btns & (1 << 7));
        setButtonFlag(0x0100, btns & (1 << 0));
        setButtonFlag(0x0200, btns & (1 << 1));
        setButtonFlag(0x0400, btns & (1 << 2));

        int lt = inputBuffer.get();
        // The signed byte is turned back into 0 to 255 before scaling, so byte -1 becomes 255 and
        // gives 1.0f, and byte 0x40 gives 64/255, about 0.25.
        leftTrigger = (lt < 0 ? lt + 256 : lt) / 255.0f;

        int rt = inputBuffer.get();
        rightTrigger = (rt < 0 ? rt + 256 : rt) / 255.0f;

        leftStickX = inputBuffer.getShort() / 32767.0f;
        // The bitwise not flips the Y axis, since ~v equals -v-1: a raw 32767 becomes -32768,
        // about -1.00003, and a raw 0 becomes -1, about -0.00003.
        leftStickY = ~inputBuffer.getShort() / 32767.0f;
        rightStickX = inputBuffer.getShort() / 32767.0f;
        rightStickY = ~inputBuffer.getShort() / 32767.0f;

        return true;
    }

    @Override
    public void rumble(short lowFreqMotor, short highFreqMotor) {
        // Only the low byte of each motor value goes into the command, so 0x1234 is sent as 0x34.
        byte[] rumbleCmd = new byte[] {
            0x00, 0x08, 0x00,
            (byte)lowFreqMotor,
            (byte)highFreqMotor,
            (byte)0x00,
            (byte)0x00, (byte)0x00
        };

        int ret = connection.bulkTransfer(outEndpoint,
                rumbleCmd, rumbleCmd.length,100);

        // bulkTransfer returns the number of bytes sent, or a negative value on failure; a short
        // or failed send is only logged.
        if (ret != rumbleCmd.length) {
            Log.W("Rumble transfer failed: " + ret);
        }
    }

    @Override
    public void rumbleTriggers(short lowFreqMotor, short highFreqMotor) {
    }

    @Override
    public boolean initDevice() {
        byte[] ledCmd = new byte[] {
        };

        int ret = connection.bulkTransfer(outEndpoint,
                ledCmd, 3,3000);

        if (ret != 3) {
            Log.W("LED set transfer failed: " + ret);
        }

        // Reports success even when the LED transfer failed.
        return true;
    }
}
