/*
 * Telemedicine alert built from a DummyAlert plus an app Context used to format the appointment
 * date. The AlertInfo description sorts each alert into cross-organization, on-demand or ordinary,
 * and the two flags cannot both be true because one string cannot equal both constants.
 * Cross-organization alerts have their own launch rule and their own text keyed on the remote
 * organization's name and on whether telehealth is enabled. Other alerts open one appointment when
 * count is 1 and the review type is allowed, else the appointments list, and their text depends on
 * proxy, on-demand and whether the date is today.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPTelemedicineAlert;
import epic.mychart.android.library.appointments.AppointmentIntents;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.telemedicine.TelemedicineApi;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * Defines the behavior of Telemedicine alerts.
 */
public class TelemedicineAlert extends BaseAlert implements IWPTelemedicineAlert {
    private FormattedAlertDate appointmentDate;
    private String providerName;
    private String appointmentId;
    private boolean isOnDemand;
    private boolean isCrossOrg;
    /**
     * Compared as the receiver of equals, so a null description makes both flags false.
     */
    private final String ondemandType = "ondemand";
    private final String crossOrgType = "xorg";
    private String remoteOrgId;
    private String remoteOrgName;

    public TelemedicineAlert(Context appContext, DummyAlert dummyAlert) {
        super(dummyAlert);

        // May be null; getDisplayString then shows "" for non-cross-organization alerts.
        appointmentDate = FormattedAlertDate.forAlert(appContext, dummyAlert);
        providerName = dummyAlert.getAlertInfo().getProviderName();

        // The alert's KEY value is used as the appointment id.
        appointmentId = dummyAlert.getAlertInfo().getValue(AlertInfo.AlertInfoField.KEY);
        String description = dummyAlert.getAlertInfo().getValue(AlertInfo.AlertInfoField.DESCRIPTION);
        isOnDemand = ondemandType.equals(description);
        isCrossOrg = crossOrgType.equals(description);
        // Name and id of the remote organization, read only for cross-organization alerts.
        remoteOrgName = dummyAlert.getAlertInfo().getValue(AlertInfo.AlertInfoField.VIDEO_VISIT_REMOTE_ORGANIZATION_NAME);
        remoteOrgId = dummyAlert.getAlertInfo().getValue(AlertInfo.AlertInfoField.VIDEO_VISIT_REMOTE_ORGANIZATION_ID);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // Cross Org flow.
        if(isCrossOrg) {
            // Both telehealth and the review type must be allowed; otherwise null is returned and
            // there is no fallback to the appointments list.
            if(TelemedicineApi.isTelehealthEnabled() && FutureAppointmentFragment.isReviewTypeAllowed(getPatientId())) {
                // Only the remote id is known here; the middle argument is passed as null.
                OrganizationInfo remoteOrg = new OrganizationInfo(remoteOrgId, null, true);
                return FutureAppointmentFragment.createIntent(context, getAppointmentId(), true, remoteOrg, null, false);
            } else {
                return null;
            }
        }

        // Validate there is only one alert
        Intent appointmentIntent = null;
        // Example: count 2 skips the single-appointment screen and goes on to the list check
        // below.
        if (getCount() == 1 && FutureAppointmentFragment.isReviewTypeAllowed(getPatientId())) {
            appointmentIntent = FutureAppointmentFragment.createIntent(context, getAppointmentId(), false, null, null, false);
        }

        // Did not have a single appointment. Launch to appointments.
        if (appointmentIntent == null && AppointmentIntents.canOpenAppointments(getPatientId())) {
            appointmentIntent = AppointmentIntents.getAppointmentsIntent(context);
        }

        return appointmentIntent;
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return SpringboardFeature.APPOINTMENTS_LIST.getBitmap();
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_appointments;
    }

    @Override
    public IWPFormattedDate getAppointmentDate() {
        return appointmentDate;
    }

    @Override
    public String getAppointmentId() {
        return appointmentId;
    }

    @Override
    public int getCount() {
        // Returns the inherited count field directly.
        return count;
    }

    @Override
    public String getDisplayString(Context context) {

    	String displayString;

        if(isCrossOrg) {
            String stringCrossOrgBlankNoOrgName;
            String stringCrossOrg;
            // Both strings of the chosen pair are formatted before the blank check, and only one
            // is returned.
            if(TelemedicineApi.isTelehealthEnabled()) {
                stringCrossOrgBlankNoOrgName = context.getString(R.string.wp_alert_cross_org_telemedicine_no_org_name);
                stringCrossOrg = context.getString(R.string.wp_alert_cross_org_telemedicine, remoteOrgName);
            } else {
                stringCrossOrgBlankNoOrgName = context.getString(R.string.wp_alert_cross_org_disabled_telemedicine_no_org_name);
                stringCrossOrg = context.getString(R.string.wp_alert_cross_org_disabled_telemedicine, remoteOrgName);
            }

            // A null, empty or whitespace-only name picks the variant without an organization
            // name.
            if(StringUtils.isBlank(remoteOrgName)) {
                return stringCrossOrgBlankNoOrgName;
            } else {
                return stringCrossOrg;
            }
        }

        // Applies to on-demand alerts too, even though their text shows no date or time.
        if (getAppointmentDate() == null || TextHelper.isNullOrEmpty(getProviderName())) {
            displayString = "";
        } else if (AuthState.isProxy(getPatient())) {
            if (isOnDemand) {
                displayString = context.getString(R.string.wp_alert_telemedicine_pt_ondemand, getPatient().getNickname(), getProviderName());
            } else {
                // Today's text shows only the time; other days show date then time, e.g. the proxy
                // form fills nickname, date, time, provider in that order.
                if (getAppointmentDate().isToday()) {
                    displayString = context.getString(R.string.wp_alert_telemedicine_pt_today, getPatient().getNickname(), getAppointmentDate().getFormattedTime(), getProviderName());
                } else {
                    displayString = context.getString(R.string.wp_alert_telemedicine_pt, getPatient().getNickname(), getAppointmentDate().getFormattedDate(), getAppointmentDate().getFormattedTime(), getProviderName());
                }
            }
        } else if (isOnDemand) {
            // On-demand text carries only the provider name.
            displayString = context.getString(R.string.wp_alert_telemedicine_ondemand, getProviderName());
        } else {
            if (getAppointmentDate().isToday()) {
                displayString = context.getString(R.string.wp_alert_telemedicine_today, getAppointmentDate().getFormattedTime(), getProviderName());
            } else {
                displayString = context.getString(R.string.wp_alert_telemedicine, getAppointmentDate().getFormattedDate(), getAppointmentDate().getFormattedTime(), getProviderName());
            }
        }

        return displayString;
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    /**
     * On-demand and ordinary visits report false.
     */
    public boolean isCrossOrg() {
        return isCrossOrg;
    }

    @Override
    public boolean isCritical() {
        return false;
    }


    @Override
    public boolean isDisplayable() {
        return true;
    }

    @Override
    protected boolean isSuppressed() {
        return false;
    }
}
