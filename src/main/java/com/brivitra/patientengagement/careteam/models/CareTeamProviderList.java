package com.brivitra.patientengagement.careteam.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Represents a list of providers for care team.
 */
public class CareTeamProviderList {

    private CareTeamProviderList.SortOption sortOption;
    private boolean filterEnabled = false;
    private boolean hidden = false;
    private ArrayList<IListableProvider> allProviders = new ArrayList<>();
    private ArrayList<IListableProvider> otherProviders = new ArrayList<>();
    private ArrayList<IListableProvider> visibleProviders = new ArrayList<>();
    private ArrayList<IListableProvider> primaryProviders = new ArrayList<>();

    private final IListableProvider[] providers;

    /**
     * Represents a sort option
     */
    public static class SortOption {
        private final String label;
        private final int order;
        private final Comparator<IListableProvider> comparator;

        SortOption(int order, String label, Comparator<IListableProvider> comparator) {
            this.label = label;
            this.order = order;
            this.comparator = comparator;
        }

        /**
         * Gets the label for this sort option
         * @return the label for this sort option.
         */
        public String getLabel() {
            return label;
        }

        /**
         * Gets the order of the sort option within a list
         * @return the order of the sort option within a list.
         */
        public int getOrder() {
            return order;
        }
    }

    /**
     * Create an instance of CareTeamProviderList.
     * @param context The context.
     * @param providers The list of IListableProvider
     */
    CareTeamProviderList(Context context, IListableProvider[] providers) {
        if (providers == null) {
            // Avoid null pointer exception in any method that uses provider.
            this.providers = new IListableProvider[0];
        } else {
            this.providers = providers;
        }

        // Use EncounterSpecificListableProvider to create all provider list
        if (this.providers.length > 0 && this.providers[0] instanceof EncounterSpecificListableProvider) {
            for (IListableProvider provider : this.providers) {
                EncounterSpecificListableProvider encProvider = (EncounterSpecificListableProvider) provider;
                // Put providers in the others section if they aren't in the room now,
                // but were in the room at the furthest retrieved point.
                boolean isOtherProvider = !encProvider.isCurrent() && encProvider.getLastInRoom() != null;
                // Providers added via RTLS, or who have left the room but were seen earlier, go
                // only to the others list.
                if (encProvider.wasAddedViaRtls() || isOtherProvider) {
                    otherProviders.add(provider);
                } else {
                    allProviders.add(provider);
                }
                // Being in the room now is checked on its own, so a provider can be primary and
                // also in either the all list or the others list.
                if (encProvider.isThereNow()) {
                    primaryProviders.add(provider);
                }
            }
        } else {
            // if not encounter specific, use all providers for all providers list
            allProviders = new ArrayList<>(Arrays.asList(this.providers));
        }

        ArrayList<CareTeamProviderList.SortOption> sortOptions = loadSortOptions(context);
        // The first loaded option is the default; with no options the fallback keeps the original
        // order and has an empty label.
        if (sortOptions.size() > 0) {
            sortOption = sortOptions.get(0);
        } else {
            sortOption = new CareTeamProviderList.SortOption(0, "", new ZeroComparator(this));
        }

        // Lists are built and sorted at construction, so callers never see unsorted data.
        refresh();
    }

    /**
     * Takes list of providers and removes the ones that are in the primary providers list
     * @param providers List of providers to run the filter on
     * @return an ArrayList<IListableProvider> that does not contain any primary providers
     */
    public ArrayList<IListableProvider> excludePrimary(ArrayList<IListableProvider> providers){
        ArrayList<IListableProvider> nonPrimary = new ArrayList<>();
        ArrayList<IListableProvider> primary = getPrimaryProviders();
        for(IListableProvider provider : providers){
            if(!primary.contains(provider)){
                nonPrimary.add(provider);
            }
        }
        return nonPrimary;
    }


