/*
 * Static helpers in two groups: device checks that read the package manager's system features, the
 * screen configuration and the storage state, and document handling. Document bytes reach
 * openDocument either directly from openFile or from downloadFile, which fetches them on a worker
 * thread and hands them back on the UI thread. openDocument turns the content type into an
 * extension and sends PDFs straight to the PDF viewer. Everything else is first written to a cache
 * folder, so the photo viewer or another app can read it from a file. Every outcome is reported
 * through notify, which ignores a null listener.
 */
package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.customviews.PhotoViewerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Helpers for files and for the device: opening and saving documents, and what the device has
 * (camera, microphone, storage, fingerprint reader, phone or tablet screen).
 */
public final class MyChartFileUtil {

    /**
     * Told whether a document could be opened.
     */
    public interface DocumentOpenListener {
        /**
         * Called once the viewer activity has been started; it does not mean the document was
         * actually shown.
         */
        void onSuccess();

        /**
         * Called when the activity or data was null, the file could not be written or shared, no
         * app could view it, or the download failed.
         */
        void onFailure();
    }

    /**
     * The hardware a video visit needs.
     */
    public enum HardwareStatus {
        ALL_HARDWARE_PRESENT,
        NO_CAMERA,
        NO_MICROPHONE,
        NO_CAMERA_OR_MICROPHONE
    }

    /**
     * Appended to the package name to form the FileProvider authority in openDocument, so the
     * provider the app declares must use that same authority.
     */
    private static final String AUTHORITY_SUFFIX = ".epic.mychart.android.library.fileprovider";

    /**
     * Only static members; no instances are made.
     */
    private MyChartFileUtil() {
    }

    //region Device

    public static HardwareStatus checkHardware(Context context) {
        // Each value names what is missing: a camera without a microphone gives NO_MICROPHONE, a
        // microphone without a camera gives NO_CAMERA.
        boolean camera = isCameraAvailable(context);
        boolean microphone = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
        if (camera && microphone) {
            return HardwareStatus.ALL_HARDWARE_PRESENT;
        } else if (camera) {
            return HardwareStatus.NO_MICROPHONE;
        } else if (microphone) {
            return HardwareStatus.NO_CAMERA;
        }
        return HardwareStatus.NO_CAMERA_OR_MICROPHONE;
    }

    public static boolean isCameraAvailable(Context context) {
        // FEATURE_CAMERA_ANY counts front, back or external cameras; a null context reads as no
        // camera.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isFingerprintAvailable(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
    }

