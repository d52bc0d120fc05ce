/*
 * Holds a test-result feed entry filled by Gson and, like the message item, serves as the
 * provider-image source for its row. The provider ID given to image loading is URL-decoded from
 * the serialized value on every call. The blob check reads the raw value, and the photo URL passes
 * through unchanged. The item also reports whether a comment preview is present.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Feed item that displays test result feed items
 */
public class TestResultFeedItem extends FeedItem implements IProviderImageDataSource {

    @SerializedName("ProviderDisplayText")
    private String _providerDisplayText;

    @SerializedName("ResultDetailsDisplayText")
    private String _resultDetailsDisplayText;

    @SerializedName("ProviderSerId")
    private String _providerSerId;

    @SerializedName("CommentPreviewDisplayText")
    private String _commentPreviewDisplayText;

    @SerializedName("ProviderPhotoUrl")
    private String _providerPhotoUrl;

    @SerializedName("ProviderPhotoBlobKey")
    private String _providerPhotoBlobKey;

    private String getProviderSerId() {
        // Decoding the provider's ID from the Url encoding we received from the server.
        // For example, if Provider 1 has serId: 1+2, our decoded ID for Provider1 would be 1 2
        try {
            // Decoding happens on each call, not once after deserialization, so the stored field
            // keeps the server's encoded form.
            return URLDecoder.decode(_providerSerId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isBlobPhoto() {
        // This checks the still-encoded ID, so a stored "+" passes here even though getProviderID
        // would return a single space for it.
        return !StringUtils.isBlank(_providerPhotoBlobKey) && !StringUtils.isBlank(_providerSerId); //don't care if it's empty string or null
    }

    private String getProviderPhotoUrl() {
        return _providerPhotoUrl;
    }

    @Override
    public IOrganizationInfo getOrganization() {
        return getCareEverywhereInformation();
    }

    @Override
    public String getProviderID() {
        return getProviderSerId();
    }

    @Override
    public boolean isProviderIdEncrypted() {
        return true;
    }

    @Override
    public boolean hasImageOnBlob() {
        return isBlobPhoto();
    }

    @Override
    public String getImageURL() {
        return getProviderPhotoUrl();
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_test_result;
    }

    public String getProviderDisplayText() {
        return _providerDisplayText;
    }

    public String getResultDetailsDisplayText() {
        return _resultDetailsDisplayText;
    }

    public String getCommentPreviewDisplayText() {
        return _commentPreviewDisplayText;
    }

    public boolean hasComment() {
        // The emptiness test is delegated to StringUtils.isBlank on the getter's value, the same
        // test used for the photo fields.
        return !StringUtils.isBlank(getCommentPreviewDisplayText());
    }
}
