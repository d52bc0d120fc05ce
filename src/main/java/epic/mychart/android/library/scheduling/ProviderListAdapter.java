package epic.mychart.android.library.scheduling;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.adapters.BaseItemAdapter;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.images.ProviderPhotoSupport;
import epic.mychart.android.library.sharedmodel.Provider;

import java.util.List;

/**
 * The adapter used by provider lists to specify the views for each row.
 */
public class ProviderListAdapter extends BaseItemAdapter<Provider> {
    /**
     * The constructor for the ProviderListAdapter.
     *
     * @param context Current context.
     * @param list    A list of provider items.
     */
    public ProviderListAdapter(Context context, List<Provider> list) {
        super(context, R.layout.wp_single_choice_list_provider_item, list);
    }

    /**
     * The function called to create the object to hold the different views for the derived class.
     *
     * @param convertView The view for the item for which holder is being attached.
     * @return The newly created holder object for an item using the given convertView.
     */
    @Override
    protected Object createHolder(View convertView) {
        // Reuses a holder stored in the view's tag when one exists; setting the tag is left to the
        // caller.
        ProviderViewHolder holder = (ProviderViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ProviderViewHolder();
            holder.image = convertView.findViewById(R.id.wp_provider_image);
            holder.checkedText = convertView.findViewById(R.id.wp_checked_textview);
        }
        return holder;
    }

    /**
     * The function called to bind the provider view to the UI components of the view holder object.
     *
     * @param position   The position in the provider array for the provider model being created.
     * @param obj        The provider object the view is being filled for.
     * @param holderObj  The holder object being designated for the given provider view.
     * @param appContext The context used to load strings.
     */
    @Override
    protected void bindHolder(int position, Provider obj, Object holderObj, Context appContext) {
        ProviderViewHolder holder = (ProviderViewHolder) holderObj;
        String providerName = obj.getName();
        // The PCP indicator text is added through a string template for primary care providers.
        if (obj.isPcp()) {
            String abbreviation = CustomStrings.getString(this.getContext(), CustomStrings.StringType.PCPIndicator);
            providerName = appContext.getString(R.string.wp_compose_templatepcp, providerName, abbreviation);
        }

        holder.checkedText.setText(providerName);
        // The image is hidden when provider photos are off, so reused rows do not show an old
        // photo.
        if (ProviderPhotoSupport.isProviderPhotosEnabled()) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.loadImage(obj, obj.getName());
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    /**
     * The private holder for the different views of a given provider model.
     */
    private class ProviderViewHolder {
        public ProviderImageView image;
        public CheckedTextView checkedText;
    }
}
