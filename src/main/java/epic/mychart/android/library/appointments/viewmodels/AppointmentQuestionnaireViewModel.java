/*
 * Decides whether an appointment card shows pending questionnaires, and builds the item list for
 * them. PendingQuestionnaires walks an appointment, or each component of a grouped one, and
 * collects appointments with an unfilled questionnaire or history questionnaire plus surgical
 * cases with an unfilled questionnaire. shouldShowQuestionnaires first checks e-check-in state,
 * the feature permission and mobile-optimized web, then consults that collection. bind rebuilds
 * the observable items list from the same collection. Selections from the created item view models
 * are forwarded to whatever QuestionnaireListener was last passed to setListener.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.SurgicalCase;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.messages.HistoryQuestionnaire;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Questionnaire;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.util.ArrayList;
import java.util.List;

public class AppointmentQuestionnaireViewModel implements AppointmentItem, QuestionnaireItemViewModel.Listener
{
	/**
	 * Result of one scan: both lists start empty, and a scan adds any given appointment or
	 * surgical case at most once.
	 */
	public static class PendingQuestionnaires
	{
		private List<Appointment> appointments = new ArrayList<>();
		private List<SurgicalCase> surgicalCases = new ArrayList<>();

		/**
		 * Chooses the scan by shape: an appointment with component appointments is scanned per
		 * component, and any other appointment is scanned on its own.
		 */
		public static PendingQuestionnaires fromAppointment(Appointment appointment)
		{
			if (appointment.hasComponentAppointments())
			{
				return PendingQuestionnaires.fromGroupedAppointment(appointment);
			}
			else
			{
				return PendingQuestionnaires.fromSingleAppointment(appointment);
			}
		}

		public static PendingQuestionnaires fromGroupedAppointment(Appointment appointment)
		{
			PendingQuestionnaires pending = new PendingQuestionnaires();
			List<Appointment> subAppts = appointment.getComponentAppointments();
			for (Appointment subAppt : subAppts)
			{
				// If their status isn't available/completed/pending, skip
				boolean isEcheckinAvailable = AppointmentDisplayUtils.isECheckInAvailable(subAppt);
				Appointment.ECheckInStatus status = subAppt.getOverallCheckInStatus();
				// A component is scanned when e-check-in is unavailable for it, its overall
				// check-in is completed, or its e-check-in is pending; a component whose
				// e-check-in is available but neither completed nor pending contributes nothing.
				if (!isEcheckinAvailable || status == Appointment.ECheckInStatus.Completed || AppointmentDisplayUtils.hasPendingECheckIn(subAppt))
				{
					// Check if there are questionnaires that still need to be filled
					boolean hasUnfilledQuestionnaires = false;
					boolean hasUnfilledHQs = false;

					for (Questionnaire questionnaire : subAppt.getQuestionnaires())
					{
						if (!questionnaire.isBeenFilled())
						{
							hasUnfilledQuestionnaires = true;
							break;
						}
					}

					for (HistoryQuestionnaire historyQuestionnaire : subAppt.getHistoryQuestionnaires())
					{
						if (!historyQuestionnaire.isBeenFilled())
						{
							hasUnfilledHQs = true;
							break;
						}
					}

					// Either kind of unfilled form adds the component once, so a component with
					// two unfilled questionnaires still appears only once.
					if (hasUnfilledQuestionnaires || hasUnfilledHQs)
					{
						pending.appointments.add(subAppt);
					}

					// Surgical cases are collected even when the component itself was not added;
					// the inner break stops at the first unfilled questionnaire, so each case is
					// added at most once.
					for (SurgicalCase surgicalCase : subAppt.getSurgicalCases())
					{
						for (Questionnaire questionnaire : surgicalCase.getQuestionnaires())
						{
							if (!questionnaire.isBeenFilled())
							{
								pending.surgicalCases.add(surgicalCase);
								break;
							}
						}
					}
				}
			}
			return pending;
		}

		public static PendingQuestionnaires fromSingleAppointment(Appointment appointment)
		{
			PendingQuestionnaires pending = new PendingQuestionnaires();
			boolean hasUnfilledQuestionnaires = false;

			for (Questionnaire questionnaire : appointment.getQuestionnaires())
			{
				if (!questionnaire.isBeenFilled())
				{
					hasUnfilledQuestionnaires = true;
					pending.appointments.add(appointment);
					break;
				}
			}

			// Skipping the history scan once a questionnaire is unfilled keeps the appointment
			// from being added twice.
			if (!hasUnfilledQuestionnaires)
			{
				for (HistoryQuestionnaire historyQuestionnaire : appointment.getHistoryQuestionnaires())
				{
					if (!historyQuestionnaire.isBeenFilled())
					{
						pending.appointments.add(appointment);
						break;
					}
				}
			}


			for (SurgicalCase surgicalCase : appointment.getSurgicalCases())
			{
				for (Questionnaire questionnaire : surgicalCase.getQuestionnaires())
				{
					if (!questionnaire.isBeenFilled())
					{
						pending.surgicalCases.add(surgicalCase);
						break;
					}
				}
			}

			return pending;
		}

		public List<Appointment> getAppointments()
		{
			return appointments;
		}


		public List<SurgicalCase> getSurgicalCases()
		{
			return surgicalCases;
		}
	}

	/**
	 * Receives the selections made on the questionnaire items.
	 */
	public interface QuestionnaireListener
	{
		/**
		 * Called when an appointment is selected.
		 * @param appointment The selected appointment
		 */
		void onAppointmentSelected(Appointment appointment);

		/**
		 * Called when an organization is selected.
		 *
		 * @param deeplinkUrl The link passed along with the selection.
		 * @param orgInfo The org info passed along with the selection.
		 */
		void onOrganizationSelected(String deeplinkUrl, OrganizationInfo orgInfo);
	}

	public final PEChangeObservable<ArrayList<QuestionnaireItemViewModel>> items = new PEChangeObservable<>(new ArrayList<QuestionnaireItemViewModel>());
	private QuestionnaireListener listener;

	/**
	 * Checks run in order and the first failing one hides the section: for a non-grouped
	 * appointment, e-check-in that is available (including children) but neither completed nor
	 * pending; then an external organization without the permission flag; then a web view that is
	 * not mobile-optimized; and finally an empty pending collection.
	 */
	public static boolean shouldShowQuestionnaires(AppointmentContext state)
	{
		Appointment appointment = state.appointment;
		boolean hasComponents = appointment.hasComponentAppointments();

		if (!hasComponents)
		{
			Appointment.ECheckInStatus status = appointment.getOverallCheckInStatus();
			if (status != Appointment.ECheckInStatus.Completed && AppointmentDisplayUtils.isECheckInAvailableIncludingChildren(appointment)
					&& !AppointmentDisplayUtils.hasPendingECheckIn(appointment))
			{
				return false;
			}
		}

		if (appointment.isOrgExternal() &&
				!Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MO_HAPPYTOGETHER))
		{
			// Don't show questionnaires on MHT if MO HT isn't activated
			return false;
		}

		if (!WebAppHelper.isMobileOptimizedWeb())
		{
			return false;
		}

		PendingQuestionnaires questionnaires = PendingQuestionnaires.fromAppointment(appointment);

		// For example, one surgical case with an unfilled questionnaire is enough even if all of
		// the appointment's own forms are filled.
		return questionnaires.getAppointments().size() > 0 || questionnaires.getSurgicalCases().size() > 0;
	}

	@Override
	public void setListener(Object boundObject)
	{
		// Objects that don't implement QuestionnaireListener are ignored and leave any earlier
		// listener in place.
		if (boundObject instanceof QuestionnaireListener)
		{
			listener = (QuestionnaireListener) boundObject;
		}
	}

	@Override
	public void onAppointmentSelected(Appointment appointment)
	{
		// With no listener set, the selection is dropped.
		if (listener != null)
		{
			listener.onAppointmentSelected(appointment);
		}
	}

	@Override
	public void bind(AppointmentContext state)
	{
		// Setting a new empty list, rather than just returning, removes items left from an earlier
		// bind.
		if (!shouldShowQuestionnaires(state))
		{
			this.items.setValue(new ArrayList<QuestionnaireItemViewModel>());
			return;
		}

		Appointment appointment = state.appointment;
		// The collection is computed again here, after shouldShowQuestionnaires has already built
		// it once.
		PendingQuestionnaires questionnaires = PendingQuestionnaires.fromAppointment(appointment);
		ArrayList<QuestionnaireItemViewModel> items = new ArrayList<>();

		if (questionnaires.getAppointments().size() > 0)
		{
			// Pending appointments, whether one or many components, collapse into a single item
			// for the outer appointment; each pending surgical case gets its own item after it.
			items.add(new QuestionnaireItemViewModel(appointment, this, false));
		}

		for (SurgicalCase surgicalCase : questionnaires.getSurgicalCases())
		{
			items.add(new QuestionnaireItemViewModel(surgicalCase, this));
		}

		this.items.setValue(items);
	}

	@Override
	public void onOrganizationSelected(String deeplinkUrl, OrganizationInfo orgInfo)
	{
		if (listener != null)
		{
			listener.onOrganizationSelected(deeplinkUrl, orgInfo);
		}
	}
}
