/*
 * Handles the outcome of a mark-complete request for HealthAdvisoryMarkCompleteActivity. On
 * success it shows a toast, sets an OK result carrying an intent for the advisory list and
 * finishes the activity. On a rejected request it re-enables the accept button and explains known
 * date errors in a dialog. On a request error it shows the error only when details exist.
 */
package epic.mychart.android.library.healthadvisories;

import android.content.Intent;
import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.MyChartDateUtil;

class MarkCompleteCallback implements HealthAdvisoryService.MarkCompleteListener
{
    final HealthAdvisoryMarkCompleteActivity activity;

    MarkCompleteCallback(HealthAdvisoryMarkCompleteActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(MarkCompleteResponse response)
    {
        if (response.isSuccess())
        {
            //Show toast announcing successful completion.
            Toast toast = Toast.makeText(activity.getBaseContext(), R.string.wp_advisory_toast_marked_complete, Toast.LENGTH_LONG);
            toast.show();

            //Create intent for a refreshed health advisory list.
            Intent intent = new Intent(activity.getBaseContext(), HealthAdvisoriesActivity.class);
            // A later setResult call replaces this one, so the activity finishes with RESULT_OK
            // and this intent.
            activity.setResult(1, intent);
            activity.setResult(HealthAdvisoryMarkCompleteActivity.RESULT_OK, intent);
            activity.finish();
        }
        else //failure
        {
            // Turned back on so the user can choose another date and retry.
            activity.acceptButton.setEnabled(true);

            if (response.getErrorCodes() != null)
            {
                // DATE_BEFORE_DOB is tested first, so when both codes are present only the
                // birthdate message appears; it shows activity.completionDate formatted as a date.
                if (response.getErrorCodes().contains("DATE_BEFORE_DOB"))
                {
                    // invalid date: date before user's birthdate
                    final String errorMessage = activity.getBaseContext().getString(R.string.wp_advisory_invalid_date_message, MyChartDateUtil.formatDateStyle(activity.getBaseContext(), activity.completionDate, MyChartDateUtil.DateFormatType.DATE));
                    final String errorTitle = activity.getBaseContext().getString(R.string.wp_advisory_invalid_date_title);
                    activity.showAlertDialog(errorMessage, errorTitle, false);
                }
                else if (response.getErrorCodes().contains("DATE_DUPLICATE"))
                {
                    // invalid date: duplicate completion date
                    final String errorMessage = activity.getBaseContext().getString(R.string.wp_advisory_invalid_date_duplicate_message);
                    final String errorTitle = activity.getBaseContext().getString(R.string.wp_advisory_invalid_date_title);
                    activity.showAlertDialog(errorMessage, errorTitle, false);
                }

                // Runs for any non-null error list, including one where neither known code matched
                // and no dialog was shown.
                activity.acceptButton.setPseudoEnabled(false);
            }
        }
    }

    @Override
    public void onError(ServerResponse e)
    {
        // The service sends null when the response cannot be parsed, and in that case nothing is
        // shown here.
        if (e != null)
        {
            activity.showErrorResult(e, false);
        }
    }
}
