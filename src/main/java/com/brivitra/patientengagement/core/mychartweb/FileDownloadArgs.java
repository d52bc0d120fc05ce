/*
 * Holds what a web view reports about a file download (URI, user agent, content disposition, MIME
 * type and length), so it can be parceled, for example through a dialog's arguments, and later
 * turned into a DownloadManager request.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.OrganizationContext;

public class FileDownloadArgs implements Parcelable
{
    private long contentLength;
    private String contentDisposition;
    private String mimeType;
    private Uri uri;
    private String userAgent;

    public FileDownloadArgs(Uri uri, String userAgent, String contentDisposition, String mimeType, long contentLength)
    {
        this.uri = uri;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
    }

    /**
     * Builds the request from the stored fields; uri must be non-null because it is used directly.
     */
    public DownloadManager.Request createDownloadRequest(Context context, OrganizationContext targetOrganization)
    {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The web view's cookies for this URI and the stored user agent are copied onto the
        // request, so the download carries the same cookies as the page.
        String cookie = CookieManager.getInstance().getCookie(uri.toString());
        request.addRequestHeader("cookie", cookie);
        request.addRequestHeader("User-Agent", userAgent);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The description naming the organization is added only when both the context and its
        // organization are present.
        if (targetOrganization != null && targetOrganization.getOrganization() != null)
        {
            request.setDescription(context.getString(R.string.wp_core_mychartweb_download_description, targetOrganization.getOrganization().getDisplayName()));
        }
        // guessFileName prefers a name from contentDisposition, e.g. attachment;
        // filename=report.pdf gives report.pdf, and otherwise derives one from the URL and MIME
        // type.
        String filename = URLUtil.guessFileName(uri.toString(), contentDisposition, mimeType);
        request.setTitle(filename);
        request.setMimeType(mimeType);
        return request;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(uri, flags);
        dest.writeString(userAgent);
        dest.writeString(contentDisposition);
        dest.writeString(mimeType);
        dest.writeLong(contentLength);
    }

    /**
     * Reads in the exact order writeToParcel writes: uri, user agent, disposition, MIME type,
     * length.
     */
    private FileDownloadArgs(Parcel in)
    {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.userAgent = in.readString();
        this.contentDisposition = in.readString();
        this.mimeType = in.readString();
        this.contentLength = in.readLong();
    }

    public static final Parcelable.Creator<FileDownloadArgs> CREATOR = new Parcelable.Creator<FileDownloadArgs>()
    {
        public FileDownloadArgs createFromParcel(Parcel in)
        {
            return new FileDownloadArgs(in);
        }

        public FileDownloadArgs[] newArray(int size)
        {
            return new FileDownloadArgs[size];
        }
    };
}
