/*
 * Base model for a home feed card. Gson fills the shared fields: text, icon keys, up to three
 * actions, audit data, topic, priority and identifier. The class-level adapter routes reading to
 * the right subclass. Icon keys are turned into image sources on demand with a Context, and the
 * actions feed the action-button control. A local hidden flag decides whether the sidebar shows.
 * Subclasses override the layout id to pick their view holder.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import android.content.Context;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.homepage.HomePageImageUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;

import java.util.Map;

/**
 * Any JSON read as FeedItem goes through FeedItemAdapter, which may return a subclass instance
 * instead.
 */
@JsonAdapter(FeedItemAdapter.class)
public class FeedItem extends AbstractFeedItem implements FeedActionButtonsControl.ActionButtonListener {

    /**
     * Read through GsonUtil.ListToMapAdapter rather than Gson's default map handling.
     */
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("ActionAuditExtras")
    private Map<String, String> _actionAuditExtras;
    @SerializedName("ActionAuditId")
    private String _actionAuditId;
    @SerializedName("CareEverywhereInformation")
    private CareEverywhereInformation _careEverywhereInformation;
    @SerializedName("DisplayText")
    protected String _displayText;
    @SerializedName("IconKey")
    protected String _iconKey;
    @SerializedName("PrimaryAction")
    protected Action _primaryAction;
    @SerializedName("SecondaryAction")
    protected Action _secondaryAction;
    @SerializedName("SubiconKey")
    private String _subiconKey;
    @SerializedName("TertiaryAction")
    protected Action _tertiaryAction;
    @SerializedName("TopicId")
    private int _topicId;
    @SerializedName("Priority")
    private double _priority;
    @SerializedName("Identifier")
    private String _identifier;
    /**
     * Has no SerializedName, so FastPassFeedItem's field-copy loop, which copies only annotated
     * fields, keeps its local value.
     */
    private boolean _isHidden;

    public Map<String, String> getActionAuditExtras() { return _actionAuditExtras; }

    public String getActionAuditId() { return _actionAuditId; }

    public CareEverywhereInformation getCareEverywhereInformation() { return _careEverywhereInformation; }

    public String getDisplayText() { return _displayText; }

    /**
     * Builds a new image source from _iconKey on each call, so callers that redraw often may want
     * to keep the result.
     */
    public IImageDataSource getIcon(Context context) {
        return HomePageImageUtil.createImageDataSource(context, _iconKey);
    }

    public String getIdentifier() { return _identifier; }

    @Override
    public Action getPrimaryAction() { return _primaryAction; }

    @Override
    public Action getSecondaryAction() { return _secondaryAction; }

    public IImageDataSource getSubicon(Context context) {
        return HomePageImageUtil.createImageDataSource(context, _subiconKey);
    }

    @Override
    public Action getTertiaryAction() { return _tertiaryAction; }

    public int getTopicId() { return _topicId; }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_base;
    }

    public boolean isHidden() {
        return _isHidden;
    }

    public void setHidden(boolean isHidden) {
        _isHidden = isHidden;
    }

    /**
     * A hidden item hides its sidebar; error and loading items override this to always return
     * false.
     */
    @Override
    public boolean shouldShowSideBar() {
        return !_isHidden;
    }
}
