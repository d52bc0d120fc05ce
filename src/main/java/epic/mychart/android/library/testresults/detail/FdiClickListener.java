/*
 * Forwards a tap on the FDI link to the row's openFdi. It passes the Context captured at
 * construction, not the tapped view's context.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;

/**
 * Launches the result's contextual FDI feature when its link is tapped.
 */
class FdiClickListener implements View.OnClickListener {
    final TestResultScansRow row;
    final Context context;

    FdiClickListener(TestResultScansRow row, Context context) {
        this.row = row;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        row.openFdi(context);
    }
}
