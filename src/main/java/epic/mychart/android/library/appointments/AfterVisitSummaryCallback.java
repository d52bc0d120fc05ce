/*
 * Takes the result of loading a past appointment and hands it to the after-visit summary activity.
 * A successful load fills the activity's appointment and organization fields, then calls
 * displayData. A load error, or an external organization's appointment with neither identifier,
 * shows the unavailable alert instead.
 */
package epic.mychart.android.library.appointments;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.PastAppointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

class AfterVisitSummaryCallback implements AppointmentService.PastAppointmentListener {
	final AppointmentAfterVisitSummaryActivity activity;
	final String text;

	AfterVisitSummaryCallback(AppointmentAfterVisitSummaryActivity activity, String s) {
		this.activity = activity;
		this.text = s;
	}

	@Override
	public void onPastAppointmentLoaded(PastAppointment appointment) {
		OrganizationInfo orgInfo = activity.organizationInfo;
		// This is checked before anything is written, so on this path the activity keeps whatever
		// appointment it had before.
		if (orgInfo != null && orgInfo.isExternal()
				&& StringUtils.isBlank(appointment.getFdiid()) && StringUtils.isBlank(appointment.getCsn())) {
			activity.showDetailsUnavailableAlert(activity.organizationInfo, true);
			return;
		}

		// Blank text leaves the appointment's own text as it was loaded.
		if (!StringUtils.isBlank(text)) {
			appointment.setText(text);
		}

		appointment.setLoaded(true);
		activity.appointment = appointment;
		// prefer the organization already known over the appointment's own
		if (activity.organizationInfo != null) {
			activity.appointment.setOrgInfo(activity.organizationInfo);
		}
		else {
			activity.organizationInfo = activity.appointment.getOrgInfo();
		}
		// fall back to an empty organization
		if (activity.organizationInfo == null)
			activity.organizationInfo = new OrganizationInfo();

		activity.isPending = true;
		activity.displayData();
	}

	@Override
	public void onError(ServerResponse response) {
		// The alert gets whatever organization the activity already holds, which may still be null
		// here.
		activity.showDetailsUnavailableAlert(activity.organizationInfo, true);
	}
}
