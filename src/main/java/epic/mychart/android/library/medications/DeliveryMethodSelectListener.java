/*
 * Handles a tap in the delivery-method dialog by marking the tapped row as selected in the
 * activity's delivery adapter, passing that method to the activity, and then dismissing the
 * dialog.
 */
package epic.mychart.android.library.medications;

import android.view.View;
import android.widget.AdapterView;

class DeliveryMethodSelectListener implements AdapterView.OnItemClickListener {
    final MedRefillActivity activity;

    DeliveryMethodSelectListener(MedRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes straight into the adapter.
        DeliveryMethod method = (DeliveryMethod) activity.deliveryAdapter.getItem(position);
        activity.deliveryAdapter.setSelectedIndex(position);
        activity.applyDeliveryMethod(method);
        activity.deliveryDialog.dismiss();
    }
}
