package epic.mychart.android.library.campaigns;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * YesNoListener that defines the behavior to execute in the confirmation dialog when the
 * removal of a campaign is requested
 */
/*package*/ class CampaignRemovalDialogListener implements DialogUtils.YesNoListener {
  /**
   * Every dialog outcome clears dismissDialogVisible so a rotation does not reopen the dialog.
   */
  final CampaignCardFragment fragment;

  CampaignRemovalDialogListener(CampaignCardFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onNegativeClick(DialogInterface dialog, int which) {
    // If the user selects 'no', nothing should be done. Simply set the state to indicate that the
    // dialog is no longer active on the fragment.
    fragment.dismissDialogVisible = false;
  }

  @Override
  public void onPositiveClick(DialogInterface dialog, int which) {
    // If the user selects 'yes', dismiss the campaign.
    fragment.dismissCampaign();
    // The flag is cleared after dismissing; onDismiss may clear it again, which does no harm.
    fragment.dismissDialogVisible = false;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // If the user dismisses the dialog without clicking one of the buttons, set the
    // state to indicate that the dialog is no longer active on the fragment.
    fragment.dismissDialogVisible = false;
  }
}
