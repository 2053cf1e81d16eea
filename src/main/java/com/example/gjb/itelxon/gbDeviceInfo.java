package com.example.gjb.itelxon;

import android.content.Context;

/**
 * Encapsulates information about the device saved to the persistent configuration
 */

public class gbDeviceInfo extends gbConfig {

    public gbDeviceInfo(Context context) { super(context); }

    public String getDeviceId() {
        if (!valueExists("Device ID"))
            return("");
        return (getValue("Device ID", ""));
    }

    /**
     * This is not read-only. With no "Device ID" stored, it persists "Valid Device" as "0" before
     * reading it.
     */
    public boolean getValidDevice() {
        if (!valueExists("Device ID"))
            setBooleanValue("Valid Device", false); // Without a device ID the device isn't valid
        return (getBooleanValue("Valid Device", false));
    }
}
