/*
 * Fills one test result row. Title, date and ordering provider are bold in the primary text colour
 * when unread, and normal in the secondary colour when read. Separate indicators mark unread
 * state, abnormal values and external origin. The row asks the detail component whether access is
 * allowed, and shows a preview body and provider photo only for unread, accessible, non-hidden,
 * non-external results. It also builds a spoken content description by wrapping a name-and-date
 * string in successive format strings. Tapping the external icon forwards the result to the
 * TestResultListener.
 */
package com.brivitra.patientengagement.testresults.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.ITestResultDetailComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.testresults.R;
import com.brivitra.patientengagement.testresults.interfaces.TestResultListener;
import com.brivitra.patientengagement.testresults.models.TestResult;

/**
 * viewholder representing one record on record list view.
 */

public class TestResultViewHolder extends RecyclerView.ViewHolder {
    private final View separator;
    private final UnreadIndicatorView unreadIndicator;

    private final TextView titleText;
    private final ImageView abnormalIndicator;
    private final ImageView externalIcon;
    private final TextView subtitleText;
    private final TextView dateText;
    private final ProviderImageView photoView;
    private final TextView previewText;
    private final View rootView;

    /**
     * Looks up each child view once, so every later bind of this recycled holder reuses them.
     */
    public TestResultViewHolder(View itemView) {
        super(itemView);

        this.rootView = itemView;
        // Get all the views referenced in the layout
        separator = itemView.findViewById(R.id.wp_testresultslistitem_separator);
        unreadIndicator = (UnreadIndicatorView) itemView.findViewById(R.id.wp_testresultslistitem_unread_indicator);
        titleText = (TextView) itemView.findViewById(R.id.wp_testresultslistitem_title);
        abnormalIndicator = (ImageView) itemView.findViewById(R.id.wp_testresultslistitem_abnormal_indicator);
        externalIcon = (ImageView) itemView.findViewById(R.id.wp_external_data_icon);
        subtitleText = (TextView) itemView.findViewById(R.id.wp_testresultslistitem_subtitle);
        dateText = (TextView) itemView.findViewById(R.id.wp_testresultslistitem_date);
        photoView = (ProviderImageView) itemView.findViewById(R.id.wp_testresultslistitem_photo);
        previewText = (TextView) itemView.findViewById(R.id.wp_testresultslistitem_previewbody);

    }


