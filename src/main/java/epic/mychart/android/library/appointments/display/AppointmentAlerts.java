package epic.mychart.android.library.appointments.display;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.CompletionCallback;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AutoWaitListAppointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.RespondToOfferResponse;
import epic.mychart.android.library.customobjects.ActionLink;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil.DateFormatType;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.util.Date;
import java.util.TimeZone;

/**
 * An object that provides methods to easily display appointment-related information to the user
 */
public final class AppointmentAlerts {
	/**
	 * A callback that is used to notify the caller of which appointment was chosen for check-in
	 */
	public interface AppointmentCallback {
		/**
		 * Called when the user has chosen which appointment to proceed to check-in
		 * @param appointment the appointment in question that the user chose
         */
		void onAppointmentSelected(Appointment appointment);
	}

	/**
	 * A callback that is used to notify the caller of which appointment action was chosen as a service
	 */
	public interface ServiceChoiceCallback {
		/**
		 * Called when the user has chosen which appointment action to perform
		 * @param service the action that the user wants to perform
         */
		void onServiceSelected(AppointmentService.ReschedulableAction service);
	}

	/**
	 * Shows an alert based on the descriptor {@code alertId}
	 * @param context the context in order to obtain resources as well as start activities when the user interacts with the alert
	 * @param alertId the descriptor corresponding to the alert that should be displayed
	 */
	public static void showAlertById(final Context context, int alertId) {
        ActionLink alert = AppointmentDisplayUtils.getVideoTooEarlyAlert(context, alertId);
        alert.launch(context);
	}

	/**
	 * Shows an alert that explains that the video conference is full
	 * @param context the context in order to obtain resources as well as start activities when the user interacts with the alert
	 */
	public static void showEditAlert(final Context context) {
        ActionLink alert = AppointmentDisplayUtils.getVideoConferenceFullAlert(context);
        alert.launch(context);
	}

	/**
	 * Shows an alert that explains that the video visit failed to initiate
	 * @param context the context in order to obtain resources as well as start activities when the user interacts with the alert
	 */
	public static void showCheckInAlert(final Context context) {
        ActionLink alert = AppointmentDisplayUtils.getVideoInitFailedAlert(context);
        alert.launch(context);
	}

	/** Shows an alert that explains that they cannot join the video visit
	 * @param context the context in order to obtain resources as well as start activities when the user interacts with the alert
	 */
	public static void showDeleteAlert(final Context context) {
        ActionLink alert = AppointmentDisplayUtils.getCannotJoinVideoAlert(context);
        alert.launch(context);
	}

	/** Shows an alert that explains that the video conference is already connected
	 * @param context  the context in order to obtain resources as well as start activities when the user interacts with the alert
	 */
	public static void showWaitListAlert(final Context context) {
        ActionLink alert = AppointmentDisplayUtils.getVideoAlreadyConnectedAlert(context);
        alert.launch(context);
	}

	/** Shows an alert that explains that they are not allowed to join the video visit
	 * @param context the context in order to obtain resources as well as start activities when the user interacts with the alert
	 */
	public static void showRescheduleAlert(final Context context) {
        ActionLink alert = AppointmentDisplayUtils.getNotAllowedToJoinVideoAlert(context);
        alert.launch(context);
	}

	/** Shows an alert that explains that the video test was successful
	 * @param context the context in order to obtain resources as well as start activities when the user interacts with the alert
	 */
	public static void showCancelAlert (final Context context) {
        ActionLink alert = AppointmentDisplayUtils.getVideoTestSucceededAlert(context);
        alert.launch(context);
	}

	/**
	 * Shows an alert that explains that rescheduling an appointment failed
	 * @param context the context in order to obtain resources as well as start activities when the user interacts with the alert
	 */
	public static void showSchedulingFailedAlert(final Context context) {
		DialogUtils.showAlert(context, context.getString(R.string.wp_appointment_alert_scheduling_failed_title), context.getString(R.string.wp_appointment_alert_scheduling_failed_message));
	}

