/*
 * Shows the confirmation that follows a two-factor opt-in, opt-out or enrollment step, and sends
 * the opt-in status update through AuthServiceProvider. newInstance stores the user context and
 * workflow in the arguments bundle. onAttach picks up the activity as host and as BooleanCallback
 * when it implements them. onCreate marks the activity result OK for post-login workflows and
 * sends the update only when there is no saved state. onCreateView binds workflow-specific text,
 * the finish listener and the theme, and swaps in a larger icon for enrollment. onStart requests
 * accessibility focus and starts the icon pulse run by ScaleUpRunnable and ScaleResetRunnable.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.AuthServiceProvider;
import com.brivitra.patientengagement.authentication.model.OptInResponse;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.callback.BooleanCallback;
import com.brivitra.patientengagement.authentication.mode.Workflow;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import epic.mychart.android.library.customviews.BottomButton;
import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * Class which handles the display and interaction for the two-factor authentication opt-in confirmation fragment.
 */

public class OptInConfirmationFragment extends Fragment {

    /**
     * Set in onAttach only when the activity implements IComponentHost; otherwise null, which
     * bindText checks for.
     */
    private IComponentHost m_host;

    private TextView m_titleTextView;
    /**
     * Package-private so ScaleUpRunnable and ScaleResetRunnable can animate it; assigned in
     * onCreateView.
     */
    ImageView iconView;
    private TextView m_subtitleTextView;
    private TextView m_reminderTextView;
    private BottomButton m_finishButton;

    /**
     * Package-private for FinishClickListener, which reports through it only in enrollment; null
     * when the activity is not a BooleanCallback.
     */
    BooleanCallback listener;

    /**
     * Package-private so FinishClickListener can test for enrollment; returns Workflow.Unknown
     * whenever the argument is absent or null.
     */
    final Workflow getTwoFactorWorkflow() {
        Workflow defaultWorkflow = Workflow.Unknown;
        if (getArguments() == null || !getArguments().containsKey("twoFactorWorkflow")) {
            return defaultWorkflow;
        }
        Workflow result = (Workflow) getArguments().getSerializable("twoFactorWorkflow");
        return result != null ? result : defaultWorkflow;
    }

    /**
     * Null when the bundle or the key is missing, which makes runConfirmationAction and applyTheme
     * return early.
     */
    private UserContext getUserContext() {
        if (getArguments() == null || !getArguments().containsKey("userContext")) {
            return null;
        }
        return getArguments().getParcelable("userContext");
    }

    private void bindText() {
        // Enrollment sets the in-page title. Every other workflow sets the host's toolbar title
        // instead, and only when a host exists.
        if (getTwoFactorWorkflow() == Workflow.Enrollment) {
            m_titleTextView.setText(R.string.wp_two_factor_enrollment_title);
        } else {
            if (m_host != null) {
                m_host.setTitleText(getString(R.string.wp_two_factor_opt_in_confirm_title));
            }
        }

        // OptIn gets opt-in wording, while OptOut and Enrollment share the opt-out wording. Any
        // other workflow, such as Unknown, keeps the layout's default text.
        if (getTwoFactorWorkflow() == Workflow.OptIn) {
            m_subtitleTextView.setText(R.string.wp_two_factor_opt_in_confirm_subtitle_opt_in);
            m_reminderTextView.setText(R.string.wp_two_factor_opt_in_confirm_reminder_opt_in);
        } else if (getTwoFactorWorkflow() == Workflow.OptOut || getTwoFactorWorkflow() == Workflow.Enrollment) {
            m_subtitleTextView.setText(R.string.wp_two_factor_opt_in_confirm_subtitle_opt_out);
            m_reminderTextView.setText(R.string.wp_two_factor_opt_in_confirm_reminder_opt_out);
        }

        // Enrollment shows a continue label, since in that flow the button reports back rather
        // than finishing the activity.
        if (getTwoFactorWorkflow() == Workflow.Enrollment) {
            m_finishButton.setText(getString(R.string.wp_two_factor_enrollment_continue_button));
        } else {
            m_finishButton.setText(getString(R.string.wp_two_factor_opt_in_finish_button));
        }
    }

