package com.brivitra.patientengagement.careteam.models;

import android.content.Context;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;

import java.util.ArrayList;

/**
 * A provider that can appear in the care team list, be parceled and supply its own image data.
 */
public interface IListableProvider extends Parcelable, IProviderImageDataSource {

    String getName();

    /**
     * Gets the subtitle for this provider card
     * @param context The context
     * @return The subtitle text
     */
    String getSubtitle(Context context);

    /**
     * @param context The context
     * @return A list of sort options, specific to the provider, to construct sort card list entries.
     */
    ArrayList<CareTeamProviderList.SortOption> getListEntries(Context context);
}
