/*
 * Gson serializes this class under the given JSON names to tell the server what the device can do.
 * ItemFeedServiceLocator sends it as the "Request" parameter of the mixed item feed call. The
 * caller supplies the passcode flag, the fingerprint flag, the contexts string, the website name
 * and the monitored appointment value. The constructor sets every other field itself.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import android.content.Context;

public class ClientInfoRequest
{
    @com.google.gson.annotations.SerializedName ("PasscodeAvailable")
    private boolean passcodeAvailable;

    @com.google.gson.annotations.SerializedName ("FingerprintAvailable")
    private boolean fingerprintAvailable;

    @com.google.gson.annotations.SerializedName ("TouchIdAvailable")
    private boolean touchIdAvailable;

    @com.google.gson.annotations.SerializedName ("FaceIdAvailable")
    private boolean faceIdAvailable;

    @com.google.gson.annotations.SerializedName ("AvailableMyChartNowContexts")
    private String availableMyChartNowContexts;

    @com.google.gson.annotations.SerializedName ("CareCompanionCompatible")
    private boolean careCompanionCompatible;

    @com.google.gson.annotations.SerializedName ("ClientTimeZoneInfo")
    private TimeZoneInfo clientTimeZoneInfo;

    @com.google.gson.annotations.SerializedName ("SupportWebOnlyVideoVisit")
    private boolean supportWebOnlyVideoVisit;

    @com.google.gson.annotations.SerializedName ("SupportMobileOnlyVideoVisit")
    private boolean supportMobileOnlyVideoVisit;

    @com.google.gson.annotations.SerializedName ("WebSiteName")
    private String webSiteName;

    @com.google.gson.annotations.SerializedName ("CanArriveWithoutLocation")
    private boolean canArriveWithoutLocation;

    @com.google.gson.annotations.SerializedName ("CurrentlyMonitoredAppointmentCsn")
    private String currentlyMonitoredAppointmentCsn;

    /**
     * The Android context is used only to build the TimeZoneInfo. That object records the offset,
     * zone marker and 24-hour setting once, at construction, so an instance kept across a
     * daylight-saving change still sends the old values.
     */
    public ClientInfoRequest(Context context, boolean passcodeAvailable, boolean fingerprintAvailable, String availableMyChartNowContexts, String webSiteName, String currentlyMonitoredAppointmentCsn)
    {
        this.passcodeAvailable = passcodeAvailable;
        this.fingerprintAvailable = fingerprintAvailable;
        // From here on the values are constants: Touch ID and Face ID are reported as unavailable,
        // web-only video visits as unsupported, and mobile-only video visits, care-companion
        // compatibility and arrival without location as supported.
        touchIdAvailable = false;
        faceIdAvailable = false;
        this.availableMyChartNowContexts = availableMyChartNowContexts;
        careCompanionCompatible = true;
        clientTimeZoneInfo = new TimeZoneInfo(context);
        supportWebOnlyVideoVisit = false;
        supportMobileOnlyVideoVisit = true;
        this.webSiteName = webSiteName;
        canArriveWithoutLocation = true;
        this.currentlyMonitoredAppointmentCsn = currentlyMonitoredAppointmentCsn;
    }
}
