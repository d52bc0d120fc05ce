/*
 * Shared list screen for one health summary item type; subclasses supply loadData, createAdapter
 * and the empty message. The item type, items and organizations are set through the package-level
 * setters. onCreate registers a local broadcast receiver, and onDestroy unregisters it.
 * onCreateView looks up the views and sets viewCreated. Then onViewCreated or setUserVisibleHint,
 * whichever finds the fragment both visible and with views, either starts loadData when items is
 * null or shows the items already held. showContent swaps the loading view for the list or an
 * empty message, then updates the community refresh banner and the organization error banner.
 */
package epic.mychart.android.library.healthsummary;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.community.CommunityOrganizationManager;
import epic.mychart.android.library.community.OrganizationListDialogFragment;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtils;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment for a Health Summary list, common across
 * {@link Allergy}, {@link HealthIssue}, and {@link Immunization}.
 */
public abstract class BaseHealthSummaryFragment<T> extends MyChartFragment implements Refreshable, CommunityDataSourceRefreshView.IOnRefreshBannerTappedDelegate
{
    /**
     * Shown while loadData runs and hidden by showContent.
     */
    protected View loadingView;
    protected RecyclerView recyclerView;
    /**
     * Also read directly by CommunityRefreshReceiver before it touches the banner.
     */
    protected boolean communityEnabled;
    private TextView emptyView;
    /**
     * Guards setUserVisibleHint so it never touches views before onCreateView has found them;
     * onCreate resets it.
     */
    private boolean viewCreated;
    /**
     * Package-visible so CommunityRefreshReceiver can update the banner.
     */
    CommunityDataSourceRefreshView refreshBanner;
    private View errorBannerContainer;
    private TextView errorText;
    /**
     * Must be set before getTypeName, refreshCommunityBanner or onBannerTapped run, because each
     * calls equals on it and a null value throws.
     */
    private Class<T> itemType;
    /**
     * Null means nothing has been loaded yet, which triggers loadData; a non-null list, even an
     * empty one, leads to showContent instead.
     */
    protected List<T> items;

    /**
     * Starts empty, so updateErrorBanner does nothing until setOrganizations supplies entries.
     */
    private List<OrganizationInfo> organizations = new ArrayList<>();

    /**
     * Loads this fragment's items.
     */
    abstract void loadData();

    /**
     * Makes the appropriate adapter to be displayed by this fragment.
     *
     * @return the newly made adapter.
     */
    abstract HealthSummaryAdapter<T> createAdapter();

    /**
     * @return the resource ID for the {@code String} instance to display when the fragment is empty.
     */
    abstract int getEmptyMessageResId();

    /**
     * @return the display name of this fragment's item type, or an empty string for other types.
     */
    String getTypeName()
    {
        // Compares the exact class; for example, Immunization.class yields the immunization
        // string, and any other class yields an empty string.
        if (itemType.equals(Allergy.class)) {return getString(R.string.wp_community_hsu_allergy);}
        else if (itemType.equals(HealthIssue.class)) {return getString(R.string.wp_community_hsu_healthissue);}
        else if (itemType.equals(Immunization.class)) {return getString(R.string.wp_community_hsu_immunization);}
        return "";
    }

    /**
     * Refreshes the banner according to our current refresh status
     */
    private void refreshCommunityBanner()
    {
        // Binds the banner with the server colors only once, before its first status change.
        if (!refreshBanner.isInitialized()) {refreshBanner.bind(this, Session.getServerColor7(), Session.getServerColor5());}
        if (communityEnabled)
        {
            // if we are actively loading.
            if (CommunityUtils.isAsyncLoading())
            {
                // Only Allergy and HealthIssue set an update context; other types leave the
                // manager's context as it was before the organizations are refreshed.
                if (itemType.equals(Allergy.class)) {CommunityOrganizationManager.getInstance().setUpdateContext("9");}
                else if (itemType.equals(HealthIssue.class)) {CommunityOrganizationManager.getInstance().setUpdateContext("37");}

                // This branch leaves the banner's status and visibility unchanged.
                CommunityOrganizationManager.refreshOrganizations(getContext());
            }
            else
            {
                refreshBanner.setStatus(getTypeName().toLowerCase(), CommunityDataSourceRefreshView.CommunityDataRefreshStatus.NORMAL);
                refreshBanner.setVisibility(View.VISIBLE);
            }
        }
        else {refreshBanner.setVisibility(View.GONE);}
    }

    /**
     * The BroadcastReceiver instance that is attached to this fragment.
     * Updates the {@link CommunityDataSourceRefreshView} when a refresh banner update is broadcast.
     */
    private final BroadcastReceiver refreshReceiver = new CommunityRefreshReceiver(this);

