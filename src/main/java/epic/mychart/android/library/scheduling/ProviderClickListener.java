package epic.mychart.android.library.scheduling;

import android.view.View;
import android.widget.AdapterView;

import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.sharedmodel.Provider;

/**
 * Event listener for the provider item click event
 */
class ProviderClickListener implements AdapterView.OnItemClickListener {
    final ScheduleStartActivity activity;

    ProviderClickListener(ScheduleStartActivity activity) {
        this.activity = activity;
    }

    /**
     * Click listener for provider item
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count one header row plus the providers for each category, in key-set order.
        this.activity.state.selectedProvider = (Provider) this.activity.providerAdapter.getItem(position);
        //remember the selected provider's ID
        this.activity.serId = this.activity.state.selectedProvider.getId();
        int itemCount = 0;
        //find the category whose rows (header plus providers) contain the clicked position
        for (Category category : this.activity.categoryProviders.keySet()) {
            // For example, categories of 2 and 3 providers cover positions 0-2 and 3-6, so
            // position 4 takes the second category's value.
            itemCount += this.activity.categoryProviders.get(category).size() + 1;
            if (itemCount > position) {
                this.activity.centerId = category.getValue();
                break;
            }
        }
        this.activity.setupFooter();
        // Assumes the location dialog exists; ReasonClickListener sets it to null on a reason
        // change.
        this.activity.locationDialog.dismiss();
    }
}
