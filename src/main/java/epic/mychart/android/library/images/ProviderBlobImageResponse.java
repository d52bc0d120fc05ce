/*
 * Holds a provider photo read from an XML response, either as decoded ProviderPhoto bytes or as
 * ProviderPhotoBase64 text, and turns it into a drawable. It can travel in a Parcel: writeToParcel
 * writes a length, the bytes and the Base64 string, and the Parcel constructor reads them back in
 * that order.
 */
package epic.mychart.android.library.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.TextHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parsed response of the Shared/GetProviderBlobPhoto request.
 */
public class ProviderBlobImageResponse implements IParcelable {
    private byte[] photoBytes;
    private String photoBase64;

    public static final Parcelable.Creator<ProviderBlobImageResponse> CREATOR = new ProviderBlobImageResponseCreator();

    @Override
    public void parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, tag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String elementName = XmlUtils.getLocalName(parser);
                // Other child elements are skipped, and if either element repeats, the last one
                // wins.
                switch (elementName) {
                    case "ProviderPhoto": {
                        photoBytes = AuthState.decode(parser.nextText());
                        break;
                    }
                    case "ProviderPhotoBase64": {
                        photoBase64 = parser.nextText();
                        break;
                    }
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // An empty array is written when the response had no ProviderPhoto element.
        byte[] bytes = photoBytes != null ? photoBytes : new byte[0];
        // The length goes first so the reading constructor can size its array before readByteArray
        // fills it. Both sides must keep this same order.
        parcel.writeInt(bytes.length);
        parcel.writeByteArray(bytes);
        parcel.writeString(photoBase64);
    }

    public ProviderBlobImageResponse(Parcel parcel) {
        this.photoBytes = new byte[parcel.readInt()];
        parcel.readByteArray(this.photoBytes);
        this.photoBase64 = parcel.readString();
    }

    public ProviderBlobImageResponse() {
    }

    public BitmapDrawable toDrawable(Context context) {
        byte[] rawBytes;
        // Base64 text takes precedence over the byte form whenever it is non-empty; with neither
        // present, an empty array is decoded.
        if (!TextHelper.isNullOrEmpty(photoBase64)) {
            rawBytes = Base64.decode(photoBase64, Base64.DEFAULT);
        } else {
            rawBytes = photoBytes != null ? photoBytes : new byte[0];
        }
        // BitmapFactory returns null when the bytes cannot be decoded, and the drawable is then
        // built around that null bitmap.
        Bitmap bmp = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length);
        return new BitmapDrawable(context.getResources(), bmp);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
