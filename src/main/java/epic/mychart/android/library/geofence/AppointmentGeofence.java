/*
 * Adds a department name to GeoFence and carries it through the JSON form under the key
 * "fence.name", next to whatever the base class writes.
 */
package epic.mychart.android.library.geofence;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The geo-fence around an appointment's department, with the department's name.
 */
public class AppointmentGeofence extends GeoFence {
    protected final static String NAME = "fence.name";

    private String name;

    public AppointmentGeofence(final String name, final LatLng center, final float radius) {
        super(center, radius);
        this.name = name;
    }

    public AppointmentGeofence(final JSONObject obj) {
        super(obj);
        if (obj != null) {
            // With null as the fallback, a missing key leaves the name null, as a null JSON object
            // does.
            name = obj.optString(NAME, null);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jObj = super.toJson();
        if (jObj != null) {
            try {
                jObj.put(NAME, name);
            } catch (JSONException e) {
                // A failing put turns the whole result into null; the object is not returned
                // without the name. A null from the base class is passed straight through.
                return null;
            }
        }
        return jObj;
    }

    public String getName() {
        return name;
    }
}
