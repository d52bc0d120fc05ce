/*
 * Fills one care team row from a provider item, styled by the item's concrete type. The
 * constructor looks up each child view once. bind hides both badge icons so a recycled row never
 * keeps an old badge, then writes the subtitle into the first role line and branches. Encounter
 * providers get a colored name, an inactive look and an optional featured pin. Outpatient
 * providers get black text, a specialty line and external or hidden badges. The name is written
 * last for both types.
 */
package com.brivitra.patientengagement.careteam.viewholders;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider;
import com.brivitra.patientengagement.careteam.models.IListableProvider;
import com.brivitra.patientengagement.careteam.models.OutpatientProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.CircularBitmapDrawable;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

public class ProviderViewHolder extends CareTeamViewHolder {

    private final ProviderImageView providerImage;
    private final ImageView statusIcon;
    private final ImageView hiddenIcon;
    private final TextView nameText;
    private final TextView roleLine1;
    private final TextView roleLine2;
    /**
     * May be null when the inflated layout has no learn-more button; bind checks for that before
     * using it.
     */
    private final TextView learnMoreButton;

    public ProviderViewHolder(View itemView) {
        super(itemView);

        providerImage = itemView.findViewById(R.id.wp_careteam_providerlist_item_image);
        statusIcon = itemView.findViewById(R.id.wp_careteam_providerlist_item_icon);
        nameText = itemView.findViewById(R.id.wp_careteam_providerlist_item_name);
        roleLine1 = itemView.findViewById(R.id.wp_careteam_providerlist_item_role_line1);
        roleLine2 = itemView.findViewById(R.id.wp_careteam_providerlist_item_role_line2);
        learnMoreButton = itemView.findViewById(R.id.wp_careteam_providerlist_learn_more_button);
        hiddenIcon = itemView.findViewById(R.id.wp_careteam_providerlist_item_hidden_provider_icon);
    }

    @Override
    public void bind(Object item, PatientContext patientContext) {
        //Unset all icons first.
        statusIcon.setVisibility(View.INVISIBLE);
        hiddenIcon.setVisibility(View.INVISIBLE);

        IListableProvider listableProvider = null;
        if (item instanceof IListableProvider) {
            listableProvider = (IListableProvider) item;
        }

        // Items that are not providers return here, so only the two icons are reset and the texts
        // and image keep whatever they last showed.
        if (listableProvider == null) return;

        // The subtitle is written first because the outpatient branch below reads roleLine1 back
        // to decide where the specialty goes; a blank subtitle clears the line rather than leaving
        // the recycled row's text.
        String relationship = listableProvider.getSubtitle(roleLine1.getContext());
        if (!StringUtils.isBlank(relationship)) {
            roleLine1.setText(relationship);
        } else {
            roleLine1.setText("");
        }

        if (listableProvider instanceof EncounterSpecificListableProvider) {
            EncounterSpecificListableProvider encounterListableProvider = (EncounterSpecificListableProvider) listableProvider;

            int color = encounterListableProvider.getColor(providerImage.getContext());
            nameText.setTextColor(color);
            // A provider that is not current and has no last-in-room value is shown as inactive:
            // grey role text here and a half-transparent photo below, both decided by the same
            // condition so they stay in step.
            if (!encounterListableProvider.isCurrent() && encounterListableProvider.getLastInRoom() == null) {
                roleLine1.setTextColor(roleLine1.getContext().getResources().getColor(R.color.wp_Grey));
            } else {
                roleLine1.setTextColor(roleLine1.getContext().getResources().getColor(R.color.wp_Black));
            }
            // The encounter layout uses a single role line; hiding it here undoes the VISIBLE set
            // by the outpatient branch on a reused row.
            roleLine2.setVisibility(View.GONE);

            providerImage.loadWithBackground(encounterListableProvider, encounterListableProvider.getName(), patientContext, color, 3);

            if (!encounterListableProvider.isCurrent() && encounterListableProvider.getLastInRoom() == null) {
                providerImage.setAlpha(.5f);
            } else {
                providerImage.setAlpha(1f);
            }

            // Only the featured case sets the status icon; otherwise it stays INVISIBLE from the
            // reset at the top of bind.
            if(encounterListableProvider.isFeatured()) {
                Bitmap pinIcon = BitmapFactory.decodeResource(statusIcon.getResources(), R.drawable.wp_careteam_featured_provider_pin);

                //We use a CircularBitmapDrawable to draw the featured provider pin in a small circle
                CircularBitmapDrawable bmd = new CircularBitmapDrawable(statusIcon.getContext(), pinIcon, ' ', color,
                        statusIcon.getResources().getColor(R.color.wp_White), 2.0f);

                statusIcon.setImageDrawable(bmd);
                statusIcon.setContentDescription(statusIcon.getResources().getString(R.string.wp_care_team_member_featured_accessibility));
                statusIcon.setVisibility(View.VISIBLE);
            }

            if (learnMoreButton != null) {
                learnMoreButton.setText(R.string.wp_care_team_item_about_me_label);
                learnMoreButton.setContentDescription(learnMoreButton.getResources().getString(R.string.wp_care_team_member_show_bio_accessibility));
            }
        } else if (listableProvider instanceof OutpatientProvider) {
            OutpatientProvider outpatientProvider = (OutpatientProvider) listableProvider;

            nameText.setTextColor(nameText.getContext().getResources().getColor(R.color.wp_Black));

            String specialty = outpatientProvider.getSpecialtyName();
            roleLine2.setVisibility(View.VISIBLE);
            // Example: subtitle "PCP" and specialty "Cardiology" give line one "PCP" and line two
            // "Cardiology"; a blank subtitle moves the specialty up, so line one reads
            // "Cardiology" and line two is cleared.
            if (!StringUtils.isBlank(roleLine1.getText())) {
                roleLine2.setText(specialty);
            } else {
                roleLine1.setText(specialty);
                roleLine2.setText("");
            }

            providerImage.loadDefault(outpatientProvider, outpatientProvider.getName(), patientContext);
            // Alpha is reset to full because an encounter provider previously bound to this holder
            // may have left it at half.
            providerImage.setAlpha(1f);

            // The external and hidden badges use separate views, so a provider can show both at
            // once.
            if (outpatientProvider.isExternalOrganization()) {
                statusIcon.setImageDrawable(statusIcon.getResources().getDrawable(R.drawable.wp_external_data_badge));

                statusIcon.setContentDescription(statusIcon.getResources().getString(R.string.wp_care_team_member_external_accessibility));
                statusIcon.setVisibility(View.VISIBLE);
            }

            if (outpatientProvider.isCareTeamHidden()) {
                hiddenIcon.setImageDrawable(hiddenIcon.getResources().getDrawable(R.drawable.wp_careteam_hidden_provider_icon));
                hiddenIcon.setVisibility(View.VISIBLE);
            }

            if (learnMoreButton != null) {
                learnMoreButton.setText(R.string.wp_care_team_item_see_more_label);
            }
        }

        nameText.setText(listableProvider.getName());
    }

}
