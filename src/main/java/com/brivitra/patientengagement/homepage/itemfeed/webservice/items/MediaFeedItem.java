/*
 * Feed card holding a media icon key and a media URL read from the JSON, shown with the media
 * layout.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.homepage.R;

public class MediaFeedItem extends FeedItem {

    @SerializedName("MediaIconKey")
    private String _mediaIconKey;
    @SerializedName("MediaUrl")
    private String _mediaUrl;

    public String getMediaIconKey() {
        return _mediaIconKey;
    }

    public String getMediaUrl() {
        return _mediaUrl;
    }

    /**
     * Only the layout changes; the sidebar and the actions come from FeedItem.
     */
    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_media;
    }
}
