package epic.mychart.android.library.geofence;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small class that defines a geo-fence.
 */
public class GeoFence{
    /**
     * Delay and radius are in the units the Geofence builder expects: milliseconds and meters.
     */
    protected int delay; //Time delay in milliseconds
    protected LatLng center;
    protected float radius;
    protected final static String ADDRESS_LATITUDE = "fence.lat";
    protected final static String ADDRESS_LONGITUDE = "fence.long";
    protected final static String FENCE_RADIUS = "fence.radius";
    protected final static String DELAY = "fence.delay";

    //Class constructor
    public GeoFence(LatLng cntr, float rad){
        this(cntr, rad, 60000); //Sets default delay to 1min (60sec * 1000ms/1sec = 60000ms)
    }

    //Class constructor
    public GeoFence(final LatLng cntr, final float rad, final int del){
        //Set the appropriate fields.
        center = cntr;
        // Fences smaller than 100 meters are raised to 100, so 40 becomes 100 while 250 stays 250.
        radius = rad >= 100 ? rad : 100; //Set the radius but no smaller than 100 meters.
        delay = del;
    }

    //Class constructor
    public GeoFence(final JSONObject obj){
        //If the JSONObject doesn't exist, exit this method.
        if(obj == null){
            // A null object leaves center null, and radius and delay at zero; getLatitude and
            // toJson then throw on the null center.
            return;
        }

        //Try to pull the data out of the JSONObject.
        try{
            double latitude = obj.getDouble(ADDRESS_LATITUDE);
            double longitude = obj.getDouble(ADDRESS_LONGITUDE);
            center = new LatLng(latitude, longitude);
            // The stored double is narrowed to float to match the radius field.
            radius = ((Double)obj.getDouble(FENCE_RADIUS)).floatValue();
            delay = obj.getInt(DELAY);
        }catch (JSONException e){
            //Default values
            center = new LatLng(0, 0);
            radius = 100; //Default fence radius, in meters.
            // A missing or malformed key resets every field to these defaults, including ones that
            // had already parsed.
            delay = 60000; //Sets default delay to 1min (60sec * 1000ms/1sec = 60000ms)
        }
    }

    /**
     * Uses the same keys the JSON constructor reads, so the output can be fed back into it.
     */
    public JSONObject toJson(){
        //Build a JSONObject to hold all the information about the GeoFence.
        JSONObject jObj = new JSONObject();

        //Add parameters to the JSON.
        try {
            jObj.put(ADDRESS_LATITUDE, center.latitude);
            jObj.put(ADDRESS_LONGITUDE, center.longitude);
            jObj.put(FENCE_RADIUS, radius);
            jObj.put(DELAY, delay);

            //Return the JSON.
            return jObj;
        } catch (JSONException e) {
            //If an exception occurred, the JSONObject will not be made, so return null.
            return null;
        }
    }

    public LatLng getCenter(){
        return center;
    }

    public double getLatitude(){
        return center.latitude;
    }

    public double getLongitude(){
        return center.longitude;
    }

    public double getRadius(){
        return radius;
    }

    //Gets a geofence builder configured for this fence.
    public Geofence.Builder buildGeofencingRequest() { // ONLY WORKS FOR GOOGLE
        //Sets the general parameters of the geofence.
        Geofence.Builder builder = new Geofence.Builder();
        builder.setTransitionTypes(5);
        builder.setCircularRegion(center.latitude, center.longitude, radius);
        // Takes the delay in milliseconds, 60000 unless the constructor was given another value.
        builder.setLoiteringDelay(delay);
        builder.setNotificationResponsiveness(30000);
        // 7 days times 24 hours times 3600 seconds times 1000 ms gives 604800000 ms.
        builder.setExpirationDuration(604800000L); //Expires after 7 days.

        //Return the builder
        return builder;
    }
}
