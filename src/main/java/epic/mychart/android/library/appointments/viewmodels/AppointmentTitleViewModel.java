/*
 * Fills the title section of an appointment card from an appointment: the title, a details text
 * produced on demand by HeaderDetailsTextProvider, a telemedicine flag, and the organization name
 * and info.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

public class AppointmentTitleViewModel implements AppointmentCardViewModel
{
	public final PEChangeObservable<TextSource> titleItem = new PEChangeObservable<>(null);
	public final PEChangeObservable<TextSource> detailsItem = new PEChangeObservable<>(null);
	public final PEChangeObservable<TextSource> organizationNameItem = new PEChangeObservable<>(null);
	public final PEChangeObservable<Boolean> isTelemedicine = new PEChangeObservable<>(false);
	public final PEChangeObservable<OrganizationInfo> organizationInfo = new PEChangeObservable<>(null);

	/**
	 * Always returns true, so the title section shows for every appointment.
	 */
	public static boolean canShow(AppointmentContext state)
	{
		return true;
	}

	@Override
	public void bind(AppointmentContext state)
	{
		Appointment appt = state.appointment;
		titleItem.setValue(appt.getAppointmentType());
		detailsItem.setValue(new TextSource.StringProviderSource(new HeaderDetailsTextProvider(this, appt)));
		// The telemedicine flag mirrors whether the appointment's organization is external.
		isTelemedicine.setValue(appt.isOrgExternal());

		OrganizationInfo orgInfo = appt.getOrgInfo();
		// Without organization info both organization observables are cleared, so rebinding this
		// view model does not keep the previous appointment's organization.
		if (orgInfo != null)
		{
			organizationNameItem.setValue(new TextSource.StaticTextSource(orgInfo.getOrganizationName()));
			organizationInfo.setValue(orgInfo);

		}
		else
		{
			organizationNameItem.setValue(null);
			organizationInfo.setValue(null);
		}
	}

	@Override
	public void setListener(Object boundObject)
	{
	}
}