	/**
	 * Shows an alert displaying information about {@code failure}
	 * @param context the context in order to obtain resources as well as start activities when the user interacts with the alert
     * @param failure the {@link MyChartFileUtil.HardwareStatus} to display information about
	 */
	public static void showVideoStartFailureAlert(final Context context, MyChartFileUtil.HardwareStatus failure) {
		final ActionLink alert = AppointmentDisplayUtils.getVideoStartFailureAlert(context, failure);
		// No alert exists for some failures. In that case nothing is shown.
		if (alert != null) {
			alert.launch(context);
		}
	}

	/**
	 * Shows an alert that prompts the user if they're sure they want to decline an offer
	 * @param context the activity context
	 * @param waitListEntry the wait list entry to decline the offer for.
	 * @param callback an interface with callback methods
	 */
	public static void showDeclineOfferAlert(Context context, WaitListEntry waitListEntry, CompletionCallback callback) {
		String title = context.getString(R.string.wp_appointment_wait_list_decline_offer_alert_title);
		String message;
		// The linked appointment comes first. Without one, the offered appointment of the
		// preferred offer is used together with the standalone message.
		AutoWaitListAppointment appointment = waitListEntry.getLinkedAppointment();

		if (appointment == null) {
			Offer offer = waitListEntry.getPreferredOffer();
			// With neither a linked nor an offered appointment, no dialog appears and the callback
			// is never called.
			if ((appointment = offer == null ? null : offer.getOfferedAppointment()) == null) {
				return;
			}

			// There's no current appointment -> use the wait list appointment.
			Date startDateTime = appointment.getDateTime();
			TimeZone timeZone = appointment.getTimeZone();
			String dateStr = MyChartDateUtil.formatDateInZone(context, startDateTime, DateFormatType.FULL, timeZone);
			String timeStr = MyChartDateUtil.formatDateInZone(context, startDateTime, DateFormatType.TIME, timeZone);
			message = context.getString(R.string.wp_appointment_decline_standalone_wait_list_offer_message, dateStr, timeStr);
		}
		else {
			// use the wait list appointment.
			Date startDateTime = (appointment).getDateTime();
			TimeZone timeZone = appointment.getTimeZone();
			String dateStr = MyChartDateUtil.formatDateInZone(context, startDateTime, DateFormatType.FULL, timeZone);
			String timeStr = MyChartDateUtil.formatDateInZone(context, startDateTime, DateFormatType.TIME, timeZone);
			message = context.getString(R.string.wp_appointment_wait_list_decline_offer_alert_message, dateStr, timeStr);
		}
		String decline = context.getString(R.string.wp_appointment_wait_list_decline_offer_alert_action_title);
		String cancel = context.getString(R.string.wp_generic_go_back);
		// One listener serves both buttons, and only the positive button reaches the callback.
		DeclineOfferClickListener listener = new DeclineOfferClickListener(callback);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertDialog.Builder alert = builder.setTitle(title).setMessage(message);
		alert.setPositiveButton(decline, listener);
		alert.setNegativeButton(cancel, listener);
		// Back or an outside tap dismisses without calling the callback.
		alert.setCancelable(true);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

    /**
     * @param context the activity context
     * @param waitListEntry the wait list entry to accept the offer for.
     * @param callback an interface with callback methods
     * */
    public static void showAcceptOfferAlert(Context context, WaitListEntry waitListEntry, CompletionCallback callback) {
		Offer offer = waitListEntry.getPreferredOffer();
		// Without a preferred offer or an offered appointment, the method returns silently and the
		// callback never runs.
		if (offer == null) {
			return;
		}

        String title = context.getString(R.string.wp_appointment_wait_list_accept_offer_alert_title);
        AutoWaitListAppointment offeredAppointment = offer.getOfferedAppointment();
        AutoWaitListAppointment currentAppointment = waitListEntry.getLinkedAppointment();
        String message;

		if (offeredAppointment == null) {
			return;
		}

		//Get date and time for offered appointment
		Date offeredStartDateTime = offeredAppointment.getDateTime();
		TimeZone offeredTimeZone = offeredAppointment.getTimeZone();
		String offeredDateStr = MyChartDateUtil.formatDateInZone(context, offeredStartDateTime, DateFormatType.FULL, offeredTimeZone);
		String offeredTimeStr = MyChartDateUtil.formatDateInZone(context, offeredStartDateTime, DateFormatType.TIME, offeredTimeZone);

		// The message arguments are the offered date and time, followed by the current
		// appointment's date and time when one exists.
		if (currentAppointment == null) {
			// There's no current appointment -> use the wait list appointment.
			message = context.getString(R.string.wp_appointment_accept_standalone_wait_list_offer_message, offeredDateStr, offeredTimeStr);
        }
        else {

			//Get date and time for current appointment
			Date currentStartDateTime = currentAppointment.getDateTime();
			TimeZone currentTimeZone = currentAppointment.getTimeZone();
			String currentDateStr = MyChartDateUtil.formatDateInZone(context, currentStartDateTime, DateFormatType.FULL, currentTimeZone);
			String currentTimeStr = MyChartDateUtil.formatDateInZone(context, currentStartDateTime, DateFormatType.TIME, currentTimeZone);
			message = context.getString(R.string.wp_appointment_wait_list_accept_offer_alert_message, offeredDateStr, offeredTimeStr, currentDateStr, currentTimeStr);
		}

		String schedule = context.getString(R.string.wp_appointment_wait_list_accept_offer_schedule_alert_action_title);
		String cancel = context.getString(R.string.wp_generic_go_back);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Only the schedule button reaches the callback. Go back, or cancelling the dialog, just
		// closes it.
		DialogInterface.OnClickListener listener = new AcceptOfferClickListener(callback);
		AlertDialog.Builder alert = builder.setTitle(title).setMessage(message);
		alert.setPositiveButton(schedule, listener);
		alert.setNegativeButton(cancel, listener);
		alert.setCancelable(true);

		AlertDialog dialog = builder.create();
		dialog.show();
    }

    /**
     * @param context the activity context
     * @param callback an interface with callback methods
     */
    public static void showScheduleAlert(Context context, CompletionCallback callback) {
		AppointmentDisplayUtils.WaitListRemovalAlert waitListRemovalAlert = AppointmentDisplayUtils.getWaitListRemovalConfirmation(context);
		DialogUtils.showYesNoAlert(context, waitListRemovalAlert.title, waitListRemovalAlert.message, waitListRemovalAlert.getOffActionTitle, waitListRemovalAlert.stayOnActionTitle, new RescheduleConfirmListener(callback));
    }

   /**
     * @param context the activity context
     * @param offerResponse the response used to determine the kind of alert.
     * @param accept boolean value accept or decline offer.
     */
    public static void showOfferResponseAlert(Context context, RespondToOfferResponse offerResponse, boolean accept) {
       // Title and message start empty. A branch that sets neither produces no alert, which the
       // check at the end relies on.
       String title = "", message = "";
       RespondToOfferResponse.ResponseStatus status = offerResponse.getStatus();

       // If API returns either Success or Pending status, check for those cases.
       // Else we need to check the offer status for error message.
       if (status == RespondToOfferResponse.ResponseStatus.Success) {
           if (accept) {
               // Success: appointment was scheduled.
               Appointment appointment = offerResponse.getAppointment();
               Date startDateTime;
               // Date-only appointments take their value from getDate, since they have no
               // meaningful time of day.
               if (appointment.isTimeNull()) {
                   startDateTime = appointment.getDate();
               } else {
                   startDateTime = appointment.getDateTime();
               }
               // Both the date and the time are formatted in the appointment's resolved zone, so
               // they match what the appointment states.
               TimeZone timeZone = appointment.resolveTimeZone();
               String dateStr = MyChartDateUtil.formatDateInZone(context, startDateTime, DateFormatType.FULL, timeZone);
               String timeStr = MyChartDateUtil.formatDateInZone(context, startDateTime, DateFormatType.TIME, timeZone);

               title = context.getString(R.string.wp_futureappointment_alert_offersuccess_title);
               message = context.getString(R.string.wp_futureappointment_alert_offersuccess, dateStr, timeStr);
           } else {
               // No need to display alert when the API returns success for decline case.
               return;
           }
       } else if (status == RespondToOfferResponse.ResponseStatus.Pending) {
           if (accept) {
               title = context.getString(R.string.wp_futureappointment_alert_respondpending_accept_title);
               message = context.getString(R.string.wp_futureappointment_alert_respondpending_accept);
           } else {
               title = context.getString(R.string.wp_futureappointment_alert_respondpending_decline_title);
               message = context.getString(R.string.wp_futureappointment_alert_respondpending_decline);
           }
       } else {
           // The offer status is consulted only when the response is neither Success nor Pending.
           switch (offerResponse.getOfferStatus()) {
               // An expired offer is reported only when accepting. Declining an expired offer
               // shows nothing.
               case Expired:
                   if (accept) {
                       title = context.getString(R.string.wp_wait_list_appointment_not_scheduled_alert_title);
                       message = context.getString(R.string.wp_wait_list_offer_expired_alert_message);
                   }
                   break;
               // A still-active offer means the request did not take effect, and each direction
               // gets its own failure text.
               case Active:
                   if (accept) {
                       title = context.getString(R.string.wp_wait_list_appointment_not_scheduled_alert_title);
                       message = context.getString(R.string.wp_wait_list_appointment_not_scheduled_alert_message);
                   } else {
                       title = context.getString(R.string.wp_wait_list_decline_offer_failure_alert_title);
                       message = context.getString(R.string.wp_wait_list_decline_offer_failure_alert_message);
                   }
                   break;
               // An already-accepted offer is reported only when trying to decline it.
               case Accepted:
                   if (!accept) {
                       title = context.getString(R.string.wp_wait_list_offer_already_accept_alert_title);
                       message = context.getString(R.string.wp_wait_list_offer_already_accept_alert_message);
                   }
                   break;
               // An already-declined offer is reported only when trying to accept it.
               case Declined:
                   if (accept) {
                       title = context.getString(R.string.wp_wait_list_offer_already_declined_alert_title);
                       message = context.getString(R.string.wp_wait_list_offer_already_declined_alert_message);
                   }
                   break;
               // Any other offer status shows a generic retry message with no title.
               default:
                   message = context.getString(R.string.wp_futureappointment_alert_respondfail_tryagain);
                   break;
           }
       }
       // The alert is shown if either the title or the message has text. A title-only or
       // message-only alert is still shown.
       if (!StringUtils.isBlank(title) || !StringUtils.isBlank(message)) {
           DialogUtils.showAlert(context, title, message);
       }
    }

	/**
	 * Shows an alert that explains that they could not cancel their appointment
	 * @param context the context in order to obtain resources as well as start activities when the user interacts with the alert
	 * @param appointment the {@code appointment} that could not be canceled
	 */
	public static void showCancelErrorAlert(final Context context, final Appointment appointment) {
		int messageId = appointment.isVisit() ? R.string.wp_visit_error_cancel_alert_message : R.string.wp_appointment_error_cancel_alert_message;
		DialogUtils.showAlert(context, R.string.wp_appointment_error_cancel_alert_title, messageId);
	}

	/**
	 * Show an alert that prompts the user to call to cancel an appointment
	 * @param context the context in order to obtain resources as well as start activities when the user interacts with the alert
	 * @param appointment the {@code appointment} that needs to be canceled
	 */
	public static void showCallToCancelAlert(final Context context, final Appointment appointment) {
		// The display location is used as the phone number. If it is blank, no prompt appears.
		String phone = appointment.getDisplayLocation();
		if (StringUtils.isBlank(phone)) {
			return;
		}

		// The prompt has no title, only the message naming the number.
		String title = null;
		// The message wording depends on whether the appointment is a visit, and the number is
		// inserted into it.
		String message = context.getString(appointment.isVisit() ? R.string.wp_visit_cancel_phone_alert_message : R.string.wp_futureappointment_calltocancel, phone);
        String callActionTitle = context.getString(R.string.wp_futureappointment_makecall);
		String cancelActionTitle = context.getString(R.string.wp_futureappointment_donotmakecall);
		DialogUtils.showYesNoAlert(context, title, message, callActionTitle, cancelActionTitle, new CallToCancelListener(context, phone));
	}

	/**
	 * Show an alert that prompts the user to call to reschedule an appointment. If the display
	 * location is blank, no prompt appears.
	 */
	public static void showCallToRescheduleAlert(final Context context, final Appointment appointment) {
		String phone = appointment.getDisplayLocation();
		if (StringUtils.isBlank(phone)) {
			return;
		}
		String message = context.getString(R.string.wp_futureappointment_calltoreschedule, phone);
		DialogUtils.showYesNoAlert(context, null, message, context.getString(R.string.wp_futureappointment_makecall), context.getString(R.string.wp_futureappointment_donotmakecall), new CallToCancelListener(context, phone));
	}

	/** Asks the user to confirm that they will come to the appointment; the callback runs on Confirm. */
	public static void showConfirmation(Context context, CompletionCallback callback) {
		DialogUtils.showYesNoAlert(context, R.string.wp_future_appointment_not_confirmed_detail_title, R.string.wp_future_appointment_not_confirmed_detail_message, R.string.wp_future_appointment_confirm_button_title, R.string.wp_generic_cancel, new RescheduleConfirmListener(callback));
	}

	/** Asks the user to join the wait list of the appointment; the callback runs on Join. */
	public static void confirmAddToWaitList(Context context, Appointment appointment, CompletionCallback callback) {
		DialogUtils.showYesNoAlert(context, R.string.wp_future_appointment_get_on_wait_list_button_title, R.string.wp_future_appointment_off_waitlist_detail_message, R.string.wp_future_appointment_get_on_wait_list_button_title, R.string.wp_generic_cancel, new RescheduleConfirmListener(callback));
	}

	/**
	 * Shows an alert that prompts the user if they would like to view their echeckin
	 * @param context the context in order to obtain resources as well as start activities when the user interacts with the alert
	 * @param appointment the appointment that the user could issue an echeckin for
	 * @param callback a callback that will be used if the user decides to proceed with echeckin
	 */
	public static void showEcheckinAlert(final Context context, final Appointment appointment, final AppointmentCallback callback) {
		String where = AppointmentDisplayUtils.getECheckInTitle(context, appointment);
		String goToEcheckinButton = context.getString(R.string.wp_futureappointment_goto_echeckin, where);
		String notNowButton = context.getString(R.string.wp_futureappointment_notnow_echeckin);

		String title = context.getString(R.string.wp_futureappointment_echeckin_title, where);
		String message;

		// Only in mobile-optimized web mode is the user offered a button leading to eCheckIn.
		// Otherwise the alert is informational and the callback is never called.
		if (WebAppHelper.isMobileOptimizedWeb()) {
			message = context.getString(R.string.wp_futureappointment_echeckin_message_alert, where);
			DialogUtils.showYesNoAlert(context, title, message, goToEcheckinButton, notNowButton, new EcheckinListener(callback, appointment));
		}
		else {
			message = context.getString(R.string.wp_futureappointment_echeckin_website_message_alert, where);
			DialogUtils.showAlert(context, title, message);
		}
	}

	/**
	 * Shows an alert that confirms if the user wants to cancel a video visit
	 * @param context the context used to render the alert
	 * @param listener the listener used to determine if the user wants to cancel their video visit
	 */
	public static void showCancelVideoAlert (Context context, final DialogUtils.YesNoListener listener) {
		final int alertMsgId = R.string.wp_futureappointment_cancelvideotext;
		final int alertTitleId = R.string.wp_futureappointment_cancelvideotitle;
		final int yesActionId = R.string.wp_futureappointment_cancelvideoyes;
		final int noActionId = R.string.wp_futureappointment_cancelvideono;

		DialogUtils.showYesNoAlert(context, alertTitleId, alertMsgId, yesActionId, noActionId, listener);
	}

	/**
	 * Shows an alert that can be used to determine which action the user would like to perform
	 * @param context the context used to render the alert
	 * @param callback the callback notified of which action the user intends to perform
	 */
	public static void showServiceChoiceAlert(final Context context, final ServiceChoiceCallback callback) {
		final AppointmentDisplayUtils.ChangeAppointmentTypeAlert alert = AppointmentDisplayUtils.getChangeAppointmentTypeAlert(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// This order must match the indices handled in ServiceChoiceClickListener.
		String[] actions = new String[] { alert.rescheduleActionTitle, alert.cancelActionTitle };
		builder.setTitle(alert.title);

		builder.setItems(actions, new ServiceChoiceClickListener(callback));
		// The list dialog has no buttons, so a choice or a dismissal is the only way out.
		builder.create().show();
	}

	/**
	 * Shows an alert that asks the user whether they want to retry rescheduling an appointment
	 * @param context the context used to render the alert
	 * @param callback the callback used, notified with the user's response
	 */
	public static void showRetryAlert(final Context context, CompletionCallback callback) {
		final AppointmentDisplayUtils.CopayAskPatientAlert alert = AppointmentDisplayUtils.getCopayAskPatientAlert(context);
		DialogUtils.showYesNoAlert(context, alert.title, alert.message, alert.payNowActionTitle, alert.cancelActionTitle, new RescheduleRetryListener(callback));
	}

	/**
     * Shows an alert that explains the error experienced based on {@code errorCode}
     * @param context the context used to render the alert
     * @param errorCode the error code descriptor
     */
	public static void showVideoErrorAlert(final Context context, String errorCode) {
		// A blank error code shows nothing.
		if (StringUtils.isBlank(errorCode)) {
			return;
		}

		int alertTitleId = R.string.wp_videovisit_errortitle;
		int alertMsgId;
		// Unrecognised codes fall through to the generic video error message.
		switch (errorCode) {
			case "vidyo_error_kicked_out":
				alertMsgId = R.string.wp_videovisit_kickedoutmsg;
				break;
			case "vidyo_error_lost_internet":
				alertMsgId = R.string.wp_videovisit_lostconnectionmsg;
				break;
			case "vidyo_error_background_timeout":
				alertMsgId = R.string.wp_videovisit_backgroundtimeoutmsg;
				break;
			default:
				alertMsgId = R.string.wp_videovisit_errormsg;
				break;
		}

		DialogUtils.showAlert(context, alertTitleId, alertMsgId);
	}

	/**
	 * Shows an alert that explains that rescheduling an appointment was successful
	 * @param context the context used to render the alert
	 */
	public static void showRescheduleInstructionsAlert(Context context) {
		String rescheduleInstructions = CustomStrings.getString(context, CustomStrings.StringType.RescheduleInstructions);
		String message = context.getString(R.string.wp_futureappointment_rescheduledappt);

		// When custom instructions exist, they follow the message after a blank line in a dialog.
		// Otherwise a short toast shows the message alone.
		if(!TextHelper.isNullOrEmpty(rescheduleInstructions)) {
			message = message + "\n\n" + rescheduleInstructions;
			DialogUtils.showAlert(context, null, message);
		}
		else {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
