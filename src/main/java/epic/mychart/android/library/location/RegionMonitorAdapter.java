package epic.mychart.android.library.location;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.location.models.MonitoredAppointment;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.List;

/**
 * The adapter for the list of appointments that are being monitored by geolocation.
 */
public class RegionMonitorAdapter extends RecyclerView.Adapter<RegionMonitorAdapter.RegionViewHolder> {

    //The full list of monitored appointments
    private List<MonitoredAppointment> regionItems;

    /**
     * Creates a new monitored region adapter.
     *
     * @param items The list of items that should be displayed in the adapter.
     */
    public RegionMonitorAdapter(List<MonitoredAppointment> items) {
        super();
        regionItems = items;
    }

    @Override
    public void onBindViewHolder(final RegionViewHolder holder, final int position) {
        // Ignore positions outside the list.
        if (position >= regionItems.size())
            return;

        MonitoredAppointment regionItem = regionItems.get(position);
        if (regionItem == null) return;

        //Set up the template for the object (beacon or geofence) interior to this view.
        if (AppointmentArrivalUtils.hasLocationAddress(regionItem)) {
            holder.typeIcon.setImageResource(R.drawable.wp_icon_bluetooth);
            holder.firstLabel.setText("UUID");
            holder.secondLabel.setText("Major Value");
            holder.thirdLabel.setText("Minor Value");
            holder.firstValue.setText(formatOrNone(regionItem.getIBeaconUuid()));
            holder.secondValue.setText(formatOrNone(regionItem.getIBeaconMajor()));
            holder.thirdValue.setText(formatOrNone(regionItem.getIBeaconMinor()));
        } else if (AppointmentArrivalUtils.hasLocationCoordinates(regionItem) && regionItem.getGeofence() != null) {
            holder.typeIcon.setImageResource(R.drawable.wp_icon_location);
            holder.firstLabel.setText("Latitude");
            holder.secondLabel.setText("Longitude");
            holder.thirdLabel.setText("Radius");
            // String.valueOf on a number never gives an empty result, so these fields never show
            // "None".
            holder.firstValue.setText(formatOrNone(String.valueOf(regionItem.getGeofence().getLatitude())));
            holder.secondValue.setText(formatOrNone(String.valueOf(regionItem.getGeofence().getLongitude())));
            holder.thirdValue.setText(formatOrNone(String.valueOf(regionItem.getGeofence().getRadius())));
        } else {
            return;
        }
        //Set the universal string fields
        holder.windowStartText.setText(formatOrNone(regionItem.getArrivalWindowStartTime().toString()));
        // The end column shows the appointment start time, which is where the arrival window ends.
        holder.windowEndText.setText(formatOrNone(regionItem.getAppointmentStartTime().toString()));
        holder.csnText.setText(formatOrNone(regionItem.getCsn()));
        holder.orgIdText.setText(formatOrNone(regionItem.getOrgId()));
    }

    @Override
    public RegionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_apt_monitoring_debug_list_item, parent, false);

        return new RegionViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return regionItems.size();
    }

    /**
     * Formats the string to return "None" if the value is null or empty, or just returns the value otherwise
     * @param value The string to decide return value for.
     * @return String that is either "None" or the value, based on whether or not the value was null or empty
     */
    private String formatOrNone(String value) {
        // Null and empty strings both show as "None".
        return TextHelper.isNullOrEmpty(value) ? "None" : value;
    }

    /**
     * The ViewHolder for a {@link MonitoredAppointment} item in the {@link RegionMonitorAdapter}.
     */
    public static class RegionViewHolder extends RecyclerView.ViewHolder {

        ImageView typeIcon;
        TextView firstLabel;
        TextView firstValue;
        TextView secondLabel;
        TextView secondValue;
        TextView thirdLabel;
        TextView thirdValue;

        TextView windowStartText;
        TextView windowEndText;
        TextView csnText;
        TextView orgIdText;

        public RegionViewHolder(ViewGroup view) {
            super(view);

            typeIcon = view.findViewById(R.id.wp_regionmonitor_regiontypeicon);
            firstLabel = view.findViewById(R.id.wp_regionmonitor_firstidentifier_label);
            firstValue = view.findViewById(R.id.wp_regionmonitor_firstidentifier_value);
            secondLabel = view.findViewById(R.id.wp_regionmonitor_secondidentifier_label);
            secondValue = view.findViewById(R.id.wp_regionmonitor_secondidentifier_value);
            thirdLabel = view.findViewById(R.id.wp_regionmonitor_thirdidentifier_label);
            thirdValue = view.findViewById(R.id.wp_regionmonitor_thirdidentifier_value);

            windowStartText = view.findViewById(R.id.wp_regionmonitor_windowstarttime_value);
            windowEndText = view.findViewById(R.id.wp_regionmonitor_windowendime_value);
            csnText = view.findViewById(R.id.wp_regionmonitor_CSN_value);
            orgIdText = view.findViewById(R.id.wp_regionmonitor_orgid_value);
        }
    }
}
