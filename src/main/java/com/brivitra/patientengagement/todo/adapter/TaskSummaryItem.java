package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.todo.models.Duplicable;

/**
 * Represents the content within the TaskSummaryViewHolder.
 */
public class TaskSummaryItem implements Duplicable {
    /**
     * Plain counts with no range checks; completed may exceed total.
     */
    private int total;
    private int completed;
    private int status;

    /**
     * Package-private no-arg constructor leaves all three counts at zero, which bind shows as no
     * tasks.
     */
    TaskSummaryItem() {}

    /**
     * Constructor for a TaskSummaryItem object
     *
     * @param total Total number of tasks
     * @param completed Number of tasks completed
     * @param status Completion status
     */
    public TaskSummaryItem(int total, int completed, int status) {
        this.total = total;
        this.completed = completed;
        this.status = status;
    }

    /**
     * Method to get the number of completed tasks
     *
     * @return Number of completed tasks
     */
    public int getCompletedCount() {
        return this.completed;
    }
    /**
     * Method to get the status of task completion
     *
     * @return Completion status
     */
    public int getCompletionStatus() {
        return this.status;
    }
    /**
     * Returns the total number of tasks for the day
     *
     * @return Total count of tasks
     */
    public int getTotalCount() {
        return this.total;
    }

    /**
     * Check if duplicate data exists
     *
     * @param duplicable Parent item
     * @return If duplicate data exists
     */
    @Override
    public boolean isDuplicateOf(Duplicable duplicable) {
        // Any other TaskSummaryItem counts as a duplicate whatever its counts, so at most one
        // summary item survives deduplication.
        return (duplicable instanceof TaskSummaryItem);
    }


}
