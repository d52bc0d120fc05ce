/*
 * Gson-mapped task event holding completion state, status, frequency and comments, plus helpers
 * that turn that state into an icon resource and localized display text. The icon and the
 * completion text both check the complete flag first and the status second. The completion time is
 * read from the ISO string when it parses, else from the instant field.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.happeningsoon.R;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class TaskEvent {

    @SerializedName("Comments")
    private String comments;

    @SerializedName("Frequency")
    private String frequency;

    @SerializedName("CompletedByProvider")
    private InpatientProvider completedByProvider;

    @SerializedName("CompletedInstant")
    private Date completedInstant;

    @SerializedName("CompletedInstantISO")
    private String completedInstantIso;

    @SerializedName("IsComplete")
    private Boolean complete;

    @SerializedName("Status")
    private TaskStatus status;

    /**
     * Gson maps the serialized names "0" through "5" onto these constants.
     */
    public enum TaskStatus {
        @SerializedName("0")
        INCOMPLETE,
        @SerializedName("1")
        COMPLETED,
        @SerializedName("2")
        CANCELED,
        @SerializedName("3")
        REMOVED,
        @SerializedName("4")
        FORWARDED,
        @SerializedName("5")
        SKIPPED
    }

    /***
     * Public getters
     ***/
    public String getComments() {
        return comments;
    }

    public InpatientProvider getCompletedByProvider() {
        return completedByProvider;
    }

    public Boolean getComplete() {
        return complete;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public int getIconResource() {
        // Only a complete task gets an icon. COMPLETED shows the complete drawable, and any other
        // status, for example CANCELED, shows the incomplete one. An incomplete task returns -1.
        // complete must be non-null here because it is unboxed.
        if (complete) {
            return status == TaskStatus.COMPLETED ? R.drawable.complete_task_or_med : R.drawable.incomplete_task_or_med;
        }

        return -1;
    }

    public String getCompletionText(Context context) {
        String completionString = "";
        // Canceled and skipped take precedence over a completion time. The completed text is built
        // only when completedInstant is set, and every other case returns an empty string.
        if (complete) {
            if (status == TaskStatus.CANCELED) {
                completionString = context.getString(R.string.wp_happening_soon_task_details_canceled);
            } else if (status == TaskStatus.SKIPPED) {
                completionString = context.getString(R.string.wp_happening_soon_task_details_skipped);
            } else if (completedInstant != null) {
                Date completeDate = DateUtil.parseIsoDate(completedInstantIso);
                if (completeDate == null) {
                    completeDate = completedInstant;
                }

                completionString = context.getString(R.string.wp_happening_soon_task_details_completed, DateUtil.formatDate(completeDate, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
            }
        }

        return completionString;
    }

    public String getFrequencyText(Context context) {
        String frequencyText = "";
        // A blank frequency yields an empty string; otherwise the frequency is lower-cased before
        // being inserted into the formatted resource.
        if (!StringUtils.isBlank(frequency)) {
            frequencyText = context.getString(R.string.wp_happening_soon_task_details_frequency, frequency.toLowerCase());
        }

        return frequencyText;
    }
}
