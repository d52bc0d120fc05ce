/*
 * Handles the yes/no prompt shown for a scan that cannot be previewed. Only the positive answer
 * acts, calling the row's openScan with the view and scan captured at construction. A negative
 * answer or a dismissal does nothing, so the scan stays unopened.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.DialogInterface;
import android.view.View;

import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.testresults.TestScan;

/**
 * Answers the "download instead?" prompt for a scan that cannot be previewed: yes opens the file.
 */
class PreviewPromptListener implements DialogUtils.YesNoListener {
    final TestResultScansRow row;
    final View view;
    final TestScan scan;

    PreviewPromptListener(TestResultScansRow row, View view, TestScan scan) {
        this.row = row;
        this.view = view;
        this.scan = scan;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int i) {
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int i) {
        row.openScan(view, scan);
    }
}
