/*
 * Models one comment on a test result: who wrote it and when, its text, who viewed it and when,
 * and the writer's organization. parse fills the fields from XML, and the Parcel constructor and
 * writeToParcel move a subset of them between components. The ProviderImageSource methods expose
 * the provider id, photo URL and a cache key for loading the provider's photo. Dates cross the
 * Parcel as epoch milliseconds, with -1 standing for a missing date.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.images.ImageCache;
import epic.mychart.android.library.images.ProviderImageSource;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a comment on a test result.
 */
public class TestComment implements IParcelable, ProviderImageSource {
    private Date date;
    private String providerName;
    private String providerPhotoUrl;
    private String providerId;
    /**
     * Read from the HasProviderPhotoOnBlob element and returned by isBlobSupported.
     */
    private boolean hasProviderPhotoOnBlob;
    private String text;
    /**  the display name of the user that viewed the comment */
    private String viewedBy;
    private Date viewedDate;
    private OrganizationInfo organization;

    public TestComment() {
    }

    public void setDate(Date parsedServerDate) {
        this.date = parsedServerDate;
    }

    public void setViewedDate(Date parsedServerDate) {
        this.viewedDate = parsedServerDate;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets the name of the user that viewed the comment.
     * @param viewedBy The name of the user that viewed the comment.
     */
    public void setViewedBy(String viewedBy) {
        this.viewedBy = viewedBy;
    }

    public String getProviderPhotoUrl() {
        return providerPhotoUrl;
    }

    @Override
    public boolean isBlobSupported() { return hasProviderPhotoOnBlob; }

    public String getText() {
        // Removes leading and trailing whitespace on each call; the stored text keeps it.
        return text.trim();
    }

    @Override
    public OrganizationInfo getOrganization() {
        return organization;
    }

    public Date getViewedDate() {
        return viewedDate;
    }

    @SuppressWarnings("unused")
    public Parcelable.Creator<TestComment> creator = new TestCommentCreator(this);

    public static final Parcelable.Creator<TestComment> CREATOR = new TestCommentCreator(null);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1. The Parcel constructor reads the fields in exactly this
        // order: date, name, photo URL, text, viewedBy, viewed date, organization.
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeString(providerName);
        dest.writeString(providerPhotoUrl);
        dest.writeString(text);
        dest.writeString(viewedBy);
        dest.writeLong( viewedDate != null ? viewedDate.getTime() : -1);
        dest.writeParcelable(organization, flags);
    }

    /**
     * providerId and hasProviderPhotoOnBlob have private setters and are set only by parse.
     */
    private void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setProviderPhotoUrl(String providerPhotoUrl) {
        this.providerPhotoUrl = providerPhotoUrl;
    }

    @Override
    public String getCacheKey() {
        // The provider id comes first: a non-blank id gives a provider-scoped key that includes
        // the organization. Otherwise the photo URL, returned by getImageURL, is used as the key. With
        // neither, this returns null.
        if (!StringUtils.isBlank(getSerId())) {
            // For example, when both a provider id and a photo URL are set, the id wins and the
            // URL plays no part in the key.
            return ImageCache.buildProviderKey(getSerId(), getOrganization());
        } else if(!StringUtils.isBlank(getImageURL())) {
            return ImageCache.buildCacheKey(getImageURL());
        }
        return null;
    }

    public String getProviderName() {
        return providerName;
    }

    public TestComment(Parcel in) {
        // Reads in writeToParcel's order; a -1 leaves the date null, matching how a null date was
        // written.
        long dateTime = in.readLong();

        if (dateTime != -1) {
            date = new Date(dateTime);
        }

        providerName = in.readString();
        providerPhotoUrl = in.readString();
        text = in.readString();
        viewedBy = in.readString();

        // This local name shadows the field, hence this.viewedDate below.
        long viewedDate = in.readLong();
        if (viewedDate != -1) {
            this.viewedDate = new Date(viewedDate);
        }
        organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
    }

    @Override
    public String getImageURL() {
        return this.getProviderPhotoUrl();
    }

    @Override
    public String getSerId() {
        return TextHelper.trimOrEmpty(providerId);
    }


    private void setHasProviderPhotoOnBlob(boolean hasProviderPhotoOnBlob) {
        this.hasProviderPhotoOnBlob = hasProviderPhotoOnBlob;
    }

    public void setOrganization(OrganizationInfo organization) {
        this.organization = organization;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Starts after the opening tag and loops until the parser leaves endTag. Element names
        // compare case-insensitively, unknown elements are skipped, and a repeated element
        // overwrites the earlier value.
        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = XmlUtils.getLocalName(parser);

                if (name.equalsIgnoreCase("Date")) {
                    String dateStr = parser.nextText();
                    // Date and ViewedDate both go through MyChartDateUtil.parseServerDate, and
                    // whatever it returns is stored as is.
                    setDate(MyChartDateUtil.parseServerDate(dateStr));
                } else if (name.equalsIgnoreCase("ProviderName")) {
                    setProviderName(parser.nextText());
                } else if (name.equalsIgnoreCase("ProviderPhotoURL")) {
                    setProviderPhotoUrl(parser.nextText());
                } else if (name.equalsIgnoreCase("ProviderID")) {
                    setProviderId(parser.nextText());
                } else if (name.equalsIgnoreCase("HasProviderPhotoOnBlob")) {
                    // Boolean.valueOf gives true only for "true" in any letter case; any other
                    // text, including empty text, gives false.
                    setHasProviderPhotoOnBlob(Boolean.valueOf(parser.nextText()));
                } else if (name.equalsIgnoreCase("Text")) {
                    // Text passes through TextHelper.removeCarriageReturns before it is stored,
                    // unlike the other string elements.
                    String text = TextHelper.removeCarriageReturns(parser.nextText());
                    setText(text);
                } else if (name.equalsIgnoreCase("ViewedBy")) {
                    setViewedBy(parser.nextText());
                } else if (name.equalsIgnoreCase("ViewedDate")) {
                    String dateStr = parser.nextText();
                    setViewedDate(MyChartDateUtil.parseServerDate(dateStr));
                }
            }

            eventType = parser.next();
        }
    }
}
