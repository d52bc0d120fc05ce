/*
 * Adapts a list of country strings to rows that show each country's name and flag, both looked up
 * through LocaleUtil.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.ArrayList;

public class WebServerCountryAdapter extends ArrayAdapter<String> {
    private final Context context;
    /**
     * This is the same list given to ArrayAdapter, so getView reads from exactly what the adapter
     * counts.
     */
    private final ArrayList<String> countries;

    public WebServerCountryAdapter(Context context, ArrayList<String> countries) {
        super(context, R.layout.wp_web_server_countries, countries);
        this.context = context;
        this.countries = countries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates its own row from wp_web_server_countries; passing false keeps the row
        // unattached so the list can add it itself.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View countryView = inflater.inflate(R.layout.wp_web_server_countries,
                parent, false);
        TextView countryLabel = (TextView) countryView
                .findViewById(R.id.wp_countryLabel);
        ImageView countryImage = (ImageView) countryView
                .findViewById(R.id.wp_countryFlag);
        // position indexes countries directly, so it must lie within the list's size.
        String currCountry=countries.get(position);
        countryLabel.setText(LocaleUtil.getCountryName(currCountry));
        // Show the flag image
        countryImage.setImageResource(LocaleUtil.getFlagResource(currCountry));
        return countryView;
    }
}
