package epic.mychart.android.library.prelogin;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.NetworkUtils;
import epic.mychart.android.library.utilities.PermissionUtils;
import epic.mychart.android.library.utilities.TextHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Activity that displays the organizations and gives the user a chance to choose his/her provider
 * organization. Most of the logic handling the processing of the organization list, as well as the
 * associated views, is contained in this class.
 */
public class WebServerListActivity extends PreLoginMyChartActivity implements LocationListener, DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener, TextWatcher {
    private static final String locationKey = null;

    /** Whether or not the data has been populated yet */
    private boolean dataLoaded;
    /** Data adapter for the search results */
    ServerListAdapter searchAdapter;
    /** ListView object for search results */
    ListView searchResultList;
    /** Expandable list view for country-specific orgs */
    private ExpandableListView serverExpandableList;
    /** Data adapter for country-specific orgs */
    ServerGroupAdapter groupedAdapter;
    /** Search box */
    EditText searchBox;
    /** Button to select a country */
    ImageButton countryButton;
    /** Footer view to display when there are no search results */
    View noResultsFooter;
    /** Used to determine whether to apply location filter by default after resuming */
    boolean hasLocationFilter;

    /** The list of all servers */
    final ArrayList<WebServer> allServers = new ArrayList<>();
    /** The list of all countries */
    final ArrayList<String> countries = new ArrayList<>();
    /** The currently selected country */
    String selectedCountry = "";

    private String savedCountry = "";
    private String bestProviderName;
    private LocationManager locationManager;
    private Location lastLocation;

    private boolean ready;
    private boolean waitingForLocation;
    protected boolean forceLocation;

    private LinearLayout errorLayout;
    private LinearLayout dataLayout;

    @Override
    protected boolean hasCustomActionBar() { return true; }

    private final View.OnClickListener countryClickListener = new CountrySelectorClickListener(this);

    private final View.OnClickListener nameClickListener = new SearchFocusClickListener(this);
    /**
     * Sorts ISO country codes by their localized display names, so "DE" sorts as "Germany" in
     * English and as "Deutschland" in German.
     */
    class CountryNameComparator implements Comparator<String> {
        private final Collator collator = Collator.getInstance(Locale.getDefault());

        public CountryNameComparator() {
            collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
            collator.setStrength(Collator.SECONDARY);
        }

