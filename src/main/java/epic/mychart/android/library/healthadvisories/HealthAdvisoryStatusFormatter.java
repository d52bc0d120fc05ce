/*
 * Turns a HealthAdvisory into the status text, status date and color shown for it, and builds a
 * separate last-done line. The results are written into builders and a MutableInt supplied by the
 * caller instead of being returned. formatStatus follows a fixed priority: a pending update comes
 * first, then a due-date override for Due or Overdue advisories, and otherwise a case for each
 * status. getLastDoneText gives a last-done line only for statuses whose status text does not
 * already carry that date.
 */
package epic.mychart.android.library.healthadvisories;

import android.content.Context;
import android.util.MutableInt;

import androidx.annotation.NonNull;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;

public final class HealthAdvisoryStatusFormatter
{

    /**
     * Sets the "advisoryStatusText" and "advisoryStatusDate" StringBuilders to be the status text and date based on the current status of the advisory,
     * and sets "textColor" to the matching color where the status has one.<br>
     * Both StringBuilders are cleared first; "extraStatus" is only cleared when an update is pending.
     */
    public static void formatStatus(HealthAdvisory advisory, Context context, StringBuilder advisoryStatusText, StringBuilder advisoryStatusDate,
                                    MutableInt textColor, StringBuilder extraStatus)
    {
        // Both builders are reset so that callers can reuse them across advisories. textColor is
        // never reset, so the pending path and the default case leave the value the caller passed
        // in.
        advisoryStatusText.setLength(0);
        advisoryStatusDate.setLength(0);

        String dueDateOverride = advisory.getDueDateOverride();
        HealthAdvisory.HealthAdvisoryStatus status = advisory.getStatus();

        //First case - Pending Status
        if (advisory.getUpdateInfo() != null && advisory.getUpdateInfo().isUpdatePending())
        {
            // The pending path never writes textColor and never reads the advisory's status, so an
            // update that is still pending hides every other status.
            extraStatus.setLength(0);
            // The date comes from getEarliestCompletionDate on the update info.
            advisoryStatusDate.append(MyChartDateUtil.formatDate(context, advisory.getUpdateInfo().getEarliestCompletionDate()));
            // If the formatted date is D, the text becomes the pendingwithdate string with D
            // filled in, and advisoryStatusDate holds D. If the formatted date is empty, both
            // builders stay empty.
            if(!TextHelper.isNullOrEmpty(advisoryStatusDate))
            {
                // The builder is passed as a format argument, so its current text is put into the
                // string.
                advisoryStatusText.append(context.getString(R.string.wp_advisory_status_pendingwithdate, advisoryStatusDate));
            }
            else
            {
                // Both builders are already empty at this point, so the status line stays blank
                // instead of showing a pending label with no date.
                advisoryStatusText.setLength(0);
            }
        }

        //Second case - Due Date Override exists
        else if (!TextHelper.isNullOrEmpty(dueDateOverride) &&
                (status == HealthAdvisory.HealthAdvisoryStatus.Overdue
                        || status == HealthAdvisory.HealthAdvisoryStatus.Due))
        {
            // Reached only when no update is pending, the override is not empty and the status is
            // Due or Overdue. An override on any other status falls through to the switch and is
            // ignored. On this path advisoryStatusDate stays empty.
            advisoryStatusText.append(advisory.getDueDateOverride());
            // An override of exactly "<blank>", in any letter case, means no status text is shown,
            // but the Due or Overdue color below is still set.
            if (advisoryStatusText.toString().equalsIgnoreCase("<blank>"))
            {
                advisoryStatusText.setLength(0);
            }

            if (status == HealthAdvisory.HealthAdvisoryStatus.Overdue)
            {
                textColor.value = R.color.wp_HealthAdvisory_Overdue;
            }
            else
            {
                textColor.value = R.color.wp_HealthAdvisory_Due;
            }
        }

        //Third Case - (Remaining) Status-specific text
        else
        {
            // Due and Overdue reach this switch only when they have no override. A null status
            // would make the switch throw NullPointerException.
            switch (status)
            {
                // Each dated case below follows one pattern: format one date into
                // advisoryStatusDate, then use the withdate string with that date if it is not
                // empty, or the plain label if it is empty. Addressed and Completed use the
                // last-done date.
                case Addressed:
                {
                    //Text color
                    textColor.value = R.color.wp_HealthAdvisory_Addressed;

                    //Status date
                    advisoryStatusDate.append(MyChartDateUtil.formatDate(context, advisory.getLastDoneDate()));

                    //Status text
                    if(TextHelper.isNullOrEmpty(advisoryStatusDate))
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_addressed));
                    }
                    else
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_addressedwithdate, advisoryStatusDate));
                    }
                    break;
                }
                // AgedOut and Excluded share the plain not-due label and the never-due color, and
                // never fill advisoryStatusDate.
                case AgedOut:
                case Excluded:
                {
                    //Text color
                    textColor.value = R.color.wp_HealthAdvisory_NeverDue;

                    //Status text
                    advisoryStatusText.append(context.getString(R.string.wp_advisory_status_notdue));
                    break;
                }
                case Completed:
                {
                    //Text color
                    textColor.value = R.color.wp_HealthAdvisory_Completed;

                    //Status date
                    advisoryStatusDate.append(MyChartDateUtil.formatDate(context, advisory.getLastDoneDate()));

                    //Status text
                    if(TextHelper.isNullOrEmpty(advisoryStatusDate))
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_completed));
                    }
                    else
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_completedwithdate, advisoryStatusDate));
                    }
                    break;
                }
                // Due, DueSoon, NotDue and Overdue all format the due date. NotDue's label without
                // a date is the same string AgedOut and Excluded use, but its color differs.
                case Due:
                {
                    //Text color
                    textColor.value = R.color.wp_HealthAdvisory_Due;

                    //Status date
                    advisoryStatusDate.append(MyChartDateUtil.formatDate(context, advisory.getDueDate()));

                    //Status text
                    if(TextHelper.isNullOrEmpty(advisoryStatusDate))
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_due));
                    }
                    else
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_duewithdate, advisoryStatusDate));
                    }
                    break;
                }
                case DueSoon:
                {
                    //Text color
                    textColor.value = R.color.wp_HealthAdvisory_DueSoon;

                    //Status date
                    advisoryStatusDate.append(MyChartDateUtil.formatDate(context, advisory.getDueDate()));

                    //Status text
                    if(TextHelper.isNullOrEmpty(advisoryStatusDate))
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_duesoon));
                    }
                    else
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_duesoonwithdate, advisoryStatusDate));
                    }
                    break;
                }
                case NotDue:
                {
                    //Text color
                    textColor.value = R.color.wp_HealthAdvisory_NotDue;

                    //Status date
                    advisoryStatusDate.append(MyChartDateUtil.formatDate(context, advisory.getDueDate()));

                    //Status text
                    if(TextHelper.isNullOrEmpty(advisoryStatusDate))
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_notdue));
                    }
                    else
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_notduewithdate, advisoryStatusDate));
                    }
                    break;
                }
                case Overdue:
                {
                    //Text color
                    textColor.value = R.color.wp_HealthAdvisory_Overdue;

                    //Status date
                    advisoryStatusDate.append(MyChartDateUtil.formatDate(context, advisory.getDueDate()));

                    //Status text
                    if(TextHelper.isNullOrEmpty(advisoryStatusDate))
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_overdue));
                    }
                    else
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_overduewithdate, advisoryStatusDate));
                    }
                    break;
                }
                // Postponed uses the postponed date rather than the due date.
                case Postponed:
                {
                    //Text color
                    textColor.value = R.color.wp_HealthAdvisory_Postponed;

                    //Status date
                    advisoryStatusDate.append(MyChartDateUtil.formatDate(context, advisory.getPostponedDate()));

                    //Status text
                    if(TextHelper.isNullOrEmpty(advisoryStatusDate))
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_postponed));
                    }
                    else
                    {
                        advisoryStatusText.append(context.getString(R.string.wp_advisory_status_postponedwithdate, advisoryStatusDate));
                    }
                    break;
                }
                // Statuses without a case get the unknown-status string filled with the advisory's
                // raw status text. textColor and advisoryStatusDate are left unchanged.
                default:
                {
                    //Status text
                    advisoryStatusText.append(context.getString(R.string.wp_advisory_status_unknown, advisory.getStatusText()));
                    break;
                }
            }
        }
    }

    @NonNull
    public static String getLastDoneText(HealthAdvisory advisory, Context context)
    {
        HealthAdvisory.HealthAdvisoryStatus advisoryStatus = advisory.getStatus();
        // A last-done line is given only when a last-done date exists and the status is neither
        // Addressed nor Completed, because formatStatus already puts the last-done date in those
        // two statuses' text. Otherwise the result is an empty string, never null.
        return advisory.getLastDoneDate() != null && advisoryStatus != HealthAdvisory.HealthAdvisoryStatus.Addressed &&
                advisoryStatus != HealthAdvisory.HealthAdvisoryStatus.Completed ?
                context.getString(R.string.wp_advisories_lastdone,
                        MyChartDateUtil.formatDate(context, advisory.getLastDoneDate())) : "";
    }
}
