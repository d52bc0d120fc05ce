/*
 * MyChartFileUtil calls this listener with the outcome of opening a scan's document. onFailure
 * shows a short download-error toast using the context of the view captured at construction.
 * onSuccess passes the scan's file name to AuthState.showDownloadComplete. Both outcomes rely on
 * the scan and view given when the listener was created.
 */
package epic.mychart.android.library.testresults.detail;

import android.view.View;
import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestScan;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import com.brivitra.patientengagement.core.utilities.ToastUtil;

/**
 * Reports the result of saving and opening a scan: a short toast on failure, the download notice
 * with the scan's file name on success.
 */
class OpenScanCallback implements MyChartFileUtil.DocumentOpenListener {
    final TestResultScansRow row;
    final TestScan scan;
    final View view;

    OpenScanCallback(TestResultScansRow row, TestScan scan, View view) {
        this.row = row;
        this.scan = scan;
        this.view = view;
    }

    @Override
    public void onFailure() {
        ToastUtil.makeText(view.getContext(), R.string.wp_file_download_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess() {
        AuthState.showDownloadComplete(scan.getFileName());
    }
}
