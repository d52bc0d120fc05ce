/*
 * Builds the header card for one test result. The fixed layout is inflated once at construction,
 * and bindDetail then fills it from a TestResultDetail. bindDetail first sets up the optional
 * pre-text banner, then the name, ordered-by, specimen and resulted-on lines, then the
 * external-organization block through bindOrganization, and last the inline education entry point,
 * which depends on the patient context and its Interconnect URL. The text of the visible info
 * lines is gathered into one content description, and the education accessibility text is appended
 * to the name's description. Several fields are package-private so the pre-text and education
 * click listeners in this package can reach them.
 */
package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.InlineEducationView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.TestResultFormatter;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.CommunityUtils;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

import java.lang.ref.WeakReference;

/**
 * View that hosts the name of the test, the ordered by info, the collection info and the
 * date of when the test was resulted. Optionally it also holds received from info.
 */
public class TestResultDetailItemTestHeader extends LinearLayout {
    /**
     * Held weakly so this header does not keep the section listener alive. It stays null when the
     * XML constructor is used or a null listener is passed, and PreTextClickListener checks for
     * both cases.
     */
    WeakReference<TestResultSectionListener> listenerRef;

    private TextView name;
    private TextView orderedBy;
    private TextView collectionInfo;
    private TextView resultedOn;
    private View externalContainer;
    private TextView receivedFrom;
    private ImageView externalDataIcon;
    private View dxrContainer;
    /**
     * Package-private, together with preTextContainer and showMoreButton, because
     * PreTextLayoutListener reads them and rewires their click handlers after layout.
     */
    TextView preText;

    LinearLayout preTextContainer;
    Button showMoreButton;

    private TextView dxrReceivedFrom;
    private ImageView dxrDataIcon;
    private TextView dxrWarning;
    private LinearLayout infoContainer;
    /**
     * Package-private so InlineEducationClickListener can call openEducation on it.
     */
    InlineEducationView inlineEducation;
    private ConstraintLayout nameContainer;
    private View spacer;

    //region Construction

    /**
     * Constructor.
     *
     * @param context The context that holds the views
     */
    public TestResultDetailItemTestHeader(Context context, TestResultSectionListener listener) {
        super(context);
        // A null listener leaves listenerRef null instead of wrapping null.
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
        initViews(context);
    }

