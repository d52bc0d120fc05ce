/*
 * Hosts the document center web page and intercepts links that carry a dcsid query parameter,
 * downloading that document through the document loader instead of navigating. While a load runs,
 * a secondary loading overlay is shown. The load handler stores the result in the attachment
 * field, opens it and hides the overlay. The overlay's visibility also tells the handler whether
 * the user is still waiting. A later activity result for request code 733 writes the stored
 * attachment's bytes to the location the user chose.
 */
package epic.mychart.android.library.documentcenter;

import android.app.DownloadManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.CommunityNotifier;
import epic.mychart.android.library.utilities.MyChartFileUtil;

import java.io.IOException;
import java.util.Set;

/**
 * Wrapper class for document viewing in the document center web view.
 */
public class WebDocumentCenterActivity extends JavaScriptWebViewActivity {
    Context activityContext;
    /**
     * Shown while a document loads. DocumentLoadHandler opens the document or shows an alert only
     * while this is visible, so once it is hidden a late result is stored without being shown.
     */
    View loadingView;
    /**
     * The last loaded document. It is cleared when a new download starts and read when saving to a
     * chosen file.
     */
    Attachment attachment;

    @Override
    protected boolean shouldUseDownloadListener() {
        return false;
    }

    @Override
    protected void initLoadingContainer() {
        // Relies on initFromIntent having set title first.
        setTitle(title);
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        // Load the Document Center page
        sessionType = 1;
        title = SpringboardFeature.DOCUMENT_CENTER.getName(this);
        loadingContainer = findViewById(R.id.wp_webview_loading_root).findViewById(R.id.Loading_Container);
        activityContext = this;

        // Start the document center session
        startSession("documentcenter", null, true);
    }

    @Override
    public void finish() {
        super.finish();
        // Hiding the overlay on finish makes any load that completes afterwards skip opening or
        // alerting.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The overlay is inflated into the secondary loading root, separate from the page's own
        // loading container set in setupFromIntent.
        View loadingView = getLayoutInflater().inflate(R.layout.wp_loading_dialog, (ViewGroup) findViewById(R.id.wp_secondary_loading_root));
        this.loadingView = loadingView.findViewById(R.id.Loading_Container);
        // The overlay stays hidden until startDownload shows it.
        this.loadingView.setVisibility(View.GONE);

        TextView loadingMessage = (TextView) loadingView.findViewById(R.id.wp_loading_message);
        loadingMessage.setText(R.string.wp_document_loading_title);
    }

    @Override
    protected boolean shouldOverrideUri(Uri uri) {
        Set<String> queryParams = uri.getQueryParameterNames();
        String dcsId = uri.getQueryParameter("dcsid");
        String extension = uri.getQueryParameter("docExt");

        // Only links with a dcsid are handled here, and returning true keeps the web view from
        // loading them. docExt may be null, in which case it is not used as a fallback extension.
        if (dcsId != null && queryParams.contains("dcsid")) {
            startDownload(dcsId, extension);
            return true;
        }
        return false;
    }

    /**
     * Displays the loading dialog for a document download and begins the loading task.
     * @param dcsId The dcsId of the document to download.
     */
    private void startDownload(final String dcsId, final String extension) {
        // Clearing the previous attachment keeps a save request from writing an older document
        // while the new one loads.
        attachment = null;

        loadingView.setVisibility(View.VISIBLE);

        DocumentLoader docLoader = new DocumentLoader();
        docLoader.loadDocument(dcsId, new DocumentLoadHandler(this, extension));
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);

        // 733: the user picked where to save the downloaded document
        if (requestCode == 733 && resultCode == RESULT_OK) {
            Uri selectedUri = null;
            if (data != null) {
                selectedUri = data.getData();
            }

            // Nothing is written unless a destination was picked and the loaded attachment has
            // data.
            if (selectedUri != null && attachment != null && attachment.getData() != null) {
                try {
                    ParcelFileDescriptor selectedFile = getContentResolver().openFileDescriptor(selectedUri, "w");
                    MyChartFileUtil.writeToFile(selectedFile, attachment.getData());

                    ToastUtil.makeSuccessToast(WebDocumentCenterActivity.this, R.string.wp_file_download_success_message, 0).show();
                    CommunityNotifier.showNotification(WebDocumentCenterActivity.this,
                            getString(R.string.app_name),
                            getString(R.string.wp_file_download_success_message),
                            50001,
                            new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                } catch (IOException e) {
                    ToastUtil.makeErrorToast(WebDocumentCenterActivity.this, R.string.wp_file_download_error, 0).show();
                }
            }
        }
    }
}
