/*
 * Holds total and completed task counts for a to-do summary and turns them into a completion
 * percentage.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.homepage.R;

/**
 * Feed item that displays to-do list data
 */
public class ToDoSummaryFeedItem extends FeedItem {

    @SerializedName("TotalTasks")
    private int _totalTasks;

    @SerializedName("DoneTasks")
    private int _doneTasks;

    public float getCompletionPercentage() {
        // The cast to float happens before the division, so 3 done of 4 gives 75.0 instead of
        // integer 0; zero of zero gives 0, while any done count over a zero total gives NaN.
        if (_totalTasks == 0 && _doneTasks == 0) {
            return 0f;
        } if (_totalTasks == 0) {
            return Float.NaN;
        }
        return (float) _doneTasks / _totalTasks * 100f;
    }

    public int getDoneTasks() { return _doneTasks; }

    public int getTotalTasks() { return _totalTasks; }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_todo_summary;
    }

}
