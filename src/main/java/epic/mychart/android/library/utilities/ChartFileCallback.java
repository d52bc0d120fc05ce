/*
 * Holds everything needed to open one document until a permission request finishes, then passes
 * the stored activity, name, content type, bytes and listener to MyChartFileUtil.openDocument once
 * all permissions are granted; cancelling, the positive action or dismissing opens nothing.
 */
package epic.mychart.android.library.utilities;

import epic.mychart.android.library.customactivities.MyChartActivity;

final class ChartFileCallback implements PermissionUtils.PermissionCallback {
    final MyChartActivity activity;
    final String fileName;
    final String contentType;
    /**
     * Stored by reference without copying, so the bytes opened later are whatever the array holds
     * at grant time.
     */
    final byte[] data;
    final MyChartFileUtil.DocumentOpenListener listener;

    ChartFileCallback(MyChartActivity activity, String fileName, String contentType, byte[] data,
                      MyChartFileUtil.DocumentOpenListener listener) {
        this.activity = activity;
        this.fileName = fileName;
        this.contentType = contentType;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onPositive() {

    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onAllPermissionsGranted() {
        MyChartFileUtil.openDocument(activity, fileName, contentType, data, listener);
    }
}
