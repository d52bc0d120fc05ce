/*
 * Displays a PDF in a PdfViewerFragment placed in a container created in code. The bytes come
 * either straight from the intent or from a ViewerDownloadTask that calls onFileLoaded back. In
 * both cases they are written to a temporary file in the app cache, whose file URI the fragment
 * opens. A failed write or download shows a toast and closes the screen.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitra.patientengagement.pdfviewer.PdfViewerFragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a PDF, given as its bytes or as the URL it is downloaded from.
 */
public class PdfViewerActivity extends AppCompatActivity implements ViewerDownloadTask.Receiver {
    /**
     * Each extra key is prefixed with the class name to keep it apart from other extras in the
     * same intent.
     */
    private static final String EXTRA_DATA = "PdfViewerActivity#data";
    private static final String EXTRA_URL = "PdfViewerActivity#url";
    private static final String EXTRA_NAME = "PdfViewerActivity#name";
    private static final String EXTRA_ID = "PdfViewerActivity#id";
    private static final String EXTRA_SHOW_TITLE = "PdfViewerActivity#showTitle";
    private static final String EXTRA_CAN_SHARE = "PdfViewerActivity#canShare";

    private FrameLayout container;

    /**
     * @param data      The PDF.
     * @param showTitle Whether the file name is shown as the title.
     * @param canShare  Whether the PDF may be passed to other apps.
     * @param id        The id of the document.
     */
    public static Intent createIntent(Context context, byte[] data, String fileName, boolean showTitle, boolean canShare, String id) {
        Intent intent = new Intent(context, PdfViewerActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        return putCommonExtras(intent, fileName, showTitle, canShare, id);
    }

    /**
     * @param url The URL the PDF is downloaded from.
     */
    public static Intent createIntent(Context context, String url, String id, boolean showTitle, boolean canShare, String fileName) {
        // The argument order differs from the byte overload: id comes before the flags and
        // fileName comes last, and since both are Strings a swap still compiles.
        Intent intent = new Intent(context, PdfViewerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return putCommonExtras(intent, fileName, showTitle, canShare, id);
    }

    private static Intent putCommonExtras(Intent intent, String fileName, boolean showTitle, boolean canShare, String id) {
        intent.putExtra(EXTRA_NAME, fileName);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        intent.putExtra(EXTRA_CAN_SHARE, canShare);
        intent.putExtra(EXTRA_ID, id);
        return intent;
    }

    /**
     * @return A new empty file for a PDF in the cache folder of the app.
     */
    public static File createTempPdfFile() throws IOException {
        // Each call makes a new, uniquely named document*.pdf in the cache directory, using the
        // application context from MyChartManager, so no activity is needed.
        return File.createTempFile("document", ".pdf", MyChartManager.applicationContext.getCacheDir());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // A generated id is needed because fragment transactions address their container by id.
        container.setId(View.generateViewId());
        setContentView(container);

        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_SHOW_TITLE, false)) {
            setTitle(intent.getStringExtra(EXTRA_NAME));
        }
        // After recreation with fragments already restored, the PDF is not loaded or downloaded
        // again.
        if (savedInstanceState != null && !getSupportFragmentManager().getFragments().isEmpty()) {
            return;
        }
        byte[] data = intent.getByteArrayExtra(EXTRA_DATA);
        if (data != null) {
            // Bytes from the intent take the same path as downloaded ones, synchronously.
            onFileLoaded(data);
        } else {
            // Otherwise the URL is downloaded and the result comes back through onFileLoaded,
            // which treats null as failure.
            new ViewerDownloadTask(this, intent.getStringExtra(EXTRA_URL), this).start();
        }
    }

    @Override
    public void onFileLoaded(byte[] data) {
        // A result that arrives after the screen started closing is ignored.
        if (isFinishing()) {
            return;
        }
        File file = null;
        FileOutputStream out = null;
        if (data != null) {
            try {
                file = createTempPdfFile();
                out = new FileOutputStream(file);
                out.write(data);
            } catch (IOException e) {
                // A write failure resets file so that the failure branch below runs.
                file = null;
            } finally {
                ByteUtils.closeQuietly(out);
            }
        }
        if (file == null) {
            Toast.makeText(this, R.string.wp_viewer_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // commitAllowingStateLoss lets a download that finishes after the state was saved still
        // place the fragment; replace swaps out any fragment already in the container.
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), PdfViewerFragment.newInstance(Uri.fromFile(file)))
                .commitAllowingStateLoss();
    }
}
