package epic.mychart.android.library.customactivities;

import android.content.DialogInterface;

/**
 * Listener that dismisses the dialog and then calls onPreLoad on the activity.
 */
class DismissThenPreLoadListener implements DialogInterface.OnClickListener {

    DismissThenPreLoadListener(MyChartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is dismissed before onPreLoad so any dialog that onPreLoad shows is not
        // covered by this one.
        dialogInterface.dismiss();
        activity.onPreLoad();
    }

    final MyChartActivity activity;
}
