/*
 * Holds one message feed entry that Gson fills from the JSON keys named on its fields, and serves
 * the sender to provider-image loading through IProviderImageDataSource. The image methods map
 * onto sender fields: the sender ID is given as the provider ID and the photo URL as the image
 * URL. A blob photo is reported only when both the blob key and the sender ID are non-blank. The
 * row view binds to the layout this item names and reads the display-text getters.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.R;

/**
 * Feed item that displays Message feed items
 */
public class MessageFeedItem extends FeedItem implements IProviderImageDataSource {

    @SerializedName("BodyPreviewDisplayText")
    private String _bodyPreviewDisplayText;

    @SerializedName("SenderDisplayText")
    private String _senderDisplayText;

    @SerializedName("SubjectDisplayText")
    private String _subjectDisplayText;

    @SerializedName("SenderSerId")
    private String _senderSerId;

    @SerializedName("SenderPhotoUrl")
    private String _senderPhotoUrl;

    @SerializedName("SenderPhotoBlobKey")
    private String _senderPhotoBlobKey;

    @SerializedName("HasNoPreview")
    private boolean _hasNoPreview;

    private String getSenderSerId() {
        return _senderSerId;
    }

    private boolean isBlobPhoto() {
        // Both values must be non-blank, so a blob key paired with a blank sender ID still yields
        // false.
        return !StringUtils.isBlank(_senderPhotoBlobKey) && !StringUtils.isBlank(_senderSerId); //don't care if it's empty string or null
    }

    private String getSenderPhotoUrl() {
        return _senderPhotoUrl;
    }

    @Override
    public IOrganizationInfo getOrganization() {
        // The organization comes from care-everywhere data inherited from FeedItem, not from any
        // field of this item.
        return getCareEverywhereInformation();
    }

    @Override
    public String getProviderID() {
        return getSenderSerId();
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
        return getSenderPhotoUrl();
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_message;
    }

    public String getSenderDisplayText() {
        return _senderDisplayText;
    }

    public String getSubjectDisplayText() {
        return _subjectDisplayText;
    }

    public String getBodyPreviewDisplayText() {
        return _bodyPreviewDisplayText;
    }

    public boolean hasNoPreview() {
        return _hasNoPreview;
    }

}
