/*
 * Subclasses supply initDevice, which runs after the endpoints are found and before reading
 * starts, and handleRead, which runs on the input thread for each transfer. The protected fields
 * hold the latest button, trigger and stick values that handleRead fills. stop() ends the loop,
 * then releases the interface and closes the connection.
 */
package com.media.atkit.obf;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.limelight.binding.input.driver.UsbDriverService;
import com.media.sdk.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A controller whose reports come in on the first interface's IN endpoint and whose commands go
 * out on its OUT endpoint. start() claims the interface, lets the subclass set the device up and
 * reads reports on a thread of its own, each parsed by handleRead into the state below.
 */
public abstract class BulkUsbController extends UsbController {
    protected final UsbDevice device;
    protected final UsbDeviceConnection connection;
    protected UsbEndpoint inEndpoint;
    protected UsbEndpoint outEndpoint;
    protected int buttonFlags;
    protected float leftTrigger;
    protected float rightTrigger;
    protected float leftStickX;
    protected float leftStickY;
    protected float rightStickX;
    protected float rightStickY;
    private Thread inputThread;
    private volatile boolean stopped;

    public BulkUsbController(UsbDevice device, UsbDeviceConnection connection, int controllerNumber, UsbDriverService driverService) {
        super(controllerNumber, driverService, device.getVendorId(), device.getProductId());
        this.device = device;
        this.connection = connection;
    }

    protected abstract boolean handleRead(ByteBuffer inputBuffer);

    protected abstract boolean initDevice();

    protected void setButtonFlag(int buttonFlag, int data) {
        // Any non-zero data sets the bit and zero clears it, leaving the other bits alone: flag
        // 0x10 with data 1 turns bit 4 on, and with data 0 turns it off.
        if (data != 0) {
            buttonFlags |= buttonFlag;
        } else {
            buttonFlags &= ~buttonFlag;
        }
    }

    @Override
    public boolean start() {
        UsbInterface iface = device.getInterface(0);
        if (!connection.claimInterface(iface, true)) {
            Log.E("Failed to claim interface: " + iface.getId());
            return false;
        }
        for (int i = 0; i < iface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = iface.getEndpoint(i);
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                // Only the first endpoint in each direction is kept; later ones in the same
                // direction are ignored.
                if (inEndpoint == null) inEndpoint = endpoint;
            } else if (outEndpoint == null) {
                outEndpoint = endpoint;
            }
        }
        if (inEndpoint == null || outEndpoint == null) {
            Log.E("Missing required endpoint");
            connection.releaseInterface(iface);
            return false;
        }
        if (!initDevice()) {
            connection.releaseInterface(iface);
            return false;
        }
        inputThread = new Thread(() -> {
            byte[] buffer = new byte[64];
            while (!stopped) {
                // The 3000 ms timeout makes the loop recheck stopped at least every three seconds
                // when no report arrives. A timeout or error returns a negative count, which is
                // skipped.
                int read = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 3000);
                if (read > 0) {
                    // The view covers only the bytes read, in little-endian order. The same
                    // 64-byte buffer is reused on the next transfer, so handleRead must finish
                    // with it before returning.
                    handleRead(ByteBuffer.wrap(buffer, 0, read).order(ByteOrder.LITTLE_ENDIAN));
                }
            }
        }, "usb-controller-input");
        inputThread.start();
        return true;
    }

    @Override
    public void stop() {
        // The flag is volatile, so the input thread sees it at its next loop check.
        stopped = true;
        if (inputThread != null) {
            inputThread.interrupt();
        }
        connection.releaseInterface(device.getInterface(0));
        connection.close();
    }
}
