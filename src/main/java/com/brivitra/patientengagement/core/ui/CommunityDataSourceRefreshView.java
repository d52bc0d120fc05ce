/*
 * Shows a tappable banner reporting the refresh state of community data. Each constructor inflates
 * the banner layout and looks up its parts; bind then supplies the tap delegate and colors, and
 * setStatus or setStatusText picks the message and text color from the status. A tap anywhere on
 * the view goes to the delegate given to bind, and isInitialized stays false until bind has run.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.UiUtil;

public class CommunityDataSourceRefreshView extends FrameLayout {
    public enum CommunityDataRefreshStatus {
        NORMAL,
        LOADING,
        ERROR
    }

    private View banner;
    private ImageView icon;
    private TextView bannerText;
    private boolean initialized;
    private IOnRefreshBannerTappedDelegate tapDelegate;

    public static interface IOnRefreshBannerTappedDelegate {
        void onBannerTapped();
    }

    public CommunityDataSourceRefreshView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent and then added as a child of this FrameLayout,
        // so the banner fills this view's content.
        LinearLayout view = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.wp_community_datasource_refresh, null);
        this.addView(view);

        banner = view.findViewById(R.id.wp_h2g_refresh_banner);
        icon = (ImageView) view.findViewById(R.id.wp_h2g_refresh_icon);
        bannerText = (TextView) view.findViewById(R.id.wp_h2g_refresh_banner_text);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public CommunityDataSourceRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void bind(IOnRefreshBannerTappedDelegate tapDelegate, int backgroundColor, int textColor) {
        this.tapDelegate = tapDelegate;

        // The listener uses the delegate passed to this call, not the field. A later bind
        // therefore replaces the whole listener, and a null delegate makes taps do nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tapDelegate == null) {
                    return;
                }
                tapDelegate.onBannerTapped();
            }
        });

        banner.setBackgroundColor(backgroundColor);
        // Only the icon is tinted with textColor; the banner text color is set per status in
        // setStatusText and is not changed by bind.
        UiUtil.tintDrawable(icon.getDrawable(), textColor);

        initialized = true;
    }

    public CommunityDataSourceRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setStatus(String lastRefreshDate, CommunityDataRefreshStatus status) {
        setStatusText(lastRefreshDate, R.string.wp_community_organization_out_of_date_warning, status);
    }

    public void setStatusText(String lastRefreshDate, int textResourceId, CommunityDataRefreshStatus status) {
        // The color is reset to black on every call, so red from an earlier ERROR status does not
        // carry over into LOADING or NORMAL.
        bannerText.setTextColor(getResources().getColor(R.color.wp_Black));
        String bannerTextString;
        switch (status) {
            case LOADING:
                bannerTextString = getContext().getString(R.string.wp_community_data_is_updating);
                break;
            case ERROR:
                bannerTextString = getContext().getString(R.string.wp_community_data_has_error);
                bannerText.setTextColor(getResources().getColor(R.color.wp_WarningRed));
                break;
            case NORMAL:
            default:
                // Only NORMAL and the default branch use textResourceId and lastRefreshDate, which
                // is formatted into the string resource; LOADING and ERROR ignore both arguments.
                bannerTextString = getContext().getString(textResourceId, lastRefreshDate);
                break;
        }

        bannerText.setText(bannerTextString);
    }
}