        @Override
        public int compare(String item1, String item2) {
            // Only the country part of each locale matters. The default language picks which
            // language the names are shown in.
            Locale first = new Locale(Locale.getDefault().getLanguage(), item1);
            Locale second = new Locale(Locale.getDefault().getLanguage(), item2);
            return this.collator.compare(first.getDisplayCountry(), second.getDisplayCountry());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.location.LocationListener#onLocationChanged(android.location.Location)
     */
    @Override
    public void onLocationChanged(Location location) {
        // Determine whether the new location fix should replace the current one
        if (isBetterLocation(location)) {
            lastLocation = location;

            // If the UI is ready, then change the country based on the location
            if (ready) {
                finishLocationSearch(false);
            }
        }
    }

    @Override
    protected void initialize() {
        // Load the web server list view
        setContentView(R.layout.wp_web_servers);
        setTitle(R.string.wp_prelogin_organization_search_title);
        searchResultList = (ListView) findViewById(R.id.wp_WebServers_ServerList);
        serverExpandableList = (ExpandableListView) findViewById(R.id.wp_WebServers_SectionedList);

        // Search box
        searchAdapter = new ServerListAdapter(this, new ArrayList<>(allServers), true);
        if (this.actionBar != null) {
            this.actionBar.setCustomView(R.layout.wp_web_server_search);
            this.actionBar.setDisplayShowCustomEnabled(true);
            searchBox = (EditText) this.actionBar.getCustomView()
                    .findViewById(R.id.wp_webserversearch_searchbox);
            // Set custom accessibility for searchBox field
            SearchBoxAccessibilityDelegate searchBoxAccessibilityDelegate = new SearchBoxAccessibilityDelegate(this);
            searchBox.setAccessibilityDelegate(searchBoxAccessibilityDelegate);
            searchBox.addTextChangedListener(this);
        }

        LinearLayout selectCountryButton = (LinearLayout) findViewById(R.id.wp_WebServers_countryLink);
        countryButton = (ImageButton) findViewById(R.id.wp_WebServers_countryButton);
        LinearLayout selectNameButton = (LinearLayout) findViewById(R.id.wp_WebServers_nameLink);
        errorLayout = (LinearLayout) findViewById(R.id.wp_WebServers_errorText);
        dataLayout = (LinearLayout) findViewById(R.id.wp_WebServers_Data);

        // Button listeners
        countryButton.setOnClickListener(countryClickListener);

        // The country and name links may be missing from some layouts, so each is wired only if
        // present.
        if (selectCountryButton != null) {
            ImageView countryImage = (ImageView) findViewById(R.id.wp_WebServers_countryImage);
            Drawable image = countryImage.getDrawable();
            int color = UiUtil.getColorFromAttribute(this, R.attr.colorPrimary);
            BrandedViewUtil.applyColorFilter(image, color);
            selectCountryButton.setOnClickListener(countryClickListener);
        }
        if (selectNameButton != null) {
            ImageView locationImage = (ImageView) findViewById(R.id.wp_WebServers_nameImage);
            Drawable image = locationImage.getDrawable();
            int color = UiUtil.getColorFromAttribute(this, R.attr.colorPrimary);
            BrandedViewUtil.applyColorFilter(image, color);
            selectNameButton.setOnClickListener(nameClickListener);
        }
    }

    /**
     * Stops location updates.
     */
    private void stopLocationUpdates() {
        if (locationManager != null && hasLocationPermission()) {
            locationManager.removeUpdates(this);
        }

        // Clearing the fix makes isBetterLocation accept the next one, and stops displayData
        // from using an old result.
        lastLocation = null;
    }

    /**
     * Picks the device's country if any server exists there. Otherwise it picks "", which shows
     * the no-country error view.
     */
    final void selectDefaultCountry() {
        String localCountry = Locale.getDefault().getCountry();
        if (!countries.contains(localCountry)) {
            localCountry = "";
        }
        selectCountry(localCountry);
    }

    private boolean hasLocationPermission() {
        return PermissionUtils.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Resets the search.
     */
    private void clearSearch() {
        // Setting the text fires onTextChanged. With blank text that path calls filterByCountry,
        // once the list is ready.
        searchBox.setText("");
        searchResultList.removeFooterView(noResultsFooter);
        AccessibilityUtil.announceStringResource(this, R.string.wp_webserver_clearsearch_update);
        filterByCountry(selectedCountry);
    }

    private void showUsServers()
    {
        searchResultList.setVisibility(View.GONE);
        serverExpandableList.setVisibility(View.VISIBLE);
    }

    final void showInternationalServers()
    {
        serverExpandableList.setVisibility(View.GONE);
        searchResultList.setVisibility(View.VISIBLE);
    }

    /**
     * Only US servers are grouped, by state, for the expandable list. Other countries use the flat
     * search list.
     */
    private void buildServerGroups() {
        Map<String, List<WebServer>> groupedServers = new HashMap<>();
        String[] value;

        for (WebServer server : allServers)
        {
            if (server.getCountry().equals("US"))
            {
                value = server.getLocationsArray();

                // Servers with no states go under a single "Other" group.
                if (value == null)
                {
                    value = new String[]{"Other"};
                }

                // A server listed under several states appears once in each of those groups.
                for (String group : value) {
                    if (!groupedServers.containsKey(group)) {
                        groupedServers.put(group, new ArrayList<WebServer>());
                    }

                    List<WebServer> subset = groupedServers.get(group);
                    subset.add(server);
                }
            }
        }

        View loading = findViewById(R.id.wp_WebServers_Loading);

        if (loading != null) {
            loading.setVisibility(View.GONE);
        }

        groupedAdapter = new ServerGroupAdapter(this, groupedServers);
        serverExpandableList.setOnChildClickListener(new WebServerChildClickListener(this));
        searchResultList.setOnItemClickListener(new WebServerItemClickListener(this));

        // Instantiate a no results view
        LayoutInflater inflater = getLayoutInflater();
        noResultsFooter = inflater
                .inflate(R.layout.wp_no_org_results_found, searchResultList, false);

        serverExpandableList.setAdapter(groupedAdapter);
        searchResultList.setAdapter(searchAdapter);

        // Both lists start out hidden or idle. filterByCountry later decides which one is visible.
        serverExpandableList.setVisibility(View.GONE);
    }

    /**
     * Loads the org data.
     */
    private void fetchServerList() {
        OrganizationIdHistory.loadWebServer(this, new WebServerListCallback(this));
    }

    @Override
    protected void displayData() {
        // The server list must already be filled. Groups and countries are built from allServers.
        buildServerGroups();

        // Figure out the list of countries that have servers
        for (WebServer server : allServers) {
            if(!countries.contains(server.getCountry()))
            {
                countries.add(server.getCountry());
            }
        }

        // Now sort them by their display names
        Collections.sort(countries, new CountryNameComparator());

        // If we already got a location, then choose the country based on it
        if (this.lastLocation != null) {
            finishLocationSearch(false);
        }
        // Otherwise, if a location search is pending, show progress while waiting for it
        else if (waitingForLocation) {
            this.showProgressDialog(getString(R.string.wp_webserver_findinglocation), this, true, this);
        }
        // Otherwise, select the default country
        else {
            selectDefaultCountry();
        }

        // If there was a saved country, then select it
        if (!TextHelper.isNullOrEmpty(savedCountry)) {
            if(savedCountry.equals("empty"))
            {
                savedCountry = "";
            }

            selectCountry(savedCountry);
        }

        // Set last. Until now, text changes and location fixes are deferred.
        ready = true;
    }

    @Override
    protected void loadData() {
        // Location is asked for without forcing a dialog, while the server list loads in parallel.
        requestLocationPermission(false, false);
        fetchServerList();
    }

    /**
     * @return Whether the server list has been loaded and displayed.
     */
    @Override
    protected boolean isDataDisplayed() { return this.ready; }

    @Override
    protected boolean isDataLoaded() { return dataLoaded || hasLocationFilter; }

    @Override
    protected Object createHostState() {
        // An empty list is not kept as host state, so restoreRetainedData will not treat an empty load
        // as loaded.
        if(allServers.size() == 0)
        {
            return null;
        }

        return allServers;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        this.stopLocationUpdates();
        this.dismissProgress();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // POSITIVE and NEGATIVE come from the provider-settings dialog. NEUTRAL comes from the
        // progress dialog.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Launch the settings intent
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // A new-task flag lets the settings screen start outside this activity's task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    showErrorMessage(R.string.wp_webserver_nosettings);
                }

                dialog.dismiss();
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                this.stopLocationUpdates();
                dialog.dismiss();
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                this.stopLocationUpdates();
                this.dismissProgress();
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default result is "cancelled". Only selectServer replaces it with RESULT_OK.
        setResult(RESULT_CANCELED, new Intent());
    }

    @Override
    protected void onDestroy() {
        // Location updates would otherwise keep this activity registered after it is gone.
        this.stopLocationUpdates();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.wp_WebserverList_FilterByLocation);
        // Inflates only once, so re-creating the menu does not add the items twice.
        if(item == null) {
            getMenuInflater().inflate(R.menu.wp_web_server_list, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_WebserverList_FilterByLocation) {
            // Set before the permission request, so the callback knows the user asked for location
            // on purpose.
            forceLocation = true;
            requestLocationPermission(true, true);
            AccessibilityUtil.announceStringResource(this, R.string.wp_webserver_filterbylocation_update);
            return true;
        }

        if (item.getItemId() == R.id.wp_WebserverList_Clear) {
            clearSearch();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.location.LocationListener#onProviderDisabled(java.lang.String)
     */
    @Override
    public void onProviderDisabled(String provider) {
        // If the current location provider is disabled, then terminate the location update
        if (provider.equals(this.bestProviderName)) {
            Toast.makeText(this, R.string.wp_webserver_nolocation, Toast.LENGTH_LONG).show();
            this.stopLocationUpdates();
            this.dismissProgress();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.location.LocationListener#onProviderEnabled(java.lang.String)
     */

    @Override
    public void onProviderEnabled(String arg0) {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.location.LocationListener#onStatusChanged(java.lang.String, int, android.os.Bundle)
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Only if location filtering was on before. A provider is looked up first so no request is
        // made when none is enabled.
        if (this.hasLocationFilter) {
            // If a location provider is enabled, then request the location again
        	LocationManager manager = (LocationManager) this.getSystemService(this.LOCATION_SERVICE);
        	String provider = manager.getBestProvider(new Criteria(), true);
        	if (!StringUtils.isBlank(provider)) {
                requestLocationPermission(true, false);
            }
        }
    }

    @Override
    protected void onStart() {
        // Branded apps leave at once unless they use the phonebook server type. finish() only
        // marks the activity to close, so super.onStart still runs.
        if (MyChartManager.isBrandedApp()
                && WebServer.getServerType() != WebServer.ServerType.CUSTOM_SERVER_PHONEBOOK) {
            finish();
        }
        super.onStart();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes during setup or restore are ignored until the list is built.
        if (!this.ready) {
            return;
        }

        // Only text being inserted hides the error view. Deleting text keeps the current
        // visibility.
        if (count != 0) {
            errorLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
        }

        countryButton.setImageResource(R.drawable.wp_flag_icon_search);
        filterBySearch(s.toString());
    }

    private String chooseLocationProvider(boolean forceLocation) {
        String provider;

        // Setup the criteria for getting location updates
        Criteria criteria = new Criteria();
        // Asks for a cheap, coarse, free provider. Country-level accuracy is all the search needs.
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setCostAllowed(false);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        provider = locationManager.getBestProvider(criteria, true);

        // If there is no enabled provider, then offer to enable a disabled one
        if (StringUtils.isBlank(provider)) {
            // Checks providers regardless of whether they are enabled, only to offer one in
            // settings. The returned value stays blank, so the caller takes the no-provider path.
            String disabledProvider = locationManager.getBestProvider(criteria, false);
            if (!StringUtils.isBlank(disabledProvider)) {
                if (forceLocation) {
                    this.showProviderDialog(disabledProvider);
                }
            }
        }

        return provider;
    }

    /**
     * Method that kicks off a location search, if the correct environment exists.
     *
     * @param force
     *            if true, the dialog is shown if there is no suitable provider found
     */
    void requestLocation(boolean force) {
        // Every failure here, including missing services or permission errors, ends the search
        // silently.
        try {
            this.locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

            if (hasLocationPermission()) {
                // See if we have a recent location
                this.lastLocation = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                // Determine whether the user's last location is stale enough to search again
                if (this.isLocationStale(lastLocation)) {
                    this.lastLocation = null;
                    this.bestProviderName = this.chooseLocationProvider(force);

                    // If there is "gps" or "network" providers available, then request a location
                    if (("gps".equals(bestProviderName))
                            || ("network".equals(bestProviderName) && NetworkUtils.isNetworkConnected(this))) {
                        this.locationManager
                                .requestLocationUpdates(bestProviderName, 2 * 60000, 0, this);

                        // Show a progress dialog while getting location data
                        if (this.ready) {
                            this.showProgressDialog(getString(R.string.wp_webserver_findinglocation), this, true, this);
                        }
                        this.waitingForLocation = true;
                    }
                    // If there was no provider available, then select a default country
                    else if (hasLocationFilter && !force) {
                        selectDefaultCountry();
                        this.locationManager = null;
                    } else {
                        this.locationManager = null;
                    }
                } else {
                    // If the list is ready, use the last location we already got
                    if (this.ready) {
                        this.finishLocationSearch(force);
                    } else {
                        // Otherwise, forget it; we'll pick it up again later
                        this.locationManager = null;
                    }
                }
            }
        }
        catch (Exception ex) {
            // The location search is optional, so failures are ignored
        }
    }

    /**
     * Updates the footer on the list of results.
     */
    void updateFooter(String s) {
        // The footer is removed first so it is never added twice. It appears only for a non-empty
        // query with no matches.
        searchResultList.removeFooterView(noResultsFooter);
        if (searchAdapter.getCount() == 0 && !s.isEmpty()) {
            searchResultList.addFooterView(noResultsFooter, null, false);
        }
    }

    /**
     * Opens a dialog asking the user whether to enable the given location provider in the
     * settings.
     */
    private void showProviderDialog(String provider) {
        // The activity serves as both the Yes and No click handler, so onClick tells them apart by
        // the button.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(true);
        b.setMessage(this.getString(R.string.wp_webserver_locationprovider,
                provider));
        b.setPositiveButton(R.string.wp_generic_yes, this);
        b.setNegativeButton(R.string.wp_generic_no, this);
        b.create().show();
    }

    @Override
    protected void restoreData(Bundle in) {
        this.waitingForLocation = in.getBoolean(locationKey, false);
        // May be null when nothing was saved. displayData treats null and "" alike.
        this.savedCountry = in.getString("cc");
    }

    /**
     * Sets the country that is currently selected.
     */
    public void selectCountry(String country) {
        selectedCountry = country;
        // Runs the country filter now. It returns early in effect before ready, because text
        // watching is gated, but the filter itself always applies.
        clearSearch();

        if(!StringUtils.isBlank(selectedCountry)) {
            // Moves the chosen country to the front. The rest are re-sorted by name, e.g. [FR, US,
            // DE] with DE chosen becomes [DE, FR, US] in English.
            countries.remove(selectedCountry);
            Collections.sort(countries, new CountryNameComparator());
            countries.add(0, selectedCountry);
        }
    }

    /**
     * @return Whether the given location was retrieved a while ago and needs to be refreshed
     */
    private boolean isLocationStale(Location location) {
        if (location == null) {
            return true;
        }

        long delta = System.currentTimeMillis() - location.getTime();

        // Stale means more than 600000 ms (10 minutes) old by the device clock.
        return (delta > 600000);
    }

    /**
     * @param location The new Location that you want to evaluate
     * @return Whether or not the new location is better than the current one
     */
    private boolean isBetterLocation(Location location) {
        if (this.lastLocation == null) {
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - this.lastLocation.getTime();
        // Two minutes is 120000 ms. A fix that much newer always wins, and one that much older
        // always loses.
        boolean isSignificantlyNewer = timeDelta > 2 * 60000;
        boolean isSignificantlyOlder = timeDelta < -2 * 60000;
        boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes since the current location, use the new location
        if (isSignificantlyNewer) {
            return true;
        }
        // If the new location is more than two minutes older, it must be worse
        else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - this.lastLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // More than 200 m worse is only accepted through the newer-and-equal-or-better branch,
        // never through the same-provider branch.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = providersEqual(location.getProvider(),
                this.lastLocation.getProvider());

        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Kicks off an async task to get an address based on the current location, and select the
     * appropriate country.
     *
     * @param inputTriggered passed on to the reverse geocoding task
     */
    private void finishLocationSearch(boolean inputTriggered) {
        // Cleared first, so a later displayData does not show the waiting dialog again.
        this.waitingForLocation = false;

        // Stop listening for GPS, if we were searching
        if (this.locationManager != null && hasLocationPermission()) {
            this.locationManager.removeUpdates(this);
        }

        // Look up the country for the current location
        if (lastLocation != null) {
            // Geocoding runs off the UI thread. Without a fix, only the progress dialog is closed.
            new ReverseGeocodeTask(this, inputTriggered).execute(lastLocation);
        } else {
            dismissProgress();
        }
    }

    /**
     * @param a An arbitrary string
     * @param b Another arbitrary string
     * @return Whether the given strings are equal, with null being equal to another null
     */
    private boolean providersEqual(String a, String b) {
        if (a == null) {
            return b == null;
        }

        return a.equals(b);
    }

    /**
     * Filters the list by country code.
     * @param country The code for a country.
     */
    private void filterByCountry(String country) {
        ArrayList<WebServer> filtered = new ArrayList<WebServer>();

        // If no country is selected or it doesn't have servers, then show an error
        if ((country.equals("")) || (!countries.contains(country))) {
            countryButton.setImageResource(R.drawable.wp_flag_icon_none);
            errorLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
        else {
            errorLayout.setVisibility(View.INVISIBLE);
            dataLayout.setVisibility(View.VISIBLE);
        }

        // Now set the image resource based on the country
        int flagResource = LocaleUtil.getFlagResource(country);
        countryButton.setImageResource(flagResource);

        // The US uses the grouped list built once. Every other country gets a flat list rebuilt
        // from allServers.
        if(!country.equals("US"))
        {
            for (WebServer ws : allServers) {
                if (ws.getCountry().equals(country)) {
                    filtered.add(ws);
                }
            }

            searchBox.setHint(R.string.wp_webserver_internationalhelptext);
            this.searchAdapter.setServers(filtered);
            showInternationalServers();
        }
        else
        {
            searchBox.setHint(R.string.wp_webserver_ushelptext);
            showUsServers();
        }
    }

    /**
     * Filters the list based on search criteria.
     */
    private void filterBySearch(String filter)
    {
        // Blank or whitespace-only input returns to the country view instead of filtering.
        if (StringUtils.isBlank(filter)) {
            filterByCountry(selectedCountry);
        }
        else {
            // The filter runs asynchronously. The listener receives the query text so it can
            // update the footer for it.
            this.searchAdapter.getFilter().filter(filter, new ServerListFilterListener(this, filter));
        }
    }

    /**
     * Saves the current activity state.
     */
    @Override
    protected void saveState(Bundle out) {
        out.putBoolean(locationKey, this.waitingForLocation);

        // A "no country" choice is saved as "empty" so it survives restore and still overrides the
        // location choice.
        if(TextHelper.isNullOrEmpty(selectedCountry)) {
            out.putString("cc", "empty");
        } else {
            out.putString("cc", selectedCountry);
        }
    }

    @Override
    protected boolean restoreRetainedData(Object state) {
        // Restores servers kept from a previous instance. Without state, the result depends on
        // whether data was already loaded.
        if (state != null) {
            allServers.clear();
            allServers.addAll((Collection<WebServer>) state);
            dataLoaded = true;
        }

        return dataLoaded;
    }

    /**
     * Requests permission to access location data. For Android M devices or higher. If the current
     * API level does not require permissions to be set at run time, the function will call the
     * callback with a result of granted.
     */
    void requestLocationPermission(boolean inputTriggered, boolean showIfNeverAskAgain) {
        PermissionUtils.requestPermissions(this,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                showIfNeverAskAgain ? PermissionUtils.PermissionErrorMode.SHOW_IF_NEVER_ASK_AGAIN :
                        PermissionUtils.PermissionErrorMode.NEVER_SHOW_ERROR,
                R.string.wp_permissions_location_error_title,
                R.string.wp_permissions_location_error_message,
                new ServerLoadCallback(this, inputTriggered));
    }

    /**
     * Finishes the activity and returns the data about the selected organization to the parent.
     */
    void selectServer(WebServer selected) {
        // The choice is stored before the result is returned, so it persists even if the caller
        // ignores the result.
        OrganizationListStore.saveSelectedServer(selected);
        Intent finished = new Intent();
        finished.putExtra("epic.mychart.android.library.prelogin.PreferredProvidersActivity.Extra_addorgid", selected);
        setResult(RESULT_OK, finished);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
