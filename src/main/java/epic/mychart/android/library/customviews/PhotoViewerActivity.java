/*
 * Displays a single bitmap in an ImageView that scales it to fit. A file path in the intent is
 * decoded at once; otherwise a ViewerDownloadTask fetches the URL and calls onFileLoaded, whose
 * bytes are decoded the same way. Any failure to read or decode ends in one toast and closes the
 * screen.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import epic.mychart.android.library.R;

/**
 * Shows a picture, given as the path of a file or as the URL it is downloaded from.
 */
public class PhotoViewerActivity extends AppCompatActivity implements ViewerDownloadTask.Receiver {
    private static final String EXTRA_URL = "PhotoViewerActivity#url";
    private static final String EXTRA_PATH = "PhotoViewerActivity#path";
    private static final String EXTRA_TITLE = "PhotoViewerActivity#title";
    private static final String EXTRA_DESCRIPTION = "PhotoViewerActivity#description";
    private static final String EXTRA_ID = "PhotoViewerActivity#id";
    private static final String EXTRA_SHOW_TITLE = "PhotoViewerActivity#showTitle";
    private static final String EXTRA_CAN_SHARE = "PhotoViewerActivity#canShare";

    private ImageView imageView;

    /**
     * @param url         The URL the picture is downloaded from.
     * @param showTitle   Whether the title is shown.
     * @param canShare    Whether the picture may be passed to other apps.
     * @param description Read out as the description of the picture.
     */
    public static Intent createIntentWithTitle(Context context, String url, boolean showTitle, boolean canShare, String title, String description, String id) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        // Only this URL variant stores a description; with the path variant the content
        // description is null.
        return putCommonExtras(intent, title, showTitle, canShare, id);
    }

    /**
     * @param path The path of the picture file.
     */
    public static Intent createIntentWithOptions(Context context, String path, boolean showTitle, boolean canShare, String id, String fileName) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        // The file name is stored as the title extra.
        return putCommonExtras(intent, fileName, showTitle, canShare, id);
    }

    private static Intent putCommonExtras(Intent intent, String title, boolean showTitle, boolean canShare, String id) {
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        intent.putExtra(EXTRA_CAN_SHARE, canShare);
        intent.putExtra(EXTRA_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);

        Intent intent = getIntent();
        if (intent.getBooleanExtra(EXTRA_SHOW_TITLE, false)) {
            // With showTitle false the activity keeps its default title.
            setTitle(intent.getStringExtra(EXTRA_TITLE));
        }
        imageView.setContentDescription(intent.getStringExtra(EXTRA_DESCRIPTION));
        String path = intent.getStringExtra(EXTRA_PATH);
        if (path != null) {
            // decodeFile returns null for a missing or non-image file, which show treats as
            // failure.
            show(BitmapFactory.decodeFile(path));
        } else {
            // Nothing is kept across recreation, so a recreated screen starts the download again.
            new ViewerDownloadTask(this, intent.getStringExtra(EXTRA_URL), this).start();
        }
    }

    @Override
    public void onFileLoaded(byte[] data) {
        // Results that arrive after finishing began are dropped; null data and undecodable bytes
        // both reach show as null.
        if (!isFinishing()) {
            show(data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
        }
    }

    private void show(Bitmap bitmap) {
        // The single failure path for both sources: a toast, then finish.
        if (bitmap == null) {
            Toast.makeText(this, R.string.wp_viewer_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
    }
}
