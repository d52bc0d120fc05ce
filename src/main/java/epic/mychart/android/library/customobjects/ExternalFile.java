/*
 * Creates files in a mycharttemp folder under the app's external files directory and shares them
 * as content URIs through the app's FileProvider. A file is either blank, for another app to write
 * into, or a copy of content read from a URI, named after its display name inside a folder of its
 * own. Temporary files are marked for deletion when the JVM exits. The object parcels as its path
 * followed by its storage type.
 */
package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import epic.mychart.android.library.utilities.ByteUtils;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.TextHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file of the app in the mycharttemp folder of its external files, which other apps (the camera,
 * a cropper) can write to and read through the app's file provider.
 */
public class ExternalFile implements Parcelable {
    /**
     * How long the file is kept: a temporary file is deleted when the app ends.
     */
    public enum StorageType {
        TEMPORARY,
        PERMANENT
    }

    public static final Parcelable.Creator<ExternalFile> CREATOR = new ExternalFileCreator();

    private static final String FOLDER = "mycharttemp";
    /**
     * Appended to the package name to form the FileProvider authority, which must match a provider
     * the app declares or getUriForFile fails.
     */
    private static final String AUTHORITY_SUFFIX = ".epic.mychart.android.library.fileprovider";

    /**
     * Null when creation failed; exists() and writeToParcel allow for that.
     */
    private final File file;
    private final StorageType storageType;

    /**
     * Creates a new empty file with the extension; exists() is false when it cannot be created.
     */
    public ExternalFile(Context context, StorageType storageType, String extension) {
        this(context, storageType, extension, null);
    }

    /**
     * Creates a new empty file; with a name, the file has that name, in a new folder of its own.
     */
    private ExternalFile(Context context, StorageType storageType, String extension, String name) {
        this.storageType = storageType;
        this.file = createFile(context, storageType, extension, name);
    }

    ExternalFile(Parcel in) {
        String path = in.readString();
        this.file = path == null ? null : new File(path);
        // Reads in the order writeToParcel writes: the path first, then the storage type name.
        this.storageType = StorageType.valueOf(in.readString());
    }

    /**
     * Copies the content at the URI into a new file, named as the content is named (its display name).
     *
     * @return The file, or null when the content cannot be read or written.
     */
    public static ExternalFile create(Context context, StorageType storageType, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String type = context.getContentResolver().getType(uri);
        // E.g. image/png gives the extension png; an unknown type or no type falls back to jpg.
        String extension = type == null ? null : android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        ExternalFile externalFile = new ExternalFile(context, storageType, extension == null ? "jpg" : extension, displayName(context, uri));
        // Returns null before copying when the folder or file could not be made.
        if (!externalFile.exists()) {
            return null;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(externalFile.file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            ByteUtils.closeQuietly(in);
            ByteUtils.closeQuietly(out);
        }
        return externalFile;
    }

    /**
     * @return The content's display name (without any folder part), or null when the URI does not tell it.
     */
    private static String displayName(Context context, Uri uri) {
        Cursor cursor = MyChartFileUtil.getCursor(uri, context);
        // A missing cursor or column gives index -1 and so a null name.
        int index = cursor == null ? -1 : cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        String name = index < 0 ? null : cursor.getString(index);
        if (cursor != null) {
            cursor.close();
        }
        // Keeps only the last path segment, e.g. "a/b/scan.pdf" becomes "scan.pdf".
        return TextHelper.isNullOrEmpty(name) ? null : new File(name).getName();
    }

    private static File createFile(Context context, StorageType storageType, String extension, String name) {
        File folder = new File(context.getExternalFilesDir(null), FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        try {
            // The time prefix plus createTempFile's own unique part keep two files made in the
            // same millisecond apart.
            File created = File.createTempFile(String.valueOf(System.currentTimeMillis()), "." + extension, folder);
            if (storageType == StorageType.TEMPORARY) {
                created.deleteOnExit();
            }
            // A named file goes into a folder that takes the unique temporary name.
            if (name != null && created.delete() && created.mkdir()) {
                created = new File(created, name);
                created.createNewFile();
                // Registered after the folder's deleteOnExit, and the JVM deletes in reverse
                // order, so the file goes before its folder.
                if (storageType == StorageType.TEMPORARY) {
                    created.deleteOnExit();
                }
            }
            // If delete or mkdir failed for a named file, this is still the first temp path: the
            // unnamed empty file if delete failed, or a path that no longer exists if mkdir
            // failed, which exists() then reports.
            return created;
        } catch (IOException e) {
            return null;
        }
    }

    public boolean exists() {
        return file != null && file.exists();
    }

    public File getFile() {
        return file;
    }

    /**
     * @return The file URI of the file.
     */
    public Uri getUri() {
        return Uri.fromFile(file);
    }

    /**
     * @return The URI other apps can use: the file provider's content URI.
     */
    public Uri getUri(Context context) {
        return getContentUri(context);
    }

    public Uri getContentUri(Context context) {
        // FileProvider throws IllegalArgumentException for a file outside the paths it is
        // configured for.
        return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null file is written as a null path, which the Parcel constructor turns back into a
        // null file.
        dest.writeString(file == null ? null : file.getPath());
        dest.writeString(storageType.name());
    }
}
