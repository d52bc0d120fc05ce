/*
 * Holds one message attachment, filled by Gson from JSON keys, by the XML parse method, from a
 * picked file or from a Parcel. The accessors smooth over missing values: the file name falls back
 * to the name, the download URL falls back to the URL, and the extension falls back to an empty
 * string. When the server sent the bytes inline, prepareFile writes them to the cache directory.
 * It then points the path, URI, URL and download URL at that file, so later readers see a local
 * file. The Parcel form carries the fields written in writeToParcel, in that order.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ExternalFileInfo;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A file attached to a message (or a document loaded as one): read from the server, or built from
 * a file the patient picked for a new message.
 */
public class Attachment implements IParcelable
{
    /**
     * The kind of file, which decides the viewer that opens it.
     */
    public enum AttachmentType
    {
        IMAGE,
        VIDEO,
        PDF,
        OTHER;

        /**
         * The type of a file extension ("jpg", "MP4", "pdf" ...); OTHER for anything else.
         */
        public static AttachmentType fromExtension(String extension)
        {
            // Only the listed extensions pick a viewer type; any other text, an empty one
            // included, gives OTHER.
            switch (TextHelper.toLowercase(TextHelper.trimOrEmpty(extension)))
            {
                case "jpg":
                case "jpeg":
                case "png":
                case "gif":
                case "bmp":
                    return IMAGE;
                case "mp4":
                case "3gp":
                case "mov":
                    return VIDEO;
                case "pdf":
                    return PDF;
                default:
                    return OTHER;
            }
        }
    }

    /**
     * The SerializedName keys are for Gson; parse reads the same fields by XML tag, except
     * AuthInfo and Data, which only Gson fills.
     */
    @SerializedName("ID")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("FileName")
    private String fileName;
    @SerializedName("Description")
    private String description;
    @SerializedName("Extension")
    private String extension = "";
    @SerializedName("Url")
    private String url;
    @SerializedName("DownloadUrl")
    private String downloadUrl;
    @SerializedName("AuthInfo")
    private String authInfo;
    @SerializedName("Data")
    private String data;
    /**
     * Transient, so Gson neither reads nor writes them; they are set only by the picked-file
     * constructor, the Parcel constructor or prepareFile.
     */
    private transient String filePath;
    private transient Uri uri;

    public Attachment()
    {
    }

    /**
     * An attachment for a new message, from a file the patient picked.
     */
    public Attachment(Context context, ExternalFileInfo fileInfo)
    {
        filePath = fileInfo.getPath();
        uri = fileInfo.resolveUri(context);
        extension = fileInfo.getFormat();
        name = fileInfo.getDisplayName();
        // Copying the display name makes getFileName and the name sent with the message the same
        // for a picked file.
        fileName = name;
    }

    /**
     * Must read in exactly the order writeToParcel writes; authInfo and data are not in the
     * Parcel, so a rebuilt copy has neither of them and getData gives null.
     */
    Attachment(Parcel parcel)
    {
        id = parcel.readString();
        name = parcel.readString();
        fileName = parcel.readString();
        description = parcel.readString();
        extension = parcel.readString();
        url = parcel.readString();
        downloadUrl = parcel.readString();
        filePath = parcel.readString();
        uri = parcel.readParcelable(Uri.class.getClassLoader());
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getFileName()
    {
        // An empty value falls back as well as null; for example, a server reply with an empty
        // FileName shows the Name instead.
        return TextHelper.isNullOrEmpty(fileName) ? name : fileName;
    }

    public String getDescription()
    {
        return description;
    }

    public String getExtension()
    {
        // Never returns null, because the field can become null after a Parcel read or
        // setExtension(null), even though it starts as an empty string.
        return extension == null ? "" : extension;
    }

    public void setExtension(String extension)
    {
        this.extension = extension;
    }

    public AttachmentType getType()
    {
        return AttachmentType.fromExtension(getExtension());
    }

    public String getUrl()
    {
        return url;
    }

    public String getDownloadUrl()
    {
        return TextHelper.isNullOrEmpty(downloadUrl) ? url : downloadUrl;
    }

    public String getAuthInfo()
    {
        return authInfo;
    }

    /**
     * @return the file's bytes when the server sent them inline (base64), else null
     */
    public byte[] getData()
    {
        // Decodes again on every call, so each call returns a new array; malformed base64 makes
        // Base64.decode throw IllegalArgumentException.
        return TextHelper.isNullOrEmpty(data) ? null : Base64.decode(data, Base64.DEFAULT);
    }

    public String getFilePath()
    {
        return filePath;
    }

    public Uri getUri()
    {
        return uri;
    }

    /**
     * Writes inline data to a cache file, so that the viewers can open it by its address.
     */
    public void prepareFile(Context context)
    {
        byte[] bytes = getData();
        if (bytes == null)
        {
            return;
        }
        // For example, id "42" with extension "PDF" gives attachment_1662.pdf, since
        // "42".hashCode() is 1662. The same id always maps to the same file, which is overwritten,
        // and a null id is hashed as the text "null".
        File file = new File(context.getCacheDir(), "attachment_" + Math.abs(String.valueOf(id).hashCode()) + "." + getExtension().toLowerCase(Locale.US));
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(bytes);
            // These fields change only after the write has succeeded; from then on getDownloadUrl
            // returns the file URI.
            filePath = file.getAbsolutePath();
            uri = Uri.fromFile(file);
            url = uri.toString();
            downloadUrl = url;
        }
        catch (IOException e)
        {
            // Left without a file: the viewer reports that it cannot open it.
        }
    }

    @Override
    public void parse(XmlPullParser parser, String closingTag) throws XmlPullParserException, IOException
    {
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, closingTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // Tags are compared in lower case, so FileName and filename both match; unlisted
                // tags are skipped.
                switch (TextHelper.toLowercase(XmlUtils.getLocalName(parser)))
                {
                    case "id":
                        id = parser.nextText();
                        break;
                    case "name":
                        name = parser.nextText();
                        break;
                    case "filename":
                        fileName = parser.nextText();
                        break;
                    case "description":
                        description = parser.nextText();
                        break;
                    case "extension":
                        extension = parser.nextText();
                        break;
                    case "url":
                        url = parser.nextText();
                        break;
                    case "downloadurl":
                        downloadUrl = parser.nextText();
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(fileName);
        dest.writeString(description);
        dest.writeString(extension);
        dest.writeString(url);
        dest.writeString(downloadUrl);
        dest.writeString(filePath);
        dest.writeParcelable(uri, flags);
    }

    public final static Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>()
    {
        @Override
        public Attachment createFromParcel(Parcel source)
        {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size)
        {
            return new Attachment[size];
        }
    };
}
