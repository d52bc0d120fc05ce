/*
 * Reads the whole response of a URL into memory on a new thread and delivers the bytes to a
 * Receiver on the activity's UI thread. start spawns the thread, run does the blocking read, and
 * the callback fires exactly once, with null when the URL is malformed or reading fails.
 */
package epic.mychart.android.library.customviews;

import android.app.Activity;

import epic.mychart.android.library.utilities.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the file a viewer shows, off the main thread, and hands the bytes (null on failure)
 * back to the viewer on the main thread.
 */
class ViewerDownloadTask implements Runnable {
    interface Receiver {
        void onFileLoaded(byte[] data);
    }

    private final Activity activity;
    private final String url;
    private final Receiver receiver;

    ViewerDownloadTask(Activity activity, String url, Receiver receiver) {
        this.activity = activity;
        this.url = url;
        this.receiver = receiver;
    }

    void start() {
        new Thread(this, "ViewerDownload").start();
    }

    @Override
    public void run() {
        // data stays null unless the whole stream was read, so a partial download is never
        // delivered.
        byte[] data = null;
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            URLConnection connection = new URL(url).openConnection();
            in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            data = out.toByteArray();
        } catch (IOException | IllegalArgumentException ignored) {
        } finally {
            ByteUtils.closeQuietly(in);
        }
        // Copied into a final local so the lambda can capture it.
        final byte[] result = data;
        activity.runOnUiThread(() -> receiver.onFileLoaded(result));
    }
}
