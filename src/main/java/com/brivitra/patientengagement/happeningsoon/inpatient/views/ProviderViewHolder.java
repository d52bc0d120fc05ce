/*
 * Recycler row for a provider, showing the name and image and reporting taps through a
 * ProviderSelectionListener. bind collapses the row for a null provider. Otherwise it fills the
 * views, attaches a ProviderClickListener for that provider, and tints the chevron with the
 * organization theme's container color when one exists.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.ProviderSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientProvider;

/**
 * ViewHolder that holds details about a provider
 */
public class ProviderViewHolder extends RecyclerView.ViewHolder {

    private View rootView;

    private TextView name;
    private ProviderImageView image;
    private ImageView chevron;

    public ProviderViewHolder(View view) {
        super(view);
        rootView = view;
        bindViews();
    }

    private void bindViews() {
        name = rootView.findViewById(R.id.event_details_appointment_provider_name);
        image = rootView.findViewById(R.id.event_details_appointment_provider_image);
        chevron = rootView.findViewById(R.id.event_details_appointment_provider_chevron);
    }

    public void bind(InpatientProvider provider, PatientContext patientContext, ProviderSelectionListener listener) {
        if (provider == null) {
            // A null provider collapses the row with GONE rather than showing empty fields.
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            name.setText(provider.getName());
            image.loadDefault(provider, provider.getName(), patientContext);
            // A new listener is set on each bind, so a recycled row reports the provider it
            // currently shows.
            rootView.setOnClickListener(new ProviderClickListener(this, listener, provider));

            // patientContext must be non-null here; the chevron keeps its existing color when the
            // organization or its theme is missing.
            if (patientContext.getOrganization() != null && patientContext.getOrganization().getTheme() != null) {
                UiUtil.tintDrawable(chevron.getDrawable(), patientContext.getOrganization().getTheme().getContainerColor());
            }
        }

    }

}
