/*
 * Shows an introduction screen for the Community feature. The screen has a title, an optional
 * subtitle, an intro image shown at half size and a grid of six feature tiles. Callers build the
 * launch intent with createIntent, which stores the title and subtitle string resource IDs as
 * extras. initialize reads those IDs back, applies colours taken from the session's server
 * settings, then builds the image and the grid. The load, save and restore hooks are empty and
 * isDataLoaded returns true, so this screen fetches no data. The only work beyond layout is done
 * in displayData.
 */
package epic.mychart.android.library.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.ui.SmartGridLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.CommunityUtils;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * Interoperability: Community onboarding/intro activity containing the MyChart Community introduction
 * information
 */
public class CommunityOnboardingActivity extends TitledMyChartActivity {
    /**
     * Assigned in setupActivitiesGrid and used as the parent when each tile is inflated, so it
     * must be set before createFeatureItem runs.
     */
    private SmartGridLayout activitiesGrid = null;

    /**
     * Each entry becomes one tile, in this order. Each tile's icon and label come from the feature
     * itself.
     */
    private final SpringboardFeature[] featureItems = {
        SpringboardFeature.TEST_RESULTS_LIST,
        SpringboardFeature.MESSAGES_LIST,
        SpringboardFeature.APPOINTMENTS_LIST,
        SpringboardFeature.MEDICATIONS_LIST,
        SpringboardFeature.HEALTH_SUMMARY,
        SpringboardFeature.CARE_TEAM
    };

    /**
     * Sets the item width from a dimension resource, rounded to whole pixels (95.6px becomes 96).
     * It then adds one inflated tile per entry in featureItems and makes the grid visible.
     */
    private void setupActivitiesGrid() {
        activitiesGrid = (SmartGridLayout) findViewById(R.id.wp_community_onboarding_activities_item_grid);
        activitiesGrid.setItemWidth(Math.round(getResources().getDimension(R.dimen.wp_community_onboarding_feature_list_item_width)));

        for (SpringboardFeature item : featureItems) {
            View view = createFeatureItem(R.layout.wp_community_onboarding_feature_list_item, item);
            activitiesGrid.addView(view);
        }

        activitiesGrid.setVisibility(View.VISIBLE);
    }

    private void setupIntroImage() {
        ImageView introImage = (ImageView) findViewById(R.id.wp_community_onboarding_introduction_image);
        // The drawable goes through scaleDrawable, so the image appears at half its bitmap size.
        introImage.setImageDrawable(scaleDrawable(ContextCompat.getDrawable(this, R.drawable.wp_happy_together_intro)));
    }


    /**
     * Both values are string resource IDs. A subtitle of 0 keeps the subtitle hidden, because
     * initialize shows it only for a non-zero ID.
     */
    public static Intent createIntent(Context context, int title, int subtitle) {
        Intent intent = new Intent(context, CommunityOnboardingActivity.class);
        intent.putExtra("epic.mychart.android.library.utilities.COMMUNITY_ONBOARDING_SUBTITLE", subtitle);
        intent.putExtra("epic.mychart.android.library.utilities.COMMUNITY_ONBOARDING_TITLE", title);
        return intent;
    }

    @Override
    protected void displayData() {
        // Community is activated here only for users with the manage-external-accounts
        // permission, and the new-feature alert is recorded for them too.
        if(Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS)) {
            CommunityUtils.activateCommunity(this);
            ThisDeviceStore.setNewFeatureAlert(String.valueOf(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED));
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {

    }

    @Override
    protected void initialize() {
        Bundle bundle = getIntent().getExtras();
        // A missing subtitle extra reads as 0, which the check below treats as no subtitle.
        int subtitleInt = bundle.getInt("epic.mychart.android.library.utilities.COMMUNITY_ONBOARDING_SUBTITLE", 0);
        // If the title extra is absent, the generic onboarding title is used.
        int titleInt = bundle.getInt("epic.mychart.android.library.utilities.COMMUNITY_ONBOARDING_TITLE", R.string.wp_community_onboarding_title_generic);
        TextView subtitle;
        if (subtitleInt != 0) {
            subtitle = (TextView) findViewById(R.id.wp_community_onboarding_subtitle);
            subtitle.setText(subtitleInt);
            subtitle.setVisibility(View.VISIBLE);
        }
        ScrollView view = (ScrollView) findViewById(R.id.wp_community_onboarding_container);
        // The background colour comes from the session, not from the layout, and server colour 5
        // is used for the title text.
        view.setBackgroundColor(Session.getServerColor9());

        TextView title = (TextView) findViewById(R.id.wp_community_onboarding_title);
        title.setText(titleInt);
        title.setTextColor(Session.getServerColor5());
        //This activity has the title in the actual message body, so set the action bar title
        //to be blank
        setTitle("");

        setupIntroImage();
        setupActivitiesGrid();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_community_onboarding;
    }

    private View createFeatureItem(int layout, SpringboardFeature item) {
        // Inflating against the grid gives the tile layout params that fit it. attachToRoot is
        // false because setupActivitiesGrid adds the view itself.
        View view = LayoutInflater.from(this)
            .inflate(layout, activitiesGrid, false);

        ImageView iconImgView = (ImageView) view.findViewById(R.id.wp_community_onboarding_activities_item_image);
        iconImgView.setImageDrawable(item.getIcon(this));

        TextView textView = (TextView) view.findViewById(R.id.wp_community_onboarding_activities_item_label);
        textView.setText(item.getName(this));

        return view;
    }

    private Drawable scaleDrawable(Drawable drawable) {
        // Expects a BitmapDrawable; any other drawable type throws ClassCastException on this
        // cast.
        Bitmap icon = ((BitmapDrawable)drawable).getBitmap();
        // Each side is halved and truncated toward zero, so a 301x200 bitmap becomes 150x100.
        // Passing false turns off bilinear filtering while scaling.
        Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, (int)(icon.getWidth() * 0.5), (int)(icon.getHeight() * 0.5), false);
        return new BitmapDrawable(getResources(), scaledIcon);
    }

    @Override
    protected Object createHostState() {
        return null;
    }

    /**
     * Always reports no retained data; this screen always reports its data as loaded instead.
     */
    @Override
    protected boolean restoreRetainedData(Object initialHostState) {
        return false;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected boolean isDataLoaded() {
        // loadData is empty, so the data is reported as loaded from the start.
        return true;
    }

    @Override
    protected boolean shouldShowBanner() {
        return false;
    }
}