    /**
     * Checks if this array contains any OutpatientProviders that can be hidden.
     * @return true if this array has at least one OutpatientProvider that can be hidden.
     */
    public boolean hasOutpatientProvider() {
        // This checks the array's runtime component type, not each element, so an
        // IListableProvider[] holding outpatient providers fails this test.
        if (this.providers.length > 0 && this.providers instanceof OutpatientProvider[]) {
            for (IListableProvider provider : this.providers) {
                if (((OutpatientProvider) provider).canHideProvider()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if this array list contain any EncounterSpecificListableProvider
     * @return true if this array has at least one EncounterSpecificListableProvider.
     */
    public boolean isEncounterSpecific() {
        if (this.providers.length > 0) {
            // True only when the array itself was created as EncounterSpecificListableProvider[];
            // the element types do not matter.
            return this.providers instanceof EncounterSpecificListableProvider[];
        }

        return false;
    }

    /**
     * Gets the primary providers from the providers list.
     * @return the list of primary care team members.
     */
    public ArrayList<IListableProvider> getPrimaryProviders() {
        // A copy is returned, so callers cannot change the internal list or its sort order.
        return new ArrayList<>(primaryProviders);
    }

    /**
     * Gets others principal from the providers list.
     * @return the list of other care team members.
     */
    public ArrayList<IListableProvider> getOtherProviders() {
        return new ArrayList<>(otherProviders);
    }

    /**
     * Gets all the visible providers from the list of all providers for use in the care team list page.
     * @return the list of visible care team members.
     */
    public ArrayList<IListableProvider> getVisibleProviders() {
        return new ArrayList<>(visibleProviders);
    }

    /**
     * Get the sort option. Sort options are provided in {@link CareTeamProviderList#loadSortOptions(Context)}.
     * @return the sort option.
     */
    public CareTeamProviderList.SortOption getSortOption() {
        return sortOption;
    }

    /**
     * @return whether there is an active encounter in the care team list.
     */
    public boolean hasActiveEncounter() {
        // An empty provider array returns false.
        for (IListableProvider provider : providers) {
            if (provider instanceof EncounterSpecificListableProvider &&
                    ((EncounterSpecificListableProvider) provider).getLastInRoom() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return whether the list has any visible or other providers.
     */
    public boolean hasAnyProviders() {
        // Primary providers are not counted, only visible and other providers.
        return getVisibleProviders().size() > 0 || getOtherProviders().size() > 0;
    }

    /**
     * @return whether the hidden flag is set.
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * @return whether the filter is enabled.
     */
    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * Sets whether the filter is enabled.
     * @param filterEnabled
     */
    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
        // Each setter refreshes at once, so the visible list always matches the current flags.
        refresh();
    }

    /**
     * Sets the hidden flag and refreshes the list.
     * @param hidden true to keep providers hidden from the care team in the visible list.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        refresh();
    }

    /**
     * @param context
     * @return a list of sort option labels.
     */
    public ArrayList<CharSequence> getSortOptionLabels(Context context) {
        ArrayList<CareTeamProviderList.SortOption> sortOptions = loadSortOptions(context);
        ArrayList<CharSequence> sortOptionLabels = new ArrayList<>();
        for (CareTeamProviderList.SortOption option : sortOptions) {
            sortOptionLabels.add(option.getLabel());
        }

        return sortOptionLabels;
    }

    /**
     * Sets the sort option. Sort options are provided in {@link CareTeamProviderList#loadSortOptions(Context)}.
     * @param opt the sort option.
     */
    public void setSortOption(CareTeamProviderList.SortOption opt) {
        this.sortOption = opt;
        refresh();
    }

    /**
     * Loads the sort options if it is a list of {@link EncounterSpecificListableProvider} or list of {@link OutpatientProvider}.
     * @param context
     * @return the list of sort options.
     */
    public ArrayList<CareTeamProviderList.SortOption> loadSortOptions(Context context) {
        if (providers.length > 0 &&
                (providers instanceof EncounterSpecificListableProvider[] ||
                providers instanceof OutpatientProvider[])) {
            // The options come from the first provider, so every provider is taken to offer the
            // same options.
            return providers[0].getListEntries(context);
        }

        return new ArrayList<>();
    }

    /**
     * Prepares the {@link CareTeamProviderList#visibleProviders} for display by retreiving
     * {@link CareTeamProviderList#visibleProviders} and sorting {@link CareTeamProviderList#otherProviders} and
     * {@link CareTeamProviderList#primaryProviders}.
     */
    public void refresh() {
        visibleProviders.clear();

        // With the filter off, encounter lists show only current or featured providers;
        // non-encounter entries are always kept.
        if(isEncounterSpecific() && !isFilterEnabled()) {

            for (IListableProvider provider : allProviders) {
                if(provider instanceof EncounterSpecificListableProvider){
                    EncounterSpecificListableProvider ENCProvider = (EncounterSpecificListableProvider) provider;
                    if (ENCProvider.isCurrent() || ENCProvider.isFeatured()){
                        visibleProviders.add(provider);
                    }
                } else {
                    visibleProviders.add(provider);
                }
            }

        } else if (hasOutpatientProvider() && !isHidden()) {
            for (IListableProvider provider : allProviders) {
                if(provider instanceof OutpatientProvider) {
                    OutpatientProvider OPProvider = (OutpatientProvider) provider;
                    if (!OPProvider.isCareTeamHidden()){
                        visibleProviders.add(provider);
                    }
                } else {
                    visibleProviders.add(provider);
                }
            }
        } else {
            // This replaces the list object rather than filling it, so visibleProviders never
            // shares a list with allProviders.
            visibleProviders = new ArrayList<>(allProviders);
        }

        // Sorts care team members using the sort option
        Collections.sort(visibleProviders, sortOption.comparator);
        // Others and primary are sorted in place again on every refresh, using the current option.
        Collections.sort(otherProviders, sortOption.comparator);
        Collections.sort(primaryProviders, sortOption.comparator);
    }
}
