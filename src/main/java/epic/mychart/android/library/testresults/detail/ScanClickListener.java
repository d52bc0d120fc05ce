/*
 * Forwards a tap on a scan row to TestResultScansRow.onScanClicked, together with the tapped view
 * and the scan bound when this listener was created.
 */
package epic.mychart.android.library.testresults.detail;

import android.view.View;

import epic.mychart.android.library.testresults.TestScan;

/**
 * Opens a scan when its row is tapped.
 */
class ScanClickListener implements View.OnClickListener {
    final TestResultScansRow row;
    final TestScan scan;

    ScanClickListener(TestResultScansRow row, TestScan scan) {
        this.row = row;
        this.scan = scan;
    }

    @Override
    public void onClick(View v) {
        row.onScanClicked(v, scan);
    }
}
