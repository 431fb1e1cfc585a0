package com.media.atkit.obf;

import com.limelight.binding.input.driver.UsbDriverService;

/**
 * A game controller driven over USB: which controller it is, the driver service that owns it and
 * the device's ids.
 */
public abstract class UsbController {
    protected final int controllerNumber;
    protected final UsbDriverService driverService;
    protected final int vendorId;
    protected final int productId;

    public UsbController(int controllerNumber, UsbDriverService driverService, int vendorId, int productId) {
        this.controllerNumber = controllerNumber;
        this.driverService = driverService;
        this.vendorId = vendorId;
        this.productId = productId;
    }

    public abstract boolean start();

    public abstract void stop();

    public abstract void rumble(short lowFreqMotor, short highFreqMotor);

    public abstract void rumbleTriggers(short lowFreqMotor, short highFreqMotor);
}
