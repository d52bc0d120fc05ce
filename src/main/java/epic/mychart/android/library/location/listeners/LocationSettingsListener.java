/*
 * Callbacks reporting a location settings check as satisfied, as a result, or as failed.
 */
package epic.mychart.android.library.location.listeners;

import com.google.android.gms.location.LocationSettingsResult;

public interface LocationSettingsListener {
    void onSettingsSatisfied();
    void onSettingsResult(LocationSettingsResult locationSettingsResult);
    void onSettingsFailed();
}
