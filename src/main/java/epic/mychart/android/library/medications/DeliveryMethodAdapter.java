/*
 * Renders delivery methods as checkable rows, each showing the method's display name and, for any
 * type other than Pickup, the one address shared by every row. The base adapter calls createHolder
 * to cache a row's container, name and address views, and bindHolder to fill them for a position.
 * The checked row is the one whose position equals selectedIndex, and setSelectedIndex only
 * changes that field, so a new choice appears when rows are next bound.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.adapters.BaseItemAdapter;

import java.util.List;

public class DeliveryMethodAdapter extends BaseItemAdapter<DeliveryMethod> {
    private String address;
    private int selectedIndex;

    public DeliveryMethodAdapter(Context context, List<DeliveryMethod> methods, String address, int selectedIndex) {
        super(context, R.layout.wp_med_delivery_method_item, methods);
        this.address = address;
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void bindHolder(int position, DeliveryMethod model, Object holder, Context context) {
        ViewHolder myHolder = (ViewHolder)holder;
        // A blank display name hides the whole row, so a type with no name text never shows.
        String modelText = MedicationText.getDeliveryMethodName(getContext(), model.getType());
        if (!StringUtils.isBlank(modelText)) {
            myHolder.container.setVisibility(View.VISIBLE);
            myHolder.nameView.setText(modelText);
            // Pickup rows never show the address, and a blank address is hidden for every type.
            if(model.getType() != DeliveryMethod.DeliveryType.Pickup && !StringUtils.isBlank(address)) {
                myHolder.addressView.setVisibility(View.VISIBLE);
                myHolder.addressView.setText(address);
            }
            else {
                myHolder.addressView.setVisibility(View.GONE);
            }
        } else {
            myHolder.container.setVisibility(View.GONE);
        }
        // The cast requires the layout's name view to be a CheckedTextView. The check state is set
        // even for hidden rows; with selectedIndex 2, only position 2 is checked.
        CheckedTextView textView = (CheckedTextView) myHolder.nameView;
        textView.setChecked(selectedIndex == position);
    }

    @Override
    protected Object createHolder(View parentView) {
        ViewHolder holder = new ViewHolder();
        holder.container = parentView.findViewById(R.id.wp_deliverymethod_container);
        holder.nameView = (TextView)parentView.findViewById(R.id.wp_deliverymethod_name);
        holder.addressView = (TextView)parentView.findViewById(R.id.wp_deliverymethod_address);
        return holder;
    }

    /**
     * Rows already on screen keep their old check state until they are bound again.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private static class ViewHolder {
        View container;
        TextView nameView;
        TextView addressView;
    }
}
