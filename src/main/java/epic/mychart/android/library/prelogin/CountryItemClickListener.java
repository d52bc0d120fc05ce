/*
 * Grid item handler for the country dialog: the clicked position indexes the activity's countries
 * list, selectCountry gets that entry, and the dialog is then cancelled.
 */
package epic.mychart.android.library.prelogin;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * An item click listener for selecting a country from a list.
 */
class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final CountrySelectorClickListener parent;
    final Dialog dialog;

    CountryItemClickListener(CountrySelectorClickListener parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position lines up with countries because the grid's adapter is built from this same
        // list.
        this.parent.activity.selectCountry(this.parent.activity.countries.get(position));
        dialog.cancel();
    }
}
