/*
 * Shows the health summary as swipeable pages with a matching tab bar, with one tab for each
 * enabled section. onCreate reads the layout direction and an optional "tab" query parameter, and
 * it registers a local broadcast receiver. initialize then builds the tabs first and the pager
 * second, because the pager links itself to the tab bar. The starting page is computed by counting
 * only enabled sections and is mirrored for right-to-left layouts. The activity keeps no data of
 * its own; refreshFragments asks each attached Refreshable fragment to reload.
 */
package epic.mychart.android.library.healthsummary;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.patientengagement.core.component.ComponentHostDefaults;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.Parameter;

import java.util.List;

public class HealthSummaryActivity extends TitledMyChartActivity implements IComponentHost
{
    private HealthSummaryPagerAdapter pagerAdapter;
    /**
     * Left package-visible, unlike the other fields, so code elsewhere in this package can reach
     * the pager.
     */
    ViewPager viewPager;
    private TabLayout tabLayout;
    private boolean isRightToLeft;
    /**
     * Comes from the last "tab" query parameter. It stays null when none is given, and then
     * getInitialTabIndex uses its fallback order.
     */
    private HealthSummaryTab initialTab;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * the activity exists.
     */
    private final BroadcastReceiver communityConnectionReceiver = new CommunityConnectionReceiver(this);

    /**
     * Sets up the view pager content
     */
    private void setUpViewPager()
    {
        pagerAdapter = new HealthSummaryPagerAdapter(getSupportFragmentManager(), isRightToLeft);
        viewPager = (ViewPager) findViewById(R.id.wp_healthsummary_pager);
        viewPager.setAdapter(pagerAdapter);
        // Pages up to two positions either side of the current one stay alive, so their fragments
        // are not rebuilt while swiping between nearby tabs.
        viewPager.setOffscreenPageLimit(2);
        // Keeps the tab selection following swipes. This needs tabLayout, which setUpTabs must
        // assign first.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setBackgroundColor(Session.getServerColor9());

        int tabIndex = getInitialTabIndex();
        // Flip the tabs for Right to Left languages
        viewPager.setCurrentItem(isRightToLeft ? pagerAdapter.getCount() - 1 - tabIndex : tabIndex);
    }

    /**
     * Sets up the tab bar
     */
    private void setUpTabs()
    {
        tabLayout = (TabLayout) findViewById(R.id.wp_healthsummary_tab_layout);
        tabLayout.setBackground(BrandedViewUtil.getAccentColorDrawable(this));
        tabLayout.setSelectedTabIndicatorColor(Session.getServerColor4());

        // The order depends on direction, so the tab position i lines up with the pager order.
        HealthSummaryTab[] values = HealthSummaryTab.getOrderedValues(isRightToLeft);
        // Figure out which tab will be selected by default
        int selectedIndex = isRightToLeft ? values.length - 1 : 0;
        for (int i = 0; i < values.length; i++)
        {
            // Don't create the tab if it's disabled
            if (!values[i].isEnabled())
            {
                // Each disabled tab shifts the highlighted position by one step. For example, in a
                // left-to-right layout with values[0] disabled, selectedIndex goes from 0 to 1, so
                // values[1] gets the highlight.
                selectedIndex += isRightToLeft ? -1 : 1;
                continue;
            }

            TabLayout.Tab tab = tabLayout.newTab();

            // Get the tab components
            View tabContainer = LayoutInflater.from(this).inflate(
                    R.layout.wp_hsu_tab_bar, null);
            TextView tabText = (TextView) tabContainer.findViewById(R.id.wp_healthsumamry_tabbar_textview);
            ImageView tabIcon = (ImageView) tabContainer.findViewById(R.id.wp_healthsumamry_tabbar_icon);

            tabText.setText(values[i].getText(this));
            tabIcon.setImageResource(values[i].getIcon());

            // Set the tab's view
            tab.setCustomView(tabContainer);

            // See if this tab is going to be the default selected tab
            if (i == selectedIndex)
            {
                // The highlighted tab uses the same server colour as the selection indicator, so
                // the icon, text and underline match.
                int httpOrHttps = Session.getServerColor4();
                BrandedViewUtil.tintDrawable(tabIcon.getDrawable(), httpOrHttps);
                tabText.setTextColor(httpOrHttps);
            }
            else
            {
                // Tabs that are not highlighted are tinted with the disabled-button colour.
                int wpButtonDisabled = ViewUtils.getColorSafe(this, R.color.wp_button_disable);
                BrandedViewUtil.tintDrawable(tabIcon.getDrawable(), wpButtonDisabled);
                tabText.setTextColor(wpButtonDisabled);
            }
            tabLayout.addTab(tab);
        }
        // The listener is added after every tab exists, so it does not hear the selections
        // TabLayout makes while the tabs are added.
        tabLayout.addOnTabSelectedListener(new HealthSummaryTabListener(this));
    }

