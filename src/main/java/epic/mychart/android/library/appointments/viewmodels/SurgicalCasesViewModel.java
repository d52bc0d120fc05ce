/*
 * Turns an appointment's surgical cases into one SurgicalCaseViewModel each, all sharing the
 * appointment's time zone, and publishes them through caseItems.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.SurgicalCase;

import java.util.ArrayList;
import java.util.List;

public class SurgicalCasesViewModel implements AppointmentCardViewModel
{
	public final PEChangeObservable<List<SurgicalCaseViewModel>> caseItems = new PEChangeObservable<>(null);

	/**
	 * A null list and an empty list both count as having no cases.
	 */
	public static boolean hasSurgicalCases(AppointmentContext state)
	{
		List<SurgicalCase> cases = state.appointment.getSurgicalCases();
		return (cases != null) && (cases.size() > 0);
	}

	@Override
	public void bind(AppointmentContext state)
	{
		Appointment appointment = state.appointment;
		List<SurgicalCase> cases = appointment.getSurgicalCases();

		if (!hasSurgicalCases(state) || cases == null || cases.size() == 0)
		{
			// Publishing null rather than an empty list marks the absence of surgical cases and
			// clears items from an earlier bind.
			caseItems.setValue(null);
			return;
		}

		List<SurgicalCaseViewModel> items = new ArrayList<>();
		for (SurgicalCase surgicalCase : cases)
		{
			items.add(new SurgicalCaseViewModel(surgicalCase, appointment.getTimeZone()));
		}

		caseItems.setValue(items);
	}

	@Override
	public void setListener(Object boundObject)
	{
	}
}
