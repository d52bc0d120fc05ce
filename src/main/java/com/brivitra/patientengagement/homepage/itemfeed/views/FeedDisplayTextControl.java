/*
 * Lays out a feed item's header row: a square icon on the left, a vertical stack of three texts
 * filling the middle, and an optional tappable image on the right. bindFeedItem resets every part
 * to a neutral state before filling in the item, so the same view can be rebound to another item,
 * and the setters can then adjust single parts afterwards. The static setText helper shows or
 * hides a TextView depending on whether its text is blank, and FeedVisitDetailsControl uses it
 * too. Tapping the organization name can open a popup through the component API registry.
 */
package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IH2GOrgPopupComponentAPI;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The icon and texts of a feed item: a semi-bold header, the display text, a subtext line with the
 * organization the item comes from, and an optional drawable at the top right.
 */
public class FeedDisplayTextControl extends LinearLayout {

    /**
     * How the display text is coloured.
     */
    public enum StatusLevel {
        NEUTRAL,
        SUCCESS,
        WARNING
    }

    private final ImageLoaderImageView iconImageView;
    private final TextView semiBoldTextView;
    private final TextView displayStringTextView;
    private final TextView subtextTextView;
    private final ImageView topRightImageView;
    /**
     * The display text's colour as the fresh TextView had it, before any setStyle call; the
     * NEUTRAL level restores this value.
     */
    private final int neutralColor;

    public FeedDisplayTextControl(Context context) {
        this(context, null);
    }

    public FeedDisplayTextControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedDisplayTextControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // The icon is a 32 dp square in pixels, e.g. 64 px at density 2.0 or 48 px at 1.5.
        int iconSize = Math.round(32 * getResources().getDisplayMetrics().density);
        iconImageView = new ImageLoaderImageView(context);
        addView(iconImageView, new LayoutParams(iconSize, iconSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        texts.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 makes the text stack take all the width the icon and the top-right
        // image leave over.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        semiBoldTextView = new TextView(context);
        semiBoldTextView.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(semiBoldTextView);
        displayStringTextView = new TextView(context);
        texts.addView(displayStringTextView);
        subtextTextView = new TextView(context);
        texts.addView(subtextTextView);
        neutralColor = displayStringTextView.getCurrentTextColor();

        topRightImageView = new ImageView(context);
        addView(topRightImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Hidden until setTopRightDrawable is called.
        topRightImageView.setVisibility(GONE);
    }

    /**
     * Shows the item's icon and display text, and the name of the organization it comes from.
     */
    public void bindFeedItem(FeedItem item) {
        // The header, style and top-right image are reset first, because a previous item's values
        // would otherwise stay on a reused view.
        setSemiBoldText(null);
        setDisplayText(item.getDisplayText());
        setStyle(StatusLevel.NEUTRAL);
        setFeedIconImageView(item.getIcon(getContext()));
        topRightImageView.setVisibility(GONE);
        topRightImageView.setOnClickListener(null);
        // Only items with care-everywhere information get a subtext, and its tap listener is bound
        // to that item; other items clear both the text and the listener.
        if (item.getCareEverywhereInformation() != null) {
            setText(subtextTextView, item.getCareEverywhereInformation().getOrganizationName());
            subtextTextView.setOnClickListener(new CareEverywhereClickListener(this, item));
        } else {
            setText(subtextTextView, null);
            subtextTextView.setOnClickListener(null);
        }
    }

    public void setFeedIconImageView(IImageDataSource icon) {
        // A null source hides the icon view.
        iconImageView.setVisibility(icon != null ? VISIBLE : GONE);
        iconImageView.loadImage(icon, null, null, null, null);
    }

    public void setSemiBoldText(String text) {
        setText(semiBoldTextView, text);
    }

    public void setDisplayText(String text) {
        setText(displayStringTextView, text);
    }

    public void setHeaderAndDetails(String header, String details) {
        setSemiBoldText(header);
        setDisplayText(details);
    }

    public void setStyle(StatusLevel level) {
        // SUCCESS and WARNING use fixed colours that ignore the theme; any other level, null
        // included, falls back to neutralColor.
        if (level == StatusLevel.SUCCESS) {
            displayStringTextView.setTextColor(Color.rgb(0x2E, 0x7D, 0x32));
        } else if (level == StatusLevel.WARNING) {
            displayStringTextView.setTextColor(Color.rgb(0xC6, 0x28, 0x28));
        } else {
            displayStringTextView.setTextColor(neutralColor);
        }
    }

    public TextView getDisplayStringTextView() {
        return displayStringTextView;
    }

    public TextView getSubtextTextView() {
        return subtextTextView;
    }

    public void setTopRightDrawable(int drawableId, View.OnClickListener listener) {
        // The image and its listener are set together; bindFeedItem hides the image and clears the
        // listener again.
        topRightImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableId));
        topRightImageView.setOnClickListener(listener);
        topRightImageView.setVisibility(VISIBLE);
    }

    public Drawable getTopRightDrawable() {
        return topRightImageView.getDrawable();
    }

    /**
     * Shows the organization in the organization popup.
     */
    void openOrganizationInfo(Context context, PEOrganizationInfo organizationInfo) {
        // The popup comes from whichever component is registered for the org-popup key. With no
        // such component, or when the context is not an AppCompatActivity whose support fragment
        // manager can host the dialog, nothing is shown.
        IH2GOrgPopupComponentAPI popupApi = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HappyTogetherOrgPopup, IH2GOrgPopupComponentAPI.class);
        if (popupApi == null || !(context instanceof AppCompatActivity)) {
            return;
        }
        // The popup takes a list, so the single organization is wrapped in a one-element list and
        // its name is passed separately.
        List<PEOrganizationInfo> organizations = new ArrayList<>();
        organizations.add(organizationInfo);
        DialogFragment popup = popupApi.createOrgPopup(organizations, organizationInfo.getOrganizationName());
        popup.show(((AppCompatActivity) context).getSupportFragmentManager(), "h2g_org_info");
    }

    static void setText(TextView view, String text) {
        // The text is set before the visibility, so a hidden view still holds it. A text that
        // StringUtils.isBlank judges blank hides the view so it takes no space; any other text
        // shows it.
        view.setText(text);
        view.setVisibility(StringUtils.isBlank(text) ? GONE : VISIBLE);
    }
}
