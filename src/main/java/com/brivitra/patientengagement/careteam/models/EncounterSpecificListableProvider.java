package com.brivitra.patientengagement.careteam.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.careteam.R;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * A listable encounter-specific provider, with featured and RTLS information
 */

public class EncounterSpecificListableProvider extends EncounterSpecificProviderBase implements IListableProvider {

    @SerializedName("IsFeatured")
    private final boolean featured;
    @SerializedName("FeaturePriority")
    private final int featurePriority;
    @SerializedName("IsThereNow")
    private final boolean thereNow;
    @SerializedName("WasAddedViaRTLS")
    private final boolean addedViaRtls;

    public static final Parcelable.Creator<EncounterSpecificListableProvider> CREATOR = new EncounterSpecificListableProviderCreator();

    /**
     * Accessor for the featured information field.
     *
     * @return true if this provider is featured, false otherwise
     */
    public boolean isFeatured() {
        return featured;
    }

    /**
     * Accessor for whether this provider is there now
     *
     * @return true if this provider is there now, false otherwise
     */
    boolean isThereNow() {
        return thereNow;
    }

    /**
     * Accessor for whether this provider was added via RTLS
     *
     * @return true if information for this provider was added via RTLS, false otherwise
     */
    boolean wasAddedViaRtls() {
        return addedViaRtls;
    }

    /**
     * Creates a new {@link EncounterSpecificListableProvider} from a parcel.
     *
     * @param in the parcel to create the object from
     */
    EncounterSpecificListableProvider(Parcel in) {
        // The field order after super must mirror writeToParcel below; adding a field means
        // changing both in the same position.
        super(in);
        this.featured = in.readByte() != 0;
        this.featurePriority = in.readInt();
        this.thereNow = in.readByte() != 0;
        this.addedViaRtls = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (featured ? 1 : 0));
        dest.writeInt(featurePriority);
        dest.writeByte((byte) (thereNow ? 1 : 0));
        dest.writeByte((byte) (addedViaRtls ? 1 : 0));
    }

    /**
     * The order of the entries sets the order of the sort options shown to the user; each
     * comparator is bound to this provider.
     */
    @Override
    public ArrayList<CareTeamProviderList.SortOption> getListEntries(Context context) {
        ArrayList<CareTeamProviderList.SortOption> entryList = new ArrayList<>();
        entryList.add(new CareTeamProviderList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_recency_item,
                                     context.getResources().getString(R.string.wp_care_team_sorting_recency_option),
                                     new EncounterPcpDateComparator(this)));
        entryList.add(new CareTeamProviderList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_name_item,
                                     context.getResources().getString(R.string.wp_care_team_sorting_name_option),
                                     new EncounterNameComparator(this)));
        entryList.add(new CareTeamProviderList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_role_item,
                                   context.getResources().getString(R.string.wp_care_team_sorting_role_option),
                                   new EncounterRoleComparator(this, context)));
        entryList.add(new CareTeamProviderList.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_most_recently_visited_item,
                                   context.getResources().getString(R.string.wp_care_team_sorting_most_recently_visited_option),
                                   new EncounterDateComparator(this)));
        return entryList;
    }

    /**
     * Provides the featured comparison between two providers
     *
     * @param other the provider to compare with
     * @return a negative, positive, or 0 value depending on the comparison order between the
     * featured status of the two providers
     */
    int compareByFeaturePriority(EncounterSpecificListableProvider other) {
        if (this.featured && other.featured) {
            // Subtraction can overflow for priorities far apart, such as Integer.MIN_VALUE and a
            // positive value.
            return this.featurePriority - other.featurePriority;
        }
        else if (this.featured) {
            return -1;
        }
        else if (other.featured) {
            return 1;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
