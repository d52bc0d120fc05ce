/*
 * Shows the missing-contact-info message for two-factor authentication. newInstance stores the
 * user context and workflow in the arguments bundle, and the private getters read them back,
 * falling back to Unknown or null. onCreateView inflates the layout, fills in the text with
 * bindText, applies the organization theme and hides the in-page title in post-login workflows.
 * onStart then posts a delayed accessibility focus onto that title. When the activity implements
 * IComponentHost, it also receives the toolbar title.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.mode.Workflow;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;

/**
 * Class which handles the display and interaction for the two-factor authentication missing contact info fragment.
 */

public class MissingContactInfoFragment extends Fragment {

    /**
     * Captured in onAttach. It stays null when the context is not an IComponentHost, so each use
     * checks for null first.
     */
    private IComponentHost m_host;
    private TextView m_titleTextView;
    private TextView m_instructionsTextView;

    /**
     * A missing bundle, a missing key or a null value all give Workflow.Unknown, so callers never
     * receive null.
     */
    private Workflow getTwoFactorWorkflow() {
        Workflow defaultWorkflow = Workflow.Unknown;
        if (getArguments() == null || !getArguments().containsKey("twoFactorWorkflow")) {
            return defaultWorkflow;
        }
        Workflow result = (Workflow)getArguments().getSerializable("twoFactorWorkflow");
        return result != null ? result : defaultWorkflow;
    }

    /**
     * Returns null when the bundle or the key is missing; applyTheme treats that as no theme.
     */
    private UserContext getUserContext() {
        if (getArguments() == null || !getArguments().containsKey("userContext")) {
            return null;
        }
        return getArguments().getParcelable("userContext");
    }

    /**
     * Writes straight to the text views, so it must run after onCreateView has looked them up.
     */
    private void bindText() {
        m_titleTextView.setText(R.string.wp_two_factor_missing_contact_info_title);
        if(m_host != null) {
            m_host.setTitleText(getString(R.string.wp_two_factor_authentication_title));
        }
        String p1 = getString(R.string.wp_two_factor_missing_contact_info_instructions_p1);
        String p2;
        Workflow twoFactorWorkflow = getTwoFactorWorkflow();
        // The second paragraph uses post-login wording when isPostLoginWorkflow is true and
        // pre-login wording otherwise.
        if (twoFactorWorkflow.isPostLoginWorkflow()) {
            p2 = getString(R.string.wp_two_factor_missing_contact_info_instructions_p2_postlogin);
        } else {
            p2 = getString(R.string.wp_two_factor_missing_contact_info_instructions_p2_prelogin);
        }
        // Puts a blank line between the paragraphs: "A" and "B" become A, an empty line, then B.
        String instructionsText = TextUtils.join("\n\n", new String[]{p1, p2});
        m_instructionsTextView.setText(instructionsText);

    }

    /**
     * Creates a new instance of this fragment with the two-factor workflow as specified by the
     * twoFactorWorkflow argument.
     */
    public static MissingContactInfoFragment newInstance(UserContext userContext, Workflow twoFactorWorkflow) {
        MissingContactInfoFragment result = new MissingContactInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("userContext", userContext);
        args.putSerializable("twoFactorWorkflow", twoFactorWorkflow);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A failed cast is swallowed so the fragment still works in other hosts; m_host simply
            // stays null.
            m_host = (IComponentHost) context;
        } catch (ClassCastException e) {
            // Ignore, they couldn't give us a host anyway
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.wp_two_factor_missing_contact_info_fragment, container, false);
        m_titleTextView = (TextView) result.findViewById(R.id.wp_title_text_view);
        m_instructionsTextView = (TextView) result.findViewById(R.id.wp_instructions_text_view);

        bindText();
        applyTheme(result);

        // Runs after bindText, so the title keeps its text and only its visibility changes.
        if(getTwoFactorWorkflow().isPostLoginWorkflow()) {
            // No title in post-login workflows
            m_titleTextView.setVisibility(View.GONE);
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView runs before onStart, so m_titleTextView has already been assigned here.
        requestAccessibilityFocus(m_titleTextView);
    }

    private void requestAccessibilityFocus(final View view) {
        // With no root view there is no queue to post to, so focus is not requested.
        if(getView() == null) {
            return;
        }

        // Sends the focus event 500 ms later through the root view's message queue, rather than
        // immediately inside onStart.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 500);
    }

    private void applyTheme(View rootView) {
        //Apply Theme
        if (getUserContext() == null || getUserContext().getOrganization() == null){
            return;
        }
        IPETheme theme = getUserContext().getOrganization().getTheme();
        if (theme == null) {
            return;
        }
        // Only post-login workflows get the banner colour as the root background.
        if (getTwoFactorWorkflow().isPostLoginWorkflow()) {
            rootView.setBackgroundColor(theme.getBannerColor());
        }
    }
}