    /**
     * Both branches of each choice set the view state, so a recycled holder keeps no styling, text
     * or visibility from the item it showed before. The position only decides whether the
     * separator shows.
     */
    public void bind(TestResult testResult, PatientContext patientContext, int position, TestResultListener listener) {
        final Context context = rootView.getContext();
        // Computed once and reused for the icon, the preview rule and the accessibility text. A
        // result with no organization counts as not external.
        final boolean isExternal = testResult.getOrganization() != null
                && testResult.getOrganization().isExternal();


        // Theme colours: color1 is the primary text colour used for unread rows, and color2 is the
        // secondary colour used for read rows.
        int color1 = UiUtil.getColorFromAttribute(context, android.R.attr.textColorPrimary);
        int color2 = UiUtil.getColorFromAttribute(context, android.R.attr.textColorSecondary);


        //always show the separator, except the first one (at position 0)
        separator.setVisibility(position > 0 ? View.VISIBLE : View.GONE);

        titleText.setText(testResult.getName());

        if (testResult.isRead()) {
            titleText.setTypeface(null, Typeface.NORMAL);
        } else {
            titleText.setTypeface(null, Typeface.BOLD);
        }

        dateText.setText(DateUtil.formatDate(testResult.getResultDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));
        if (testResult.isRead()) {
            dateText.setTextColor(color2);
            dateText.setTypeface(null, Typeface.NORMAL);
        } else {
            dateText.setTextColor(color1);
            dateText.setTypeface(null, Typeface.BOLD);
        }

        if (!StringUtils.isBlank(testResult.getOrderedBy())) {
            subtitleText.setText(testResult.getOrderedBy());
        } else {
            // Falls back to a fixed resource string when the ordering provider is blank.
            subtitleText.setText(R.string.wp_test_results_no_ordering_provider);
        }

        if (testResult.isRead()) {
            subtitleText.setTextColor(color2);
            subtitleText.setTypeface(null, Typeface.NORMAL);
        } else {
            subtitleText.setTextColor(color1);
            subtitleText.setTypeface(null, Typeface.BOLD);
        }

        unreadIndicator.setUnread(!testResult.isRead());
        // A result with no result type falls back to the lab-result indicator style.
        if (testResult.getResultType() != null) {
            unreadIndicator.setStyle(testResult.getResultType().getUnreadIndicatorStyle());
        } else {
            unreadIndicator.setStyle(UnreadIndicatorView.UnreadIndicatorStyle.LAB_RESULT);
        }

        // INVISIBLE rather than GONE keeps the indicator's space in the layout whether or not the
        // result is abnormal.
        abnormalIndicator.setVisibility(testResult.isAbnormal() ? View.VISIBLE : View.INVISIBLE);
        if (isExternal) {
            externalIcon.setVisibility(View.VISIBLE);
            // A new listener is built on every bind, so a tap reports the result this row
            // currently shows.
            externalIcon.setOnClickListener(new ExternalDataClickListener(this, listener, testResult));
        } else {
            externalIcon.setVisibility(View.GONE);
        }


        //show preview text if the access to the record is allowed, and the record isn't marked as
        //private, and the item has not been read, and the record is not external.
        //start by checking if record detail access is allowed
        ITestResultDetailComponentAPI api = ComponentAPIProvider.getInstance()
                .getApi(ComponentAPIKey.TestResultDetail, ITestResultDetailComponentAPI.class);
        // False when the detail component is unavailable, which also suppresses the preview.
        boolean accessAllowed = api != null
                && api.getTestResultDetailAccess(patientContext, testResult.getOrganization()) == ComponentAccessResult.ACCESS_ALLOWED;

        //now check the rest of the values
        boolean hasPreview = !testResult.isRead() && !StringUtils.isBlank(testResult.getPreviewBody()) &&
                accessAllowed && !testResult.isHideDetails() && !isExternal;

        // Each optional format string below takes the description built so far as its first
        // argument. Example: an unread, abnormal result with an ordering provider is wrapped by
        // the abnormal, then unread, then ordering-provider strings, in that order.
        String accessibleDescription = context.getString(R.string.wp_test_results_accessibility_name_date,
                testResult.getName(),
                DateUtil.formatDate(testResult.getResultDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));


        if (testResult.isAbnormal()) {
            accessibleDescription = context.getString(R.string.wp_test_results_accessibility_abnormal, accessibleDescription);
        }

        if (!testResult.isRead()) {
            accessibleDescription = context.getString(R.string.wp_test_results_accessibility_unread, accessibleDescription);
        }


        if (!StringUtils.isBlank(testResult.getOrderedBy())) {
            accessibleDescription = context.getString(R.string.wp_test_results_accessibility_ordering_provider, accessibleDescription, testResult.getOrderedBy());
        }

        if (isExternal) {
            // isExternal is true only when the organization is non-null, so getOrganizationName is
            // reached only with an organization present.
            accessibleDescription = context.getString(R.string.wp_test_results_accessibility_cell_external, accessibleDescription, testResult.getOrganization().getOrganizationName());
        }

        if (hasPreview) {
            // The preview is spoken only when hasPreview shows it on screen, so spoken and visible
            // text agree.
            accessibleDescription = context.getString(R.string.wp_test_results_accessibility_preview_text, accessibleDescription, testResult.getPreviewBody());
        }

        rootView.setContentDescription(accessibleDescription);

        //set the text for the preview
        if (hasPreview) {
            previewText.setText(testResult.getPreviewBody());
            previewText.setVisibility(View.VISIBLE);
        } else {
            // The text is cleared as well as hidden, so a recycled row cannot keep an old preview.
            previewText.setText("");
            previewText.setVisibility(View.GONE);
        }

        //set the image for the preview
        boolean hasPhoto = hasPreview && !StringUtils.isBlank(testResult.getPreviewName());
        // hasPhoto requires hasPreview, so the photo never appears without the preview text.
        if (hasPhoto) {
            photoView.setVisibility(View.VISIBLE);
            photoView.loadDefault(testResult, testResult.getPreviewName(), patientContext);
        } else {
            photoView.setVisibility(View.GONE);
        }
    }
}
