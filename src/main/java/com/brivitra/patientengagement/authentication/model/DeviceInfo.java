/*
 * Collects identifiers for this device and app so Gson can serialize them under the keys Name, ID,
 * Model and App.
 */
package com.brivitra.patientengagement.authentication.model;

import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.utilities.DeviceUtil;
import com.google.gson.annotations.SerializedName;

/**
 * Stores information about this device and app
 */

public class DeviceInfo {
    @SerializedName("Name")
    private String deviceName;

    @SerializedName("ID")
    private String deviceId;

    @SerializedName("Model")
    private String deviceModel;

    @SerializedName("App")
    private String appName;

    /**
     * The user must not be null, since its username is read directly. Name takes DeviceUtil's
     * description, and Model takes its device name.
     */
    public DeviceInfo(IPEUser user) {
        deviceId = DeviceUtil.getDeviceId(user);
        deviceName = DeviceUtil.getDeviceDescription();
        deviceModel = DeviceUtil.getDeviceName();
        appName = user.getUsername();
    }
}