    /**
     * @return Whether the shared storage can be written.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return Whether the device is a phone (its smaller screen side is under 600dp).
     */
    public static boolean isPhone(Context context) {
        // Example: a smallest width of 411dp returns true, 800dp returns false; the value follows
        // the current configuration.
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /**
     * @return Whether screens that rotate on tablets keep one orientation here: on phones.
     */
    public static boolean shouldLockOrientation(Context context) {
        return isPhone(context);
    }

    //endregion

    //region Files

    /**
     * @return The cursor of the content at the URI, or null when it cannot be queried.
     */
    public static Cursor getCursor(Uri uri, Context context) {
        if (uri == null || context == null) {
            return null;
        }
        try {
            // On success the cursor is already on its first row and the caller must close it; a
            // query with no rows is closed here and reported as null, the same as a failed query.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && !cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            return cursor;
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        }
    }

    /**
     * Writes the data to the file the user picked.
     */
    public static void writeToFile(ParcelFileDescriptor descriptor, byte[] data) throws IOException {
        // Both the stream and the descriptor are closed in the finally block even when writing
        // fails, so the caller hands the descriptor over and must not use it afterwards.
        FileOutputStream out = new FileOutputStream(descriptor.getFileDescriptor());
        try {
            out.write(data);
            out.flush();
        } finally {
            ByteUtils.closeQuietly(out);
            ByteUtils.closeQuietly(descriptor);
        }
    }

    /**
     * Opens the document (its bytes) with the viewer for its type.
     */
    public static void openFile(Activity activity, String fileName, String contentType, byte[] data, DocumentOpenListener listener) {
        openDocument(activity, fileName, contentType, data, listener);
    }

    /**
     * Opens the document: a PDF or a picture in the app's viewer, anything else in an app that
     * views its type.
     *
     * @param contentType The MIME type or the file extension.
     */
    public static void openDocument(Activity activity, String fileName, String contentType, byte[] data, DocumentOpenListener listener) {
        if (activity == null || data == null) {
            notify(listener, false);
            return;
        }
        String extension = toExtension(contentType);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            // PDF bytes travel inside the viewer intent, so no cache file is written for them.
            if ("pdf".equals(extension)) {
                activity.startActivity(PdfViewerActivity.createIntent(activity, data, fileName, true, true, null));
                notify(listener, true);
                return;
            }
            File file = writeCacheFile(activity, fileName, extension, data);
            // Images are picked by the MIME type of the extension and opened from the cache file's
            // path.
            if (mimeType != null && mimeType.startsWith("image/")) {
                activity.startActivity(PhotoViewerActivity.createIntentWithOptions(activity, file.getPath(), true, true, null, fileName));
            } else {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths; that is caught below and reported as failure.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + AUTHORITY_SUFFIX, file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
                // Without this grant the receiving app could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }
            notify(listener, true);
        } catch (IOException | ActivityNotFoundException | IllegalArgumentException e) {
            // IOException comes from writing the cache file, ActivityNotFoundException from having
            // no app that handles the type.
            notify(listener, false);
        }
    }

    /**
     * Drops the kept replies that list billing statements, so their viewed state is loaded again.
     */
    public static void refreshStatementCache(Context context) {
        // Removes every cached reply whose key contains "statements", whether in the method name
        // or in a path segment.
        ServiceRequest.clearCache("statements");
    }

    /**
     * Downloads the file from the URL, then opens it.
     */
    public static void downloadFile(final MyChartActivity activity, String id, final String fileName, final String url, final DocumentOpenListener listener) {
        // The download runs on its own thread; the result is handed back with runOnUiThread
        // because openDocument starts activities.
        new Thread(() -> {
            byte[] data = download(url);
            activity.runOnUiThread(() -> {
                if (data == null) {
                    notify(listener, false);
                } else {
                    // The extension comes from the file name, e.g. "report.pdf" gives "pdf", and
                    // toExtension then lowercases it.
                    openDocument(activity, fileName, MimeTypeMap.getFileExtensionFromUrl(fileName), data, listener);
                }
            });
        }, "FileDownload").start();
    }

    /**
     * Reads the whole body into memory in 8 KB chunks; any IOException, a malformed URL included,
     * or an IllegalArgumentException gives null, which downloadFile reports as failure.
     */
    private static byte[] download(String url) {
        InputStream in = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        } finally {
            ByteUtils.closeQuietly(in);
        }
    }

    /**
     * Files go in the "documents" folder of the app cache; an existing file of the same name is
     * overwritten, so two documents with one name share a file.
     */
    private static File writeCacheFile(Context context, String fileName, String extension, byte[] data) throws IOException {
        File folder = new File(context.getCacheDir(), "documents");
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // Characters not allowed in file names become underscores, e.g. "a/b:c" with extension
        // "pdf" ends as "a_b_c.pdf"; a null or empty name becomes "document".
        String name = TextHelper.isNullOrEmpty(fileName) ? "document" : fileName.replaceAll("[\\\\/:*?\"<>|]", "_");
        // The test ignores case, so "Scan.PDF" with extension "pdf" keeps its name instead of
        // becoming "Scan.PDF.pdf".
        if (!TextHelper.isNullOrEmpty(extension) && !name.toLowerCase(Locale.US).endsWith("." + extension)) {
            name += "." + extension;
        }
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            ByteUtils.closeQuietly(out);
        }
        return file;
    }

    private static String toExtension(String contentType) {
        if (TextHelper.isNullOrEmpty(contentType)) {
            return "";
        }
        // A value with a slash is taken as a MIME type and looked up, e.g. " Image/JPEG " becomes
        // "image/jpeg" and then "jpg"; anything else is taken as an extension with one leading dot
        // removed.
        String type = contentType.trim().toLowerCase(Locale.US);
        if (type.contains("/")) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            return extension == null ? "" : extension;
        }
        return type.startsWith(".") ? type.substring(1) : type;
    }

    /**
     * With a null listener every outcome passes silently.
     */
    private static void notify(DocumentOpenListener listener, boolean success) {
        if (listener == null) {
            return;
        }
        if (success) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    //endregion
}