    /**
     * Constructor.
     *
     * @param context The context from which to draw resources
     * @param attrs   The XML attributes
     */
    public TestResultDetailItemTestHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This path sets no listener, so pre-text taps do nothing for headers inflated from XML.
        initViews(context);
    }

    /**
     * Returns the layout id for this view.
     */
    private int getItemLayoutId() {
        return R.layout.wp_tes_test_detail_item_header;
    }

    /**
     * Load views
     */
    private void initViews(Context context) {
        //Inflate view
        View rootView = inflate(context, getItemLayoutId(), this);

        // Find UI items
        preTextContainer = rootView.findViewById(R.id.wp_testdetail_pretext_container);
        preText = rootView.findViewById(R.id.wp_testdetail_pretext);
        showMoreButton = rootView.findViewById(R.id.wp_testdetail_pretext_showmorebutton);
        name = rootView.findViewById(R.id.wp_testdetail_name);
        // The name color comes from the session at inflation and is not reapplied on each bind.
        name.setTextColor(Session.getServerColor8());
        orderedBy = rootView.findViewById(R.id.wp_testdetail_ordered_by);
        collectionInfo = rootView.findViewById(R.id.wp_testdetail_collection_info);
        resultedOn = rootView.findViewById(R.id.wp_testdetail_resulted_on);
        externalContainer = rootView.findViewById(R.id.wp_external_container);
        receivedFrom = rootView.findViewById(R.id.wp_testdetail_received_from);
        externalDataIcon = rootView.findViewById(R.id.wp_external_data_icon);
        dxrContainer = rootView.findViewById(R.id.wp_external_dxr_container);
        dxrReceivedFrom = rootView.findViewById(R.id.wp_testdetail_dxr_received_from);
        dxrDataIcon = rootView.findViewById(R.id.wp_external_dxr_data_icon);
        dxrWarning = rootView.findViewById(R.id.wp_testdetail_dxr_warning);
        inlineEducation = rootView.findViewById(R.id.wp_testdetail_inlineeducation);
        nameContainer = rootView.findViewById(R.id.wp_testdetail_name_container);
        spacer = rootView.findViewById(R.id.spacer);
        infoContainer = rootView.findViewById(R.id.wp_testdetail_info);
    }

    /**
     * Shows the configured custom pre-text banner above the test. The show-more decision is
     * deferred to PreTextLayoutListener.
     */
    private void bindPreText(TestResultDetail detail) {
        String pretext = CustomStrings.getString(getContext(), CustomStrings.StringType.TestResultsPreText);

        // Either condition hides the whole container and returns before any layout listener is
        // added, so no show-more handling exists for that bind. The detail's organization must be
        // non-null here and in bindOrganization.
        if (StringUtils.isNullOrEmpty(pretext) || detail.getOrganization().isExternal()) {
            preTextContainer.setVisibility(GONE);
            return;
        }

        preText.setText(pretext);
        showMoreButton.setText(R.string.wp_generic_show_more);
        // Each level of the organization context may be null. The button keeps its default text
        // color unless a theme is found.
        OrganizationContext organizationContext = ContextProvider.getInstance().getOrganizationContext();
        if (organizationContext != null) {
            if (organizationContext.getOrganization() != null) {
                IPETheme theme = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme();
                if (theme != null) {
                    showMoreButton.setTextColor(theme.getPrimaryColor());
                }
            }
        }
        String text = pretext;
        // A global layout listener fires on every layout pass of the view tree, so the show-more
        // state follows later size changes as well.
        preText.getViewTreeObserver().addOnGlobalLayoutListener(new PreTextLayoutListener(this, text));
    }

    //endregion

    //region Data binding

    /**
     * Populates data to be shown from the given {@link TestResultDetail}
     *
     * @param detail The test result detail model
     */
    public void bindDetail(TestResultDetail detail, IComponentHost componentHost, FragmentActivity host, String org8Id, PatientContext patientContext) {
        bindPreText(detail);

        String nameString = detail.getName();
        // Collects the text of each info line that is shown, in the order ordered-by, specimens,
        // resulted-on, joined with no separator. For example, lines "A" and "B" give "AB". It
        // stays empty when all three lines are hidden.
        String accessibilityString = "";
        name.setText(nameString);

        // Attach ordered by info if available
        if (!StringUtils.isNullOrEmpty(detail.getOrderedBy())) {
            // The ordered-by name is the format argument of the resource string, and the
            // accessibility text reads the formatted result back from the view.
            orderedBy.setText(getContext().getString(R.string.wp_testdetail_orderedby, detail.getOrderedBy()));
            accessibilityString += orderedBy.getText().toString();
        } else {
            orderedBy.setVisibility(View.GONE);
        }

        // Attach specimen info if available
        String specimensText = TestResultFormatter.getSpecimensText(getContext(), detail);

        if (!StringUtils.isNullOrEmpty(specimensText)) {
            collectionInfo.setText(specimensText);
            accessibilityString += collectionInfo.getText().toString();
        } else {
            collectionInfo.setVisibility(View.GONE);
        }

        // Get the resulted string if available
        if (detail.getResultDate() != null) {
            // The result date is formatted through MyChartDateUtil before being inserted into the
            // resource string.
            resultedOn.setText(getContext().getString(R.string.wp_testdetail_resultedon,
                    MyChartDateUtil.formatDate(getContext(), detail.getResultDate())));
            accessibilityString += resultedOn.getText().toString();
        } else {
            resultedOn.setVisibility(View.GONE);
        }

        // Attach received from info if applicable
        bindOrganization(detail);

        // When the passed context is an EncounterContext, it is also handed to bindWithActivity;
        // otherwise null is passed.
        EncounterContext encounterContext = null;
        if (patientContext instanceof EncounterContext) {
            encounterContext = (EncounterContext) patientContext;
        }

        // Starts empty, so a missing context or organization counts as having no Interconnect URL,
        // which still allows inline education. Both branches read from the same object, since
        // encounterContext is patientContext cast; the split only changes which null checks run.
        String interconnectUrl = "";
        if (encounterContext != null) {
            if (encounterContext.getOrganization() != null) {
                interconnectUrl = encounterContext.getOrganization().getUrl(UrlType.Interconnect);
            }
        } else {
            if (patientContext != null && patientContext.getOrganization() != null) {
                interconnectUrl = patientContext.getOrganization().getUrl(UrlType.Interconnect);
            }
        }

        // Needs both a patient context and education enabled on the detail; otherwise education
        // and its spacer are hidden.
        if (patientContext != null && detail.isEducationEnabled()) {
            // Inline education is only shown without an Interconnect URL or when it matches the given organization
            if (TextHelper.isNullOrEmpty(interconnectUrl) || TextHelper.equalsIgnoreCase(interconnectUrl, org8Id)) {
                // A true return means education content was bound. Only then is the name area made
                // tappable and the education text added to the name's description.
                if (inlineEducation.bindWithActivity(detail, componentHost, patientContext, encounterContext, host)) {
                    // A new listener is set on each successful bind, replacing any earlier one.
                    nameContainer.setOnClickListener(new InlineEducationClickListener(this));
                    // Appended directly after the test name without a separator.
                    nameString += inlineEducation.getAccessibilityText();
                    inlineEducation.setVisibility(View.VISIBLE);
                    spacer.setVisibility(View.VISIBLE);
                } else {
                    inlineEducation.setVisibility(View.GONE);
                    spacer.setVisibility(View.GONE);
                }
            }
        } else {
            inlineEducation.setVisibility(View.GONE);
            spacer.setVisibility(View.GONE);
        }

        // Both descriptions are set last so they include every piece gathered above.
        infoContainer.setContentDescription(accessibilityString);
        nameContainer.setContentDescription(nameString);
    }

    /**
     * Shows at most one of two external-organization blocks. Nothing is shown for internal results
     * or an unnamed external organization, the DXR block appears for Dxr-linked organizations, and
     * the received-from block appears for every other link type.
     */
    private void bindOrganization(TestResultDetail detail) {
        if (!detail.getOrganization().isExternal() || StringUtils.isNullOrEmpty(detail.getOrganization().getOrganizationName())) {
            externalContainer.setVisibility(View.GONE);
            dxrContainer.setVisibility(View.GONE);
        } else {
            if (detail.getOrganization().getOrganizationLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr) {
                externalContainer.setVisibility(View.GONE);
                dxrContainer.setVisibility(View.VISIBLE);
                // The background takes a session server color, and the organization portrait loads
                // into the DXR icon.
                dxrContainer.setBackgroundColor(Session.getServerColor7());
                dxrReceivedFrom.setText(detail.getOrganization().getOrganizationName());
                CommunityUtils.loadOrgPortrait(getContext(), detail.getOrganization(), dxrDataIcon);
                // The warning resource takes the organization name as its format argument.
                dxrWarning.setText(getContext().getString(R.string.wp_community_organization_dxr_warning, detail.getOrganization().getOrganizationName()));
            } else {
                dxrContainer.setVisibility(View.GONE);
                externalContainer.setVisibility(View.VISIBLE);
                receivedFrom.setText(detail.getOrganization().getOrganizationName());
                CommunityUtils.loadOrgPortrait(getContext(), detail.getOrganization(), externalDataIcon);

                // Set external container as the focusable element and hide its children from accessibility
                externalContainer.setFocusable(true);
                externalContainer.setFocusableInTouchMode(true);
                externalContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                // The container carries the organization name because its text and icon are
                // removed from accessibility below, so a screen reader announces the block once
                // instead of reading each child.
                externalContainer.setContentDescription(detail.getOrganization().getOrganizationName());
                receivedFrom.setFocusable(false);
                receivedFrom.setFocusableInTouchMode(false);
                receivedFrom.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                externalDataIcon.setFocusable(false);
                externalDataIcon.setFocusableInTouchMode(false);
                externalDataIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        }
    }
    //endregion
}