    /**
     * Gets the initial tab to be viewed
     */
    private int getInitialTabIndex()
    {
        HealthSummaryTab openTab;

        // First see if they passed in a valid and enabled tab
        if (initialTab != null && initialTab.isEnabled())
        {
            openTab = initialTab;
        }
        // If not, we want to select the default selected tab in this priority:
        // - Allergies
        // - Immunizations
        // - Health Issues
        else if (HealthSummaryTab.Allergies.isEnabled())
        {
            openTab = HealthSummaryTab.Allergies;
        }
        else if (HealthSummaryTab.Immunizations.isEnabled())
        {
            openTab = HealthSummaryTab.Immunizations;
        }
        else
        {
            openTab = HealthSummaryTab.HealthIssues;
        }

        // Convert the openTab enum to an index in the Fragments array
        int index = 0;
        switch (openTab)
        {
            case Allergies:
                index = 0;
                break;
            case Immunizations:
                index = HealthSummaryTab.Allergies.isEnabled() ? 1 : 0;
                break;
            case HealthIssues:
            // Any value not listed is placed like HealthIssues, after whichever of the first two
            // sections are enabled.
            default:
                if (HealthSummaryTab.Allergies.isEnabled())
                {
                    index = HealthSummaryTab.Immunizations.isEnabled() ? 2 : 1;
                }
                else if (HealthSummaryTab.Immunizations.isEnabled())
                {
                    index = 1;
                }
                break;
        }

        return index;
    }

    @Override
    protected void saveState(Bundle savedInstanceState)
    {
        // No data to save
    }

    @Override
    protected void restoreData(Bundle bundle)
    {
        // No data to restore
    }

    @Override
    protected boolean restoreRetainedData(Object hostState)
    {
        // Always reports no retained data; the host handles the other data callbacks the same
        // way.
        return false;
    }

    @Override
    protected boolean isDataLoaded()
    {
        // No data is held at activity level, so this always reports nothing loaded.
        return false;
    }

    @Override
    protected void displayData()
    {
        // Unused
    }

    @Override
    public void loadData()
    {
        // Unused
    }

    @Override
    protected void initialize()
    {
        // This order is required: setUpViewPager attaches a listener to tabLayout, which is still
        // null until setUpTabs runs.
        setUpTabs();
        setUpViewPager();

        String title = SpringboardFeature.HEALTH_SUMMARY.getName(this);

        // If there is only one section, use the name of that section as the header
        if (pagerAdapter.getCount() == 1)
        {
            // Hide the tab bar
            tabLayout.setVisibility(View.GONE);

            // Cycle through the sections until you find the one that's enabled
            for (HealthSummaryTab section : HealthSummaryTab.values())
            {
                // Takes the first enabled section in declaration order. When the count is 1, that
                // is the only enabled one.
                if (section.isEnabled())
                {
                    String tabTitle = section.getText(this);

                    // Only replace the title if the section title is not null/empty
                    if (!TextHelper.isNullOrEmpty(tabTitle))
                    {
                        title = tabTitle;
                    }
                    break;
                }
            }
        }

        setTitle(title);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_hsu_health_summary;
    }

    /**
     * Reloads all of the fragments in this activity
     */
    final void refreshFragments()
    {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null)
        {
            for (Fragment fragment : fragments)
            {
                // Fragments without a context are not attached, so they are skipped and only
                // attached Refreshable fragments reload.
                if (fragment != null && fragment instanceof Refreshable
                        && fragment.getContext() != null)
                {
                    ((Refreshable)fragment).refresh();
                }
            }
        }
    }

    @Override
    public boolean handleWebServiceError(WebServiceFailedException ex)
    {
        return false;
    }

    @Override
    public void setProgressVisible(boolean show)
    {
        // Unused
    }

    @Override
    public boolean showWebServiceError(WebServiceFailedException ex)
    {
        return false;
    }

    @Nullable
    @Override
    protected Object createHostState()
    {
        return null;
    }

    @Override
    public void navigateTo(Fragment fragment, NavigationType navigationType)
    {
        // Only drill-down navigation opens the fragment in a new ComponentActivity; every other
        // navigation type is ignored.
        if(navigationType == NavigationType.DRILLDOWN)
        {
            Intent intent = ComponentActivity.createIntent(this, fragment);
            startActivity(intent);
        }
    }

    @Override
    public void navigateToWithSharedElements(Fragment fragment, NavigationType navigationType, Pair<View, String>... sharedElements)
    {
        // Unused
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful result for request code 1 reloads the pages; every other result is
        // left to the superclass.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            refreshFragments();
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // This direction flag controls the tab order, the starting highlight and the mirrored
        // start page.
        isRightToLeft = getResources().getBoolean(R.bool.wp_is_right_to_left);

        // Grab the starting tab from the passed in query params
        Intent intent = getIntent();
        List<Parameter> queryParameters = intent.getParcelableArrayListExtra("queryparameters");
        if (queryParameters != null)
        {
            for (Parameter parameter : queryParameters)
            {
                // If several "tab" parameters appear, each one overwrites the previous one, so the
                // last wins. Null entries are skipped.
                if (parameter != null && "tab".equals(parameter.getName()))
                {
                    initialTab = HealthSummaryTab.getFromQueryParameter(parameter.getValue());
                }
            }
        }

        // Listens for community connection updates through the app-local broadcast manager, so the
        // broadcasts stay inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(communityConnectionReceiver, new IntentFilter("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE"));
    }

    @Override
    public void onDestroy()
    {
        // Unregistered before the superclass is torn down, pairing the registration made in
        // onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(communityConnectionReceiver);
        super.onDestroy();
    }

    @Override
    protected boolean isDataDisplayed()
    {
        return false;
    }

    @Override
    public void setTitleResource(int titleResourceId)
    {
        // Unused
    }

    @Override
    public void setTitleText(String title)
    {
        // Unused
    }

    @Override
    public void dismissOverlay()
    {
        ComponentHostDefaults.dismissOverlay(this);
    }

    @Override
    public boolean canGoBack()
    {
        return ComponentHostDefaults.canGoBack(this);
    }
}
