package epic.mychart.android.library.prelogin;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import epic.mychart.android.library.R;

/**
 * A click listener that shows the country selection dialog once the country list has loaded.
 */
class CountrySelectorClickListener implements View.OnClickListener {
    final WebServerListActivity activity;

    CountrySelectorClickListener(WebServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.countries.size() == 0) {
            Toast.makeText(activity, R.string.wp_webservers_still_loading, Toast.LENGTH_SHORT).show();
            return;
        }

        // Select a country
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        GridView view = new GridView(activity);
        view.setNumColumns(2);

        // Configure the title, grid and buttons
        builder.setTitle(R.string.wp_webserver_selectcountry);
        view.setAdapter(new WebServerCountryAdapter(activity, activity.countries));
        builder.setView(view);
        builder.setPositiveButton(R.string.wp_webserver_uselocation, new LocationPermissionDialogListener(this));
        builder.setNegativeButton(R.string.wp_webserver_cancel, new DialogCancelListener(this));

        // Show it (after we setup the onclick listener)
        Dialog dialog = builder.create();
        view.setOnItemClickListener(new CountryItemClickListener(this, dialog));
        dialog.show();
    }
}
