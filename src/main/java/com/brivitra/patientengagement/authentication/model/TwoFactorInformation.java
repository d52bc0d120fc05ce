/*
 * Holds the two-factor settings Gson reads from a reply: whether the device may be trusted, the
 * system and user delivery methods, the contact email and phone, and the opt-in flags. The two
 * opt-in flags back the interface methods isEnabled and isOptInAllowed.
 */
package com.brivitra.patientengagement.authentication.model;

import com.brivitra.patientengagement.authentication.mode.DeliveryMethod;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Stores information from Enrollment and Delivery Methods
 */

public class TwoFactorInformation implements IAuthenticationComponentAPI.ITwoFactorInformation {
    @SerializedName("CanTrustDevice")
    private boolean canTrustDevice;

    /**
     * Both lists stay null when their key is absent from the JSON, and the getters return them as
     * stored.
     */
    @SerializedName("SystemDeliveryMethods")
    private ArrayList<DeliveryMethod> systemDeliveryMethods;

    @SerializedName("UserDeliveryMethods")
    private ArrayList<DeliveryMethod> userDeliveryMethods;

    @SerializedName("Email")
    private String email;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("AllowOptIn")
    private boolean allowOptIn;

    @SerializedName("IsOptedIn")
    private boolean isOptedIn;

    public boolean getCanTrustDevice() {
        return canTrustDevice;
    }

    /**
     * Enabled means the user is opted in.
     */
    @Override
    public boolean isEnabled() {
        return isOptedIn;
    }

    @Override
    public boolean isOptInAllowed() {
        return allowOptIn;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public ArrayList<DeliveryMethod> getSystemDeliveryMethods() {
        return systemDeliveryMethods;
    }

    public ArrayList<DeliveryMethod> getUserDeliveryMethods() {
        return userDeliveryMethods;
    }
}
