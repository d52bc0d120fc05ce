/*
 * Wraps one wait-list entry for display: texts for when its preferred offer expires, an item for
 * the offered appointment, and accept and decline actions passed on to a listener.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Models.AutoWaitListAppointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;

import java.util.Date;

public class WaitListEntryViewModel implements AppointmentMarker
{
	public interface WaitListActionListener
	{
		void onAccept(WaitListEntry entry);
		void onDecline(WaitListEntry entry);
	}

	private final WaitListEntry waitListEntry;
	private WaitListActionListener listener;
	private WaitListOfferItem scheduledAppointment;

	/**
	 * The offer item is built once here. An entry with no preferred offer, or an offer without an
	 * appointment, leaves getScheduledAppointment returning null until the setter is used.
	 */
	public WaitListEntryViewModel(WaitListEntry entry, WaitListActionListener listener)
	{
		this.waitListEntry = entry;
		this.listener = listener;

		Offer offer = entry.getPreferredOffer();
		if (offer != null)
		{
			AutoWaitListAppointment appt = offer.getOfferedAppointment();
			if (appt != null)
			{
				setScheduledAppointment(new WaitListOfferItem(appt, false));
			}
		}
	}

	public String getOfferDateText(Context context)
	{
		Offer offer = waitListEntry.getPreferredOffer();
		if (offer == null)
		{
			return null;
		}

		// A missing expiration falls back to the current time, so the text is computed as if the
		// offer expires now.
		Date expireTime = offer.getExpirationInstantUtc();
		if (expireTime == null)
		{
			expireTime = new Date();
		}

		return AppointmentDisplayUtils.getOfferExpireText(context, expireTime);
	}

	public void accept()
	{
		// With no listener, both accept and decline do nothing.
		if (listener == null)
		{
			return;
		}

		listener.onAccept(waitListEntry);
	}

	public void decline()
	{
		if (listener == null)
		{
			return;
		}

		listener.onDecline(waitListEntry);
	}

	/**
	 * Reads the preferred offer again on each call rather than reusing the one the constructor
	 * saw, and returns null when there is none.
	 */
	public CharSequence getOfferTimeText(Context context)
	{
		Offer offer = waitListEntry.getPreferredOffer();
		if (offer == null)
		{
			return null;
		}

		Date expireTime = offer.getExpirationInstantUtc();
		if (expireTime == null)
		{
			expireTime = new Date();
		}

		return AppointmentDisplayUtils.getFastPassOfferPrompt(context, expireTime, false);
	}

	public WaitListOfferItem getScheduledAppointment()
	{
		return scheduledAppointment;
	}

	public void setScheduledAppointment(WaitListOfferItem scheduledAppointment)
	{
		this.scheduledAppointment = scheduledAppointment;
	}
}
