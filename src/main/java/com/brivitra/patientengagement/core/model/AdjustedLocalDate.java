package com.brivitra.patientengagement.core.model;

import java.util.Date;

/**
 * A {@link Date}, that is tagged as a date created/adjusted based on whatever time zone logic is implemented for that context
 */
public class AdjustedLocalDate extends Date
{
	/**
	 * Constructs an AdjustedLocalDate from the specified timemillis value
	 * @param timemillis The time millis that forms this date
	 */
	public AdjustedLocalDate(long timemillis)
	{
		// Stores the millis unchanged; the adjustment is assumed to have been done by the caller.
		super(timemillis);
	}

	/**
	 * Constructs an AdjustedLocalDate out of an already created date
	 * @param date The date to tag
	 */
	public AdjustedLocalDate(Date date)
	{
		// Copies the time, so later changes to the source date do not affect this one; a null date
		// throws.
		super(date.getTime());
	}
}
