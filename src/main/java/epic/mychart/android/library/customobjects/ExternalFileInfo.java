package epic.mychart.android.library.customobjects;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.TextHelper;

import java.io.File;
import java.util.Locale;

/**
 * External file info. This is used to store information
 * about an external file, such as its path, format, size
 * and display name.
 */
public class ExternalFileInfo
{
    private ExternalFile file;
    // e.g. "PDF" or "JPEG"
    private String format = "";
    private String path = "";
    /**
     * -1 means unknown size; a real size rounds down, so files under 1024 bytes report 0.
     */
    private long sizeKb = -1;
    private Attachment.AttachmentType attachmentType;
    private String displayName = "";

    /**
     * Creates an external file info object.
     * Uses the given context and creates info based on the given file.
     *
     * @param self The context.
     * @param file The file to extract info from.
     */
    public ExternalFileInfo(Context self, ExternalFile file)
    {
        // Set the file
        setFile(file);

        // A null cursor means the Uri could not be queried, so the file itself is read instead.
        Cursor cursor = MyChartFileUtil.getCursor(file.getUri(), self);
        if (cursor != null) {
            // Set path and size
            setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            // Integer division: 2047 bytes becomes 1 KB.
            setSizeKb(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024);

            // Set format
            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
            // An unknown MIME type gives no extension; then format and display name stay "".
            String format = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            if (!TextHelper.isNullOrEmpty(format)) {
                format = format.toUpperCase(Locale.US);
                setFormat(format);
                // TITLE is the fallback when DISPLAY_NAME is empty.
                setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                if (TextHelper.isNullOrEmpty(getDisplayName())) {
                    setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE)));
                }
            }
            // The cursor is closed only on this path; an exception above would leave it open.
            cursor.close();
        }
        else {
            // Get the file path from the file itself
            File f = file.getFile();
            setPath(f.getPath());

            // Get the display name
            String displayName = f.getName();
            // -1 when the name has no dot, in which case format stays "".
            int extInt = displayName.lastIndexOf(".");
            setDisplayName(displayName);

            // Set format
            if (extInt > -1 && extInt < displayName.length()) {
                // A trailing dot yields an empty format; "scan.pdf" gives "PDF".
                setFormat(displayName.substring(extInt + 1).toUpperCase(Locale.US));
            }

            // Convert bytes to kb
            long kb = f.length() / 1024;
            setSizeKb(kb);
        }
    }

    /**
     * Sets the external file to the given file.
     *
     * @param file The file to set.
     */
    private void setFile(ExternalFile file)
    {
        this.file = file;
    }

    /**
     * Returns the format of this external file.
     *
     * @return The format of this external file.
     */
    public String getFormat()
    {
        return format;
    }

    /**
     * Returns the path to this external file.
     *
     * @return The path to this external file.
     */
    public String getPath()
    {
        return path;
    }

    /**
     * Get the file Uri.
     *
     * @return The file Uri.
     */
    public Uri getUri()
    {
        // Read directly from the file each call, so it reflects the file's current Uri.
        return file.getUri();
    }

    /**
     * Returns the size of this external file.
     *
     * @return The size of this external file.
     */
    public long getSizeKb()
    {
        return sizeKb;
    }

    /**
     * Returns the attachment type of this external file.
     *
     * @return The attachment type of this external file.
     */
    public Attachment.AttachmentType getAttachmentType()
    {
        return attachmentType;
    }

    /**
     * Sets the size of this external file.
     *
     * @param sizeKb The size of this external file.
     */
    private void setSizeKb(long sizeKb)
    {
        this.sizeKb = sizeKb;
    }

    /**
     * Sets the format of this external file.
     *
     * @param format The format of this external file.
     */
    private void setFormat(String format)
    {
        this.format = format;
    }

    /**
     * Sets the path to this external file.
     *
     * @param path The path to this external file.
     */
    private void setPath(String path)
    {
        this.path = path;
    }

    /**
     * Returns the display name of this external file.
     *
     * @return The display name of this external file.
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Sets the display name of this external file.
     *
     * @param displayName The display name of this external file.
     */
    private void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * Sets the attachment type of this external file.
     *
     * @param attachmentType The attachment type of this external file.
     */
    public void setAttachmentType(Attachment.AttachmentType attachmentType)
    {
        this.attachmentType = attachmentType;
    }

    /**
     * Uses the given context to get content Uri.
     *
     * @param context The context used to get the content Uri.
     * @return The content Uri.
     */
    public Uri resolveUri(Context context)
    {
        return file.getContentUri(context);
    }
}