    private void attachFinishListener() {
        // The listener keeps a reference to this fragment so it can read the workflow, the
        // callback and the activity when clicked.
        m_finishButton.setOnClickListener(new FinishClickListener(this));
    }

    private void runConfirmationAction() {
        // With no user context there is nobody to update, so no request is made.
        if (getUserContext() == null) {
            return;
        }

        UserContext userContext = getUserContext();
        // Builds the status-update web-service call for this user context and runs it straight
        // away.
        IWebService<OptInResponse> confirmationRunnable = AuthServiceProvider.getInstance().updateOptInStatus(userContext);
        confirmationRunnable.run();
    }

    /**
     * Creates a new instance of this fragment with the two-factor workflow as specified by the
     * twoFactorWorkflow argument.
     */
    public static OptInConfirmationFragment newInstance(UserContext userContext, Workflow twoFactorWorkflow) {
        OptInConfirmationFragment result = new OptInConfirmationFragment();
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
            // A failed cast is ignored; m_host stays null.
            m_host = (IComponentHost) context;
        } catch (ClassCastException e) {
            // Ignore, they couldn't give us a host anyway
        }

        try {
            // A failed cast is ignored; listener stays null and FinishClickListener then finishes
            // the activity instead.
            listener = (BooleanCallback) context;
        } catch (ClassCastException e) {
            // Ignore, they couldn't give us a listener anyway
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Comes before the saved-state check, so a recreated fragment sets RESULT_OK again as
        // well.
        if (getActivity() != null && getTwoFactorWorkflow().isPostLoginWorkflow()) {
            getActivity().setResult(Activity.RESULT_OK);
        }

        // Saved state means the fragment is being recreated, for example after rotation, so the
        // update sent at first creation is not repeated.
        if (savedInstanceState != null) {
            return;
        }

        runConfirmationAction();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.wp_two_factor_opt_in_confirmation_fragment, container, false);
        m_titleTextView = (TextView) result.findViewById(R.id.wp_title_text_view);
        iconView = (ImageView) result.findViewById(R.id.wp_image_view);
        m_subtitleTextView = (TextView) result.findViewById(R.id.wp_subtitle_text_view);
        m_reminderTextView = (TextView) result.findViewById(R.id.wp_reminder_text_view);
        m_finishButton = (BottomButton) result.findViewById(R.id.wp_finish_button);

        bindText();
        attachFinishListener();
        applyTheme(result);

        // The title is hidden after bindText, so only its visibility changes.
        if (getTwoFactorWorkflow().isPostLoginWorkflow()) {
            // No title in post-login workflows
            m_titleTextView.setVisibility(View.GONE);
        }

        if (getTwoFactorWorkflow() == Workflow.Enrollment) {
            // The height is changed on the existing layout params before the view's first layout,
            // so the 160 dp value, converted by UiUtil, is in effect from the start.
            iconView.getLayoutParams().height = (int) UiUtil.convertDpToPixels(getContext(), 160.0F);
            iconView.setImageResource(R.drawable.wp_two_factor_enrollment_skipped_icon);
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Focus goes to the subtitle, which this class never hides, unlike the title.
        requestAccessibilityFocus(m_subtitleTextView);
        // Starts the icon pulse after 300 ms. Because this runs on every onStart, returning to the
        // screen replays it.
        iconView.postDelayed(new ScaleUpRunnable(this), 300L);
    }

    private void requestAccessibilityFocus(final View view) {
        // With no root view there is nothing to post to, so focus is skipped.
        if (getView() == null) {
            return;
        }

        // Sends the focus event 500 ms later through the root view's queue.
        getView().postDelayed(new OptInFocusRunnable(this, view), 500);
    }

    private void applyTheme(View rootView) {
        //Apply Theme
        if (getUserContext() == null || getUserContext().getOrganization() == null) {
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
