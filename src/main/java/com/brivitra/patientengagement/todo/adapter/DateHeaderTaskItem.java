package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.todo.models.Duplicable;
import com.brivitra.patientengagement.todo.models.TaskSummary;

import java.util.Date;

/**
 * Header item to separate tasks by date
 */
public class DateHeaderTaskItem extends TaskSummary.Entry implements Duplicable {
    /**
     * Fields are set once by the factory and never changed.
     */
    private Date date;
    private String label;

    /**
     * Constructor for a date header task item
     *
     * @param date Date to put as header
     * @param label Label to call the header
     */
    private DateHeaderTaskItem(Date date, String label) {
        this.date = date;
        this.label = label;
    }

    /**
     * Creates a DateHeaderTaskItem
     *
     * @param date to put as header
     * @param label header label
     * @return Generated Header
     */
    public static DateHeaderTaskItem of(Date date, String label) {
        // Factory for the header; neither argument is checked for null.
        return new DateHeaderTaskItem(date, label);
    }

    /**
     * Get the date associated with the header
     *
     * @return The date
     */
    @Override
    public Date getDate() {
        return date;
    }

    /**
     * Get the label of the header
     *
     * @return The label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns this item as a Duplicable
     *
     * @return This item
     */
    @Override
    public Duplicable asDuplicable() {
        return this;
    }

    /**
     * Signals if the adapter contains duplicate content
     *
     * @param duplicable Parent item
     * @return if the adapter contains duplicate content
     */
    @Override
    public boolean isDuplicateOf(Duplicable duplicable) {
        // Never a duplicate, so every header is kept, including two for the same date.
        return false;
    }

    /**
     * View type used for date headers
     *
     * @return The always constant ViewHolder type
     */
    @Override
    public int getViewType() {
        // Integer.MAX_VALUE is kept apart from task view types so headers get their own view
        // holder.
        return Integer.MAX_VALUE;
    }

    /**
     * @return Always true for a date header
     */
    @Override
    public boolean isHeader() {
        // The capability checks below all return false, so a header is never treated as a task.
        return true;
    }

    /**
     * @return the medication status (not held)
     */
    @Override
    public boolean isMedicationHeld() {
        return false;
    }

    /**
     * Returns if the task has an attached start notification alarm.
     *
     * @return task alarm status
     */
    @Override
    public boolean hasStartAlarm() {
        return false;
    }

    /**
     * @return the journey status (not a journey task)
     */
    @Override
    public boolean isJourneyTask() {
        return false;
    }

    /**
     * Headers cannot be selected or acted on.
     */
    @Override
    public boolean isSelectable() {
        return false;
    }
    @Override
    public boolean isActionable() {
        return false;
    }

}
