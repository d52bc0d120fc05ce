/*
 * Builds the localized title for a surgical case from its date, a time part and the procedure
 * count, which selects the plural form. A supplied time-of-day text is reduced to a fuzzy AM or
 * PM. Otherwise an exact surgery time is formatted in the case's time zone, following the device's
 * 12/24-hour setting. The time zone name is appended when a time is shown and the zone differs
 * from the device's.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;
import android.text.format.DateFormat;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.SurgicalCase;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.Date;
import java.util.TimeZone;

class SurgicalCaseTitleFormatter implements TextSource.StringProviderSource.StringProvider
{
	final SurgicalCaseViewModel owner;

	final SurgicalCase surgicalCase;
	final TimeZone timeZone;

	SurgicalCaseTitleFormatter(SurgicalCaseViewModel owner, SurgicalCase surgicalCase, TimeZone timeZone)
	{
		this.owner = owner;
		this.surgicalCase = surgicalCase;
		this.timeZone = timeZone;
	}

	@Override
	public String provide(Context context)
	{
		String dateText;
		int procedureCount;
		String timeText = "";

		String suppliedTimeText = surgicalCase.getTimeOfDay();
		Date caseDate = surgicalCase.getDate();
		// A case without a date gets an empty title before any other formatting is done.
		if (caseDate == null)
		{
			return "";
		}
		dateText = MyChartDateUtil.formatDateStyle(context, caseDate, MyChartDateUtil.DateFormatType.DAY_IN_WEEK_AND_FULL_MONTH);
		// Only the first match counts: "am or pm" becomes AM, and text with neither, such as
		// "noon", leaves the time empty.
		if (!suppliedTimeText.isEmpty())
		{
			String uppercaseTimeText = suppliedTimeText.toUpperCase();
			if (uppercaseTimeText.contains("AM"))
			{
				timeText = "AM";
			}
			else if (uppercaseTimeText.contains("PM"))
			{
				timeText = "PM";
			}
		}
		else
		{
			String timeString = surgicalCase.getSurgeryTime();
			if (!TextHelper.isNullOrEmpty(timeString))
			{
				boolean is24HourFormat = DateFormat.is24HourFormat(context);
				MyChartDateUtil.DateFormatType format;
				if (is24HourFormat)
				{
					format = MyChartDateUtil.DateFormatType.TIME_24;
				}
				else
				{
					format = MyChartDateUtil.DateFormatType.TIME;
				}
				// The exact time is read from the case date in the case's own zone; the surgery
				// time string only decides whether a time is shown.
				timeText = MyChartDateUtil.formatDateInZone(context, caseDate, format, timeZone);
			}
		}

		// A null procedure list counts as zero, which still selects a plural form.
		if (surgicalCase.getProcedures() == null)
		{
			procedureCount = 0;
		}
		else
		{
			procedureCount = surgicalCase.getProcedures().size();
		}

		String result;

		// Template choice: no time uses the date-only form, an exact time uses the full form, and
		// a fuzzy AM or PM picks a form by the device's 12/24-hour setting.
		if (timeText.isEmpty())
		{
			result = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_none, procedureCount, dateText);
		}
		else if (suppliedTimeText.isEmpty())
		{
			result = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_full, procedureCount, dateText, timeText);
		}
		else
		{
			boolean is24HourFormat = DateFormat.is24HourFormat(context);
			if (is24HourFormat)
			{
				if (timeText.equals("AM"))
				{
					result = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_fuzzy_24Hour_AM, procedureCount, dateText);
				}
				else if (timeText.equals("PM"))
				{
					result = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_fuzzy_24Hour_PM, procedureCount, dateText);
				}
				else
				{
					result = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_none, procedureCount, dateText);
				}
			}
			else
			{
				if (timeText.equals("AM"))
				{
					result = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_fuzzy_12Hour_AM, procedureCount, dateText);
				}
				else if (timeText.equals("PM"))
				{
					result = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_fuzzy_12Hour_PM, procedureCount, dateText);
				}
				else
				{
					result = context.getResources().getQuantityString(R.plurals.wp_appointment_surgical_details_title_time_none, procedureCount, dateText);
				}
			}
		}

		// For example, a case in another zone with an exact time of 9:30 AM gets its title
		// combined with the zone name; date-only titles never get a zone name.
		if (!timeText.isEmpty() && !TimeZone.getDefault().equals(timeZone))
		{
			String timezone = AppointmentService.getTimeZoneName(timeZone, caseDate);
			if (!TextHelper.isNullOrEmpty(timezone))
			{
				result = context.getString(R.string.wp_futureappointmenttime_timetimezone, result, timezone);
			}
		}

		return result;
	}
}
