/*
 * Holds the shared views of a health summary row and fills them: title and subtitle, a type icon,
 * an external data note for items from outside organizations, and inline education. Most setters
 * either fill or hide their views, so a recycled holder drops what an earlier item showed. The
 * outside-organization text and icon both open an organization list dialog. The title container
 * becomes clickable only when inline education is bound and has content.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.InlineEducationView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.community.OrganizationListDialogFragment;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.List;

public class SummaryViewHolder extends RecyclerView.ViewHolder {

    private View titleContainer;
    private TextView titleView, subtitleView;
    private ImageView healthSummaryIcon;
    private ImageView externalDataIcon;
    private TextView externalDataText;
    public InlineEducationView inlineEducationView;

    public SummaryViewHolder(View v) {
        super(v);
        titleContainer = v.findViewById(R.id.wp_title_container);
        titleView = (TextView) v.findViewById(R.id.wp_title_view);
        subtitleView = (TextView) v.findViewById(R.id.wp_subtitle_view);
        healthSummaryIcon = (ImageView) v.findViewById(R.id.wp_health_summary_icon);
        externalDataIcon = (ImageView) v.findViewById(R.id.wp_external_data_icon);
        externalDataText = (TextView) v.findViewById(R.id.wp_external_data_text);
        inlineEducationView = (InlineEducationView) v.findViewById(R.id.wp_inline_ed);
    }

    /**
     * Sets the title and subtitle for the {@code SummaryViewHolder}'s view.
     *
     * @param title - the title to set
     * @param subtitle - the subtitle to set
     */
    public void setTitleAndSubtitle(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);

        // The subtitle is hidden when null or empty, leaving the title alone; this method never
        // hides the title.
        if (!TextHelper.isNullOrEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets icon resource in the {@code SummaryViewHolder}'s view.
     *
     * @param iconResId - the icon to be displayed
     */
    public void setHealthSummaryIcon(int iconResId) {
        // If the session disallows provider photos, or the layout has no icon view, the icon is
        // left untouched and keeps any earlier visibility. A resource id of 0 means no icon and
        // hides it.
        if (Session.isProviderPhotosAllowed() && healthSummaryIcon != null) {
            if (iconResId != 0) {
                healthSummaryIcon.setImageResource(iconResId);
                healthSummaryIcon.setVisibility(View.VISIBLE);
            } else {
                healthSummaryIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * hasActiveOrganization alone chooses between showing and hiding the outside-data views;
     * cellNote, organizationInfos and infoSource are read only when it is true.
     */
    public void setExternalDataSource(String cellNote,
                                      boolean hasActiveOrganization,
                                      List<OrganizationInfo> organizationInfos,
                                      String infoSource,
                                      Context context) {
        // cellNote fills the "from" format string, for example the allergies adapter's single
        // organization name or its multiple-organizations text.
        if (hasActiveOrganization) {
           externalDataText.setText(String.format(context.getString(R.string.wp_community_datasource_from), cellNote));
           externalDataText.setVisibility(View.VISIBLE);
           externalDataIcon.setImageResource(R.drawable.wp_external_data);
           externalDataIcon.setVisibility(View.VISIBLE);
           externalDataIcon.setContentDescription(context.getString(R.string.wp_community_outside_organization_label));

           // The icon and the text open the same organization list dialog built from
           // organizationInfos and infoSource. The context must be a FragmentActivity for the cast
           // to get its fragment manager.
           externalDataIcon.setOnClickListener(v -> {
               OrganizationListDialogFragment dialogFragment = OrganizationListDialogFragment.newInstance(organizationInfos, infoSource);
               FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
               dialogFragment.show(fragmentManager, "OrganizationInfoPopup");
           });

           externalDataText.setOnClickListener(v -> {
               OrganizationListDialogFragment dialogFragment = OrganizationListDialogFragment.newInstance(organizationInfos, infoSource);
               FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
               dialogFragment.show(fragmentManager, "OrganizationInfoPopup");
           });
        } else {
            // Clearing the content description and hiding both views undoes an earlier
            // outside-organization bind on a reused holder. The click listeners remain set, but
            // their views are hidden.
            externalDataIcon.setContentDescription("");
            externalDataText.setVisibility(View.GONE);
            externalDataIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the inline education for the {@code SummaryViewHolder}'s view.
     *
     * @param summaryItem - the education source to bind.
     *
     * @param context - the patient context to be used.
     */
    public void bindInlineEducation(IInlineEducationSource summaryItem,
                                    PatientContext context,
                                    IComponentHost componentHost,
                                    FragmentActivity activity) {
        // Runs before the enabled check, so a source with education disabled also ends with no
        // title click listener.
        if (titleContainer != null) {
            titleContainer.setOnClickListener(null);
        }
        if (summaryItem.isEducationEnabled()) {
            // The boolean result decides both the title click listener and the education view's
            // visibility.
            final boolean hasEducation = inlineEducationView.bindWithActivity(summaryItem,
                                                                              componentHost,
                                                                              context,
                                                                              null,
                                                                              activity);
            if (hasEducation) {
                // The title container only gets a click listener when education exists. On rows
                // without education, any listener from an earlier bind was cleared above.
                titleContainer.setOnClickListener(new TabClickListener(this));
                inlineEducationView.setVisibility(View.VISIBLE);
            } else {
                inlineEducationView.setVisibility(View.GONE);
            }
        } else {
            // Sources whose isEducationEnabled is false never reach bindWithActivity, e.g. an
            // allergy with a blank name and an active organization.
            inlineEducationView.setVisibility(View.GONE);
        }
    }
}
