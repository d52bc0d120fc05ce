/*
 * Binds one medication administration row of a RecyclerView. The views are looked up once in the
 * constructor, and each onMedicationSelected call rewrites them from the medication so a recycled
 * row keeps nothing from its last item. Provider rows become tappable only when that provider
 * exists, through click listeners built from this holder, the navigation callback and the
 * medication. bindInlineEducation must follow onMedicationSelected, because the latter hides the
 * info button and only the former can show it again.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.InlineEducationView;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.MedicationSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.ProviderSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.MedicationDetails;

/**
 * One medication administration: name, dose, status and the ordering and administering
 * providers.
 */
public class MedicationAdminViewHolder extends RecyclerView.ViewHolder implements MedicationSelectionListener {
    private final TextView medName;
    private final TextView description;
    private final ImageView statusIcon;
    private final TextView statusText;
    private final TextView statusProvider;
    private final View statusStack;
    private final View orderingProviderContainer;
    private final TextView orderingProviderName;
    private final View dividerLine;
    private final ImageView hiddenIcon;
    InlineEducationView infoButton;

    public MedicationAdminViewHolder(View view) {
        super(view);
        medName = view.findViewById(R.id.event_details_med_admin_med_name);
        description = view.findViewById(R.id.event_details_med_admin_dose_route_frequency);
        statusIcon = view.findViewById(R.id.event_details_med_admin_status_icon);
        statusText = view.findViewById(R.id.event_details_med_admin_status_text);
        statusProvider = view.findViewById(R.id.event_details_med_admin_status_provider);
        statusStack = view.findViewById(R.id.event_details_med_admin_status_text_stack);
        orderingProviderContainer = view.findViewById(R.id.event_details_med_admin_ordering_provider_container);
        orderingProviderName = view.findViewById(R.id.event_details_med_admin_ordering_provider_name);
        dividerLine = view.findViewById(R.id.event_details_med_admin_divider_line);
        hiddenIcon = view.findViewById(R.id.event_details_hidden_medications_icon);
        infoButton = view.findViewById(R.id.event_details_med_admin_info_button);
    }

    @Override
    public void onMedicationSelected(MedicationDetails.Medication medication, EncounterContext encounterContext,
                                     Boolean isInpatient, IPETheme theme, ProviderSelectionListener navigation,
                                     Boolean displayHiddenMedicationIcon) {
        medName.setText(medication.getName());
        description.setText(medication.getDescription());
        // The hidden icon follows the medication's own proxy flag, while the divider follows the
        // caller's displayHiddenMedicationIcon flag, so a row can show both together.
        hiddenIcon.setVisibility(medication.isHiddenFromProxies() ? View.VISIBLE : View.GONE);
        dividerLine.setVisibility(displayHiddenMedicationIcon ? View.GONE : View.VISIBLE);
        // Hidden on every bind; bindInlineEducation decides whether it comes back.
        infoButton.setVisibility(View.GONE);

        int iconRes = medication.getStatusIconRes();
        // A resource ID of 0 means no status icon, so the view is removed from layout instead of
        // showing an image from an earlier item.
        if (iconRes > 0) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(iconRes);
        } else {
            statusIcon.setVisibility(View.GONE);
        }
        statusText.setText(medication.getStatusMessage(itemView.getContext()));

        if (medication.getAdministeringProvider() != null) {
            statusProvider.setVisibility(View.VISIBLE);
            statusProvider.setText(medication.getAdministeringProvider().getName());
            // The listener is set on the whole status stack, not just the provider name. Clearing
            // it in the else branch stops a recycled row from reacting with the previous item's
            // provider.
            statusStack.setOnClickListener(new TaskProviderClickListener(this, navigation, medication));
        } else {
            statusProvider.setVisibility(View.GONE);
            statusStack.setOnClickListener(null);
        }

        if (medication.getOrderingProvider() != null) {
            orderingProviderContainer.setVisibility(View.VISIBLE);
            orderingProviderName.setText(medication.getOrderingProvider().getName());
            // Tapping anywhere in the ordering provider container triggers this listener.
            orderingProviderContainer.setOnClickListener(new TaskCompletionClickListener(this, navigation, medication));
        } else {
            orderingProviderContainer.setVisibility(View.GONE);
        }
    }

    public void bindInlineEducation(IInlineEducationSource source, IComponentHost host, EncounterContext context, Fragment fragment) {
        // The button's visibility follows the boolean that bindWithFragment returns for this
        // source.
        boolean available = infoButton.bindWithFragment(source, host, context, context, fragment);
        infoButton.setVisibility(available ? View.VISIBLE : View.GONE);
        if (available) {
            // Once education is available, the medication name also becomes a tap target, through
            // an InlineEducationClickListener built on this holder.
            medName.setOnClickListener(new InlineEducationClickListener(this));
        }
    }
}
