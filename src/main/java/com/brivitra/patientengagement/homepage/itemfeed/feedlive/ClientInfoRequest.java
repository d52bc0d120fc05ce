package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import android.content.Context;

/**
 * JSON body describing what this device can do, sent with the mixed item feed request.
 */
public class ClientInfoRequest
{
    @b.a.b.a.c_2 ("PasscodeAvailable")
    private boolean passcodeAvailable;

    @b.a.b.a.c_2 ("FingerprintAvailable")
    private boolean fingerprintAvailable;

    @b.a.b.a.c_2 ("TouchIdAvailable")
    private boolean touchIdAvailable;

    @b.a.b.a.c_2 ("FaceIdAvailable")
    private boolean faceIdAvailable;

    @b.a.b.a.c_2 ("AvailableMyChartNowContexts")
    private String availableMyChartNowContexts;

    @b.a.b.a.c_2 ("CareCompanionCompatible")
    private boolean careCompanionCompatible;

    @b.a.b.a.c_2 ("ClientTimeZoneInfo")
    private TimeZoneInfo clientTimeZoneInfo;

    @b.a.b.a.c_2 ("SupportWebOnlyVideoVisit")
    private boolean supportWebOnlyVideoVisit;

    @b.a.b.a.c_2 ("SupportMobileOnlyVideoVisit")
    private boolean supportMobileOnlyVideoVisit;

    @b.a.b.a.c_2 ("WebSiteName")
    private String webSiteName;

    @b.a.b.a.c_2 ("CanArriveWithoutLocation")
    private boolean canArriveWithoutLocation;

    @b.a.b.a.c_2 ("CurrentlyMonitoredAppointmentCsn")
    private String currentlyMonitoredAppointmentCsn;

    /**
     * Touch ID, Face ID and web-only video are always reported false; CareCompanion, mobile-only
     * video and arriving without location are always reported true. Only the passed-in values
     * change between requests.
     */
    public ClientInfoRequest(Context context, boolean passcodeAvailable, boolean fingerprintAvailable, String availableMyChartNowContexts, String webSiteName, String currentlyMonitoredAppointmentCsn)
    {
        this.passcodeAvailable = passcodeAvailable;
        this.fingerprintAvailable = fingerprintAvailable;
        touchIdAvailable = false;
        faceIdAvailable = false;
        this.availableMyChartNowContexts = availableMyChartNowContexts;
        careCompanionCompatible = true;
        // Time zone and clock format are read from the device at construction, so a long-lived
        // instance can go stale.
        clientTimeZoneInfo = new TimeZoneInfo(context);
        supportWebOnlyVideoVisit = false;
        supportMobileOnlyVideoVisit = true;
        this.webSiteName = webSiteName;
        canArriveWithoutLocation = true;
        this.currentlyMonitoredAppointmentCsn = currentlyMonitoredAppointmentCsn;
    }
}
