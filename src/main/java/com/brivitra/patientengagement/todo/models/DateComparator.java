package com.brivitra.patientengagement.todo.models;

import java.util.Comparator;
import java.util.Date;

/** Implements the Comparator interface for the Dates compare */
class DateComparator implements Comparator<Date>
{
    /**
     * Kept for the caller only; compare never reads it.
     */
    final TaskSummary owner;

    DateComparator (TaskSummary owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Date date, Date date2)
    {
        // Ascending chronological order; a null date throws.
        return date.compareTo(date2);
    }
}
