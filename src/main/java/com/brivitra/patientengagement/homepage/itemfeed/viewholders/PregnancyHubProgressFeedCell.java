/*
 * Feed cell showing pregnancy progress: gestation age, drawn in the organization's primary brand
 * color when a theme exists, the formatted due date, and a size-comparison text and icon loaded
 * from an icon key. bind also records whether the patient self-enrolled in a care plan.
 * onMenuItemSelected reads that flag when a menu item's launch URI asks to unenroll: it shows a
 * confirmation dialog whose message depends on the flag, and only the dialog's confirm button
 * passes the selection on through proceedWithLaunch. Every other menu item goes straight to the
 * inherited handler.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.homepage.HomePageImageUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.PregnancyHubProgressFeedItem;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;

public class PregnancyHubProgressFeedCell extends FeedCell
{
    private ImageLoaderImageView sizeIcon;
    private TextView gestationAgeText;
    private TextView dueDateText;

    /**
     * Holds the value from the most recent bind. It is false until a bind happens, which selects
     * the no-care-plan message.
     */
    private boolean hasSelfEnrolledInCarePlan;

    public PregnancyHubProgressFeedCell(final Context context) { super(context); }
    public PregnancyHubProgressFeedCell(final Context context, final AttributeSet attrs) { super(context, attrs); }
    public PregnancyHubProgressFeedCell(final Context context, final AttributeSet attrs, final int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    public void bind(final AbstractFeedItem feedItem)
    {
        super.bind(feedItem);

        if (feedItem instanceof PregnancyHubProgressFeedItem)
        {
            final PregnancyHubProgressFeedItem pregnancyHubFeedItem = (PregnancyHubProgressFeedItem) feedItem;
            gestationAgeText.setText(pregnancyHubFeedItem.getGestationAgeDisplayText());

            final ContextProvider contextProvider = ContextProvider.getInstance();
            final OrganizationContext organizationContext = contextProvider.getOrganizationContext();

            // Without an organization or a theme, the gestation text color is left unchanged.
            if (organizationContext.getOrganization() != null && organizationContext.getOrganization().getTheme() != null)
            {
                gestationAgeText.setTextColor(organizationContext.getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_PRIMARY));
            }

            dueDateText.setText(pregnancyHubFeedItem.getDueDateFormattedDisplayText());

            displayText.setDisplayText(pregnancyHubFeedItem.getSizeComparisonDisplayText());
            // The image source is built from the item's icon key and passed to the image view with
            // every other load argument null.
            IImageDataSource imageSource = HomePageImageUtil.createImageDataSource(getContext(), pregnancyHubFeedItem.getSizeComparisonIconKey());
            sizeIcon.loadImage(imageSource, null, null, null, null);

            hasSelfEnrolledInCarePlan = pregnancyHubFeedItem.getHasSelfEnrolledInCarePlan();
        }
    }

    @Override
    public void bindViews()
    {
        super.bindViews();
        sizeIcon = findViewById(R.id.wp_pregnancy_hub_progress_size_icon);
        gestationAgeText = findViewById(R.id.wp_pregnancy_hub_progress_gestation_age);
        dueDateText = findViewById(R.id.wp_pregnancy_hub_progress_due_date_formatted);
    }

    /**
     * Calls the inherited handler directly, so a confirmed unenroll launches instead of coming
     * back to this class's onMenuItemSelected, which would show the dialog again.
     */
    private void proceedWithLaunch(final Context context, final IPEPerson patient, final MenuFeature menuFeature)
    {
        super.onMenuItemSelected(context, patient, menuFeature);
    }

    @Override
    public void onMenuItemSelected(final Context context, final IPEPerson patient, final MenuFeature menuFeature)
    {
        // The check is a substring match on the launch URI, so any URI that contains this text
        // triggers the confirmation.
        if (menuFeature.getLaunchUri().contains("UnenrollFromPregnancyHub"))
        {
            // The dialog is built on the view's own context, not on the context passed in.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // true picks the message for a self-enrolled care plan; false picks the message for no
            // care plan.
            int messageId = hasSelfEnrolledInCarePlan ? R.string.wp_home_feed_pregnancyhub_stopalert_msg : R.string.wp_home_feed_pregnancyhub_stopalert_msg_nocareplan;
            builder.setMessage(messageId);

            // The lambda captures the original context, patient and menu feature, so a later
            // confirm launches exactly the selection that opened the dialog. The cancel button has
            // no listener and only closes the dialog.
            builder.setPositiveButton(R.string.wp_home_feed_pregnancyhub_stopalert_confirm, (dialog, which) -> proceedWithLaunch(context, patient, menuFeature));
            builder.setNegativeButton(R.string.wp_home_feed_pregnancyhub_stopalert_cancel, null);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else
        {
            super.onMenuItemSelected(context, patient, menuFeature);
        }
    }
}
