/*
 * Handles the result of fetching health system organizations before a medical advice message is
 * composed. When the fetch started by the fragment's loadOrganizations succeeds,
 * onOrganizationsLoaded either opens the composer directly or lets the user pick an organization
 * in a dialog, and then hides the fragment's community loading view. When the fetch fails,
 * onFailure shows a generic server error alert.
 */
package epic.mychart.android.library.messages;

import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.community.CommunityOrganizationManager;
import epic.mychart.android.library.community.OrganizationListDialogFragment;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.List;

/**
 * Performs operations after loading of health system orgs for send message.
 */
class ComposeOrgCallback implements CommunityOrganizationManager.OrganizationsListener {
    /**
     * Owning fragment; it supplies the context, the strings, the activity's fragment manager and
     * the loading view that this callback hides.
     */
    final MessageListFragment fragment;

    /**
     * Constructor
     *
     * @param fragment The fragment reference.
     */
    ComposeOrgCallback(final MessageListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onOrganizationsLoaded(final List<OrganizationInfo> organizations) {
        // With zero or one organization there is nothing to choose, so the composer opens with no
        // organization; with two or more, the user picks one first.
        if (organizations.size() <= 1) {
            fragment.startActivity(ComposeActivity.makeIntent(fragment.getContext(),
                    Message.MessageType.kMessageTypeMedicalAdvice));
        } else {
            final OrganizationListDialogFragment organizationDialog = OrganizationListDialogFragment.newInstance(organizations,
                    fragment.getString(R.string.wp_msg_organization_select));
            // The chosen organization is passed to the composer, and the dialog dismisses itself
            // only after the composer has started.
            organizationDialog.setListener(info -> {
                fragment.startActivity(ComposeActivity.makeIntent(fragment.getContext(),
                        Message.MessageType.kMessageTypeMedicalAdvice, info));
                organizationDialog.dismiss();
            });
            organizationDialog.show(fragment.getActivity().getSupportFragmentManager(),
                    "OrganizationInfoFragment");
        }

        // Runs on both branches, so the spinner shown by loadOrganizations is hidden whether the
        // composer opened or the picker is still showing.
        fragment.communityLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure() {
        // Shows a generic server error with an OK button; the error listener receives this
        // callback.
        DialogUtils.showAlertWithOk(fragment.getContext(), 0, R.string.wp_generic_servererror, 0, new ComposeOrgErrorListener(this));
    }
}
