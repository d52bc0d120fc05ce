package epic.mychart.android.library.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import epic.mychart.android.library.location.listeners.LocationSettingsListener;
import epic.mychart.android.library.utilities.PermissionUtils;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    GoogleApiClient apiClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest highPriorityRequest;
    private LocationRequest balancedRequest;

    Location lastLocation;
    Context context;
    LocationSettingsListener listener;

    /**
     * The first caller's context is kept for good; later calls ignore their own context.
     */
    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }

        return instance;
    }

    private static LocationHelper instance;

    public LocationHelper(Context context) {
        this.context = context;
        // This is always true in a new constructor, so a client is built every time.
        if (apiClient == null) {
            buildClient(context);
        }
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder}
     * to build a {@link com.google.android.gms.location.LocationSettingsRequest}
     * that is used for checking if a device has the needed location settings.
     */
    private LocationSettingsRequest buildSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(highPriorityRequest);
        builder.addLocationRequest(balancedRequest);
        return builder.build();
    }

    /**
     * Check if the device's location settings are adequate for the app's needs using the
     * {@link LocationSettingsRequest} method, with a results callback.
     */
    private void checkLocationSettings() {

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi
                        .checkLocationSettings(apiClient,
                                buildSettingsRequest()
                        );
        result.setResultCallback(new LocationSettingsCallback(this));
    }

    /**
     * Connects the client if needed and refreshes the last known location.
     */
    public void requestLocationUpdates() {
        if (PermissionUtils.isPermissionGranted(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {

            // After a fresh connect the client may not be connected yet, so the location is only
            // read on a connected client. The onConnected callback only checks the settings.
            if (!apiClient.isConnected()) {
                apiClient.connect();
            } else {
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        checkLocationSettings();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private void createRequests() {
        // 10-second interval with a 5-second fastest rate for high accuracy, and 3600 seconds with
        // 60 seconds for balanced power. Both are added to the settings check.
        highPriorityRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)
                .setFastestInterval(5 * 1000);

        balancedRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(3600 * 1000)
                .setFastestInterval(60 * 1000);
    }


    /**
     * Builds a GoogleApiClient and creates the requests used for checking the device's location settings.
     */
    private synchronized void buildClient(Context context) {
        // The application context is used so that the client does not hold on to an activity.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context.getApplicationContext());
        //this helper will be notified when the Google API Client is connected
        builder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
        //this helper will be notified when connecting to GoogleApiClient fails
        builder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
        //specifying use of the LocationServices API
        builder.addApi(LocationServices.API);
        apiClient = builder.build();

        createRequests();
    }

    /**
     * Sets the onLocationSettingResult listener.
     *
     * @param listener LocationSettingsListener that will be notified when the
     *                 verification has occurred.
     */
    public void setListener(LocationSettingsListener listener) {
        this.listener = listener;
        // The settings check runs after the connect completes, through onConnected, or right away
        // if the client is already connected.
        if (!apiClient.isConnected()) {
            apiClient.connect();
        } else {
            checkLocationSettings();
        }
    }

    /**
     * Retrieves the last location that the LocationHelper registered.
     * @return Location of the last polled device position.
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures are reported as failed settings.
        if (listener != null) {
            listener.onSettingsFailed();
        }
    }
}
