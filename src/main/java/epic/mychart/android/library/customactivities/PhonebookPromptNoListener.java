/*
 * onClick ignores both the dialog and which, so on any button it closes the
 * PreLoginMyChartActivity held since construction; the dialog itself is not dismissed here.
 */
package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

/**
 * Click listener for the no button of the phonebook prompt; it finishes the activity whatever
 * button value is passed.
 */
class PhonebookPromptNoListener implements DialogInterface.OnClickListener {

    final PreLoginMyChartActivity activity;

    PhonebookPromptNoListener(PreLoginMyChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
