/*
 * Turns a care team into one flat RecyclerView list in which section header Strings sit between
 * provider entries. The runtime type of each entry decides its view type, its view holder and, in
 * a grid, its span. setCareTeam rebuilds the list. When the layout manager is a GridLayoutManager,
 * setCareTeam also installs a HeaderSpanSizeLookup, which reads this adapter's careTeam, items and
 * layoutManager fields directly. Header text switches to a proxy wording that carries the
 * patient's nickname when a different patient is being viewed.
 */
package com.brivitra.patientengagement.careteam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.CareTeamProviderList;
import com.brivitra.patientengagement.careteam.models.IListableProvider;
import com.brivitra.patientengagement.careteam.viewholders.CareTeamViewHolder;
import com.brivitra.patientengagement.careteam.viewholders.ProviderViewHolder;
import com.brivitra.patientengagement.careteam.viewholders.SectionHeaderViewHolder;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView Adapter class for Care Team.
 */

public class CareTeamAdapter extends RecyclerView.Adapter<CareTeamViewHolder> {

    private final PatientContext patientContext;
    private final View.OnClickListener clickListener;
    private final Context context;
    /**
     * Package-private so HeaderSpanSizeLookup can read it; null until setCareTeam gets a non-null
     * list.
     */
    CareTeamProviderList careTeam;
    /**
     * Mixes header Strings with provider objects, and getItemViewType and the span lookup tell
     * them apart only by instanceof String.
     */
    List<Object> items;
    /**
     * Stays null unless the constructor was given a GridLayoutManager, in which case
     * configureSpanSize does nothing.
     */
    GridLayoutManager layoutManager;
    /**
     * Header rows are view type 0 and provider rows are view type 1.
     */
    private static int TYPE_HEADER = 0, TYPE_ITEM = 1;

    public CareTeamAdapter(PatientContext patientContext,
                           View.OnClickListener clickListener,
                           RecyclerView.LayoutManager layoutManager,
                           Context context) {
        this.patientContext = patientContext;
        this.clickListener = clickListener;
        this.items = new ArrayList<>();
        this.context = context;
        this.layoutManager = null;
        // Only a grid has span sizes to configure, so any other layout manager is dropped here.
        if (layoutManager instanceof GridLayoutManager) {
            this.layoutManager = (GridLayoutManager) layoutManager;
        }
    }

    @Override
    public CareTeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.wp_careteam_sectionheader, parent, false);
            return new SectionHeaderViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.wp_careteam_providerlist_item, parent, false);
            // Only provider rows get the shared click listener, so clicks on header rows are not
            // reported.
            v.setOnClickListener(clickListener);

            return new ProviderViewHolder(v);
        } else {
            // getItemViewType returns only the two known types, so this branch is reached only by
            // an unknown type.
            throw new IllegalArgumentException("Unexpected viewType parameter");
        }
    }

    @Override
    public void onBindViewHolder(CareTeamViewHolder holder, int position) {
        // The holder renders the raw entry, which may be a header String or a provider.
        holder.bind(this.items.get(position), patientContext);
    }

    /**
     * Uses the proxy string, with the nickname as its format argument, only when a different
     * patient is shown and that patient's nickname is not blank. For example, a different patient
     * with a blank nickname still gets the normal string.
     */
    private String getHeaderText(@StringRes int proxyResId, @StringRes int normalResId){
        String proxyName = null;
        boolean useProxy = false;
        if(patientContext.isDifferentPatient() && patientContext.getPatient() != null){
            proxyName = patientContext.getPatient().getNickname();
            useProxy = !StringUtils.isBlank(proxyName);
        }
        return useProxy ?
            context.getString(proxyResId, proxyName) :
            context.getString(normalResId);
    }

    private String getCurrentlyInRoomHeaderText(){
        return getHeaderText(R.string.wp_care_team_list_providers_currently_in_room_header_proxy,
                             R.string.wp_care_team_list_providers_currently_in_room_header);
    }

    private String getStandardHeaderText(){
        return getHeaderText(R.string.wp_care_team_list_providers_standard_care_team_header_proxy,
                             R.string.wp_care_team_list_providers_standard_care_team_header);
    }

    private String getRtlsHeaderText(){
        return getHeaderText(R.string.wp_care_team_list_providers_added_via_rtls_header_proxy,
                             R.string.wp_care_team_list_providers_added_via_rtls_header);
    }

    /**
     * A GetSpanSize implementation that returns the total span count for sectionHeaders.
     * This means that the header always takes up the full width on the screen.
     */
    private void configureSpanSize() {
        // Without a care team there are no headers to widen, so no lookup is installed.
        if (this.layoutManager != null && this.careTeam != null) {
            this.layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this));
        }
    }

    /**
     * Returns the live list, and setCareTeam replaces it, so a reference taken earlier goes stale.
     */
    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        if (this.items.get(position) instanceof String) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Sets Dataset in the form:
     * Header - Currently in Room
     * PrimaryProvider
     * ...
     * Header - Other Care Team Members
     * Provider
     * Provider
     * ...
     * Header - Added via Real Time Location System
     * Provider
     * Provider
     * ...
     */
    public void setCareTeam(CareTeamProviderList providers) {
        this.careTeam = providers;
        // A fresh list is built on every call, so sections from an earlier care team never carry
        // over.
        this.items = new ArrayList<>();

        if (this.careTeam == null) {
            // If a null provider list is given, clear the view
            notifyDataSetChanged();
            return;
        }

        ArrayList<IListableProvider> primaryProviders = this.careTeam.getPrimaryProviders();
        // Other members are the visible providers minus primaries, and the location-system section
        // is getOtherProviders minus primaries.
        ArrayList<IListableProvider> otherProviders = this.careTeam.excludePrimary(this.careTeam.getVisibleProviders());
        ArrayList<IListableProvider> rtlsProviders = this.careTeam.excludePrimary(this.careTeam.getOtherProviders());

        boolean hasPrimary = !primaryProviders.isEmpty();
        boolean hasOther = !otherProviders.isEmpty();
        boolean hasRtls = !rtlsProviders.isEmpty();

        if (hasPrimary) {
            this.items.add(getCurrentlyInRoomHeaderText());
            this.items.addAll(primaryProviders);
        }
        if (hasOther) {
            // The standard header appears only if another section exists. For example, with only
            // other providers the list holds just providers and no header at all.
            boolean primaryOrRtlsExist = hasPrimary || hasRtls;
            if (primaryOrRtlsExist) {
                this.items.add(getStandardHeaderText());
            }
            this.items.addAll(otherProviders);
        }
        if (hasRtls) {
            this.items.add(getRtlsHeaderText());
            this.items.addAll(rtlsProviders);
        }
        if (this.layoutManager != null) {
            // Installs a new lookup on each call so the grid widens the headers of the rebuilt
            // list.
            configureSpanSize();
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