    /**
     * Shows the error banner when the list of organizations is not empty.
     */
    private void updateErrorBanner()
    {
        // On a null or empty list it returns without hiding the banner, so the banner keeps
        // whatever visibility it already had.
        if (organizations == null || organizations.size() == 0) {return;}
        else
        {
            errorBannerContainer.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.wp_community_hsu_error, getTypeName()));

            // The lambda reads the organizations field at tap time, so a later setOrganizations
            // changes the list the dialog shows.
            errorBannerContainer.setOnClickListener(view ->
            {
                String title = getString(R.string.wp_community_hsu_popup_title, getTypeName());
                OrganizationListDialogFragment
                        .newInstance(organizations, title)
                        .show(getActivity().getSupportFragmentManager(), "OrganizationInfoPopup");
            });
        }
    }

    @Override
    public void refresh()
    {
        // Does nothing before the first load, because items is still null then.
        if (items != null)
        {
            items.clear();
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);

            loadData();
        }
    }

    void showContent()
    {
        loadingView.setVisibility(View.GONE);
        // Requires items to be non-null; both lifecycle paths here call showContent only after
        // checking that.
        if (!getItems().isEmpty())
        {
            emptyView.setVisibility(View.GONE);
            // A new layout manager and adapter are made on every call, so the list is rebuilt from
            // the current items.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(createAdapter());
            recyclerView.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.GONE);
            emptyView.setText(getEmptyMessageResId());
            emptyView.setVisibility(View.VISIBLE);
        }

        // Both banners are updated after either branch, so they also appear over an empty list.
        refreshCommunityBanner();
        updateErrorBanner();
    }

    final List<T> getItems() {return items;}

    final void setItems(List<T> items) {this.items = items;}

    /**
     * Stored as given; updateErrorBanner tolerates null.
     */
    final void setOrganizations(List<OrganizationInfo> organizations) {this.organizations = organizations;}

    final void setItemType(Class<T> itemType) {this.itemType = itemType;}

    protected void setCommunityEnabled(boolean communityEnabled) {this.communityEnabled = communityEnabled;}


    /**
     * Opens the screen for managing community accounts when the refresh banner has been tapped.
     */
    @Override
    public void onBannerTapped()
    {
        Intent manageOrganizationsIntent;

        // Allergy and HealthIssue open their own contexts; any other type, Immunization included,
        // opens the general manage-account context.
        if (itemType.equals(Allergy.class))
        {
            manageOrganizationsIntent = CommunityUtils.getManageAccountsIntent(getContext(),
                                                                               IH2GManageMyAccountComponentAPI.CommunityUpdateContext.ALLERGIES);
        }
        else if (itemType.equals(HealthIssue.class))
        {
            manageOrganizationsIntent = CommunityUtils.getManageAccountsIntent(getContext(),
                                                                               IH2GManageMyAccountComponentAPI.CommunityUpdateContext.HEALTHISSUES);
        }
        else { manageOrganizationsIntent = CommunityUtils.getManageAccountsIntent(getContext(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MANAGEMYACCOUNT);}


        // When no intent is returned, tapping the banner does nothing.
        if (manageOrganizationsIntent != null) {startActivity(manageOrganizationsIntent);}
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reset here so setUserVisibleHint skips the views until onCreateView runs again.
        viewCreated = false;
        // Registration is skipped without a context; onDestroy applies the same guard when
        // unregistering.
        if (getContext() != null)
        {
            LocalBroadcastManager.getInstance(getContext())
                           .registerReceiver(refreshReceiver,
                              new IntentFilter("epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.wp_hsu_item, container, false);
        view.setBackgroundColor(Session.getServerColor9());

        loadingView = view.findViewById(R.id.wp_healthsummary_loading);
        recyclerView = view.findViewById(R.id.wp_HealthSummary_List);
        emptyView = view.findViewById(R.id.wp_Healthsummary_EmptyView);
        refreshBanner = view.findViewById(R.id.wp_h2g_refresh_banner);
        errorBannerContainer = view.findViewById(R.id.wp_hsu_h2g_error_banner_container);
        errorText = view.findViewById(R.id.wp_hsu_h2g_error_banner);
        // Set only after every view has been looked up, so the visibility paths can use them.
        viewCreated = true;
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (getContext() != null) {LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Covers a fragment that is already visible when its view appears; setUserVisibleHint
        // covers one that becomes visible later, using the same logic.
        if (getUserVisibleHint())
        {
            if (items == null)
            {
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                loadData();
            }
            else {showContent();}
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming hidden triggers nothing.
        if (!isVisibleToUser) {return;}
        // Before the view exists this step is skipped; onViewCreated does the loading if the
        // fragment is still visible then.
        if (viewCreated)
        {
            if (items == null)
            {
                loadingView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                loadData();
            }
            else {showContent();}
        }
    }
}
