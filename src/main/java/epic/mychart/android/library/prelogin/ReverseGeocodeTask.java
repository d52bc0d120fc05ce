/*
 * Turns a device location into an address on a background thread, then uses it on the UI thread to
 * pick a country or US state for the server search. The search box and country change only when
 * the box is blank or forceLocation is set. After such a change, forceLocation is cleared and the
 * no-results footer is removed. The progress display is dismissed in every case.
 */
package epic.mychart.android.library.prelogin;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * An AsyncTask to perform reverse geocoding on a background thread and then send the result back to the UI for processing.
 */
class ReverseGeocodeTask extends AsyncTask<Location, Void, Address> {
    final WebServerListActivity activity;
    final boolean autoSelect;

    ReverseGeocodeTask(WebServerListActivity activity, boolean autoSelect) {
        this.activity = activity;
        this.autoSelect = autoSelect;
    }

    @Override
    protected Address doInBackground(Location... params) {
        try {
            // Only params[0] is read; an empty array, an empty result list (where get(0) throws)
            // or a geocoder I/O error all end in null.
            Location l = params[0];
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            List<Address> res = geocoder.getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            return res.get(0);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Address address) {
        if (StringUtils.isBlank(activity.searchBox.getText().toString()) || activity.forceLocation) {
            if (address != null) {
                activity.searchBox.setText("");
                if ("US".equals(address.getCountryCode())) {
                    // Select below by state
                    String adminArea = address.getAdminArea();
                    if (!TextHelper.isNullOrEmpty(adminArea)) {
                        if (adminArea.equals("District of Columbia")) {
                            adminArea = "Maryland";
                        }
                        activity.searchBox.setText(adminArea);
                        // Selecting the whole state name means that the next typed text replaces
                        // it.
                        activity.searchBox.setSelection(0, adminArea.length());
                        activity.selectedCountry = address.getCountryCode();
                        // Moves US to the front of the list: the code is removed, the rest are
                        // sorted by CountryNameComparator, and US is inserted at index 0. With
                        // four countries, for example, the result is US followed by the other
                        // three in sorted order.
                        activity.countries.remove(activity.selectedCountry);
                        Collections.sort(activity.countries, activity.new CountryNameComparator());
                        activity.countries.add(0, activity.selectedCountry);
                        activity.countryButton.setImageResource(R.drawable.wp_flag_icon_us);
                    } else {
                        activity.selectCountry("US");
                    }
                } else {
                    // Select the country if it is one of the listed countries
                    if (activity.countries.contains(address.getCountryCode())) {
                        activity.selectCountry(address.getCountryCode());
                    } else if (autoSelect) {
                        // With autoSelect set, an unlisted country selects an empty code instead
                        // of falling back to the default country.
                        activity.selectCountry("");
                    } else {
                        activity.selectDefaultCountry();
                    }
                }
            } else {
                activity.selectDefaultCountry();
            }
            activity.forceLocation = false;
            activity.searchResultList.removeFooterView(activity.noResultsFooter);
        }
        activity.dismissProgress();
    }
}
