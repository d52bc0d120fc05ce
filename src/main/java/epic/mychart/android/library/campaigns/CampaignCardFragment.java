package epic.mychart.android.library.campaigns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.images.ImageSourceLoader;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * Displays one campaign card. The host activity or parent fragment must implement
 * CampaignFragmentListener, otherwise attaching the fragment throws.
 */
public class CampaignCardFragment extends MyChartFragment {

  public interface CampaignFragmentListener {
    void onCardRemoved();
    void onCardFragmentReady(CampaignCardFragment cardFragment);
  }

  /**
   * Bundle keys for the card argument and for the saved state of the dismiss dialog.
   */
  private final static String ARG_CAMPAIGN = ".springboard.WPPatientCampaignFragment#ARG_CAMPAIGN";
  private final static String DISMISS_DIALOG_VISIBLE = ".springboard.WPPatientCampaignFragment#DISMISS_DIALOG_VISIBLE";

  /*package*/ CampaignCard campaignCard;

  /*package*/ ImageView cardImage;
  private TextView descriptionText;
  private TextView infoLinkText;
  private ImageView dismissButton;
  private RelativeLayout actionStatusLayout;
  private ImageView actionStatusIcon;
  private TextView actionStatusText;
  private View actionSeparator;
  private RelativeLayout actionLinkLayout;
  private ImageView actionLinkIcon;
  private TextView actionLinkText;
  private TextView lastVisitedText;

  private CampaignFragmentListener listener;
  /*package*/ boolean dismissDialogVisible;

  /**
   * Notifies the listener first so it can animate the card away, then sends the dismiss request to
   * the server.
   */
  final void dismissCampaign() {
    // Notify the listener about this card fragment
    listener.onCardFragmentReady(this);

    // Dismiss the campaign from the web service
    CampaignService.dismissCampaign(campaignCard.getCampaignId());
  }

  private void hideActionLink() {
    actionSeparator.setVisibility(View.GONE);
    actionLinkLayout.setVisibility(View.GONE);
  }

  /**
   * Shows the action link only for supported action types; unsupported ones hide it together with
   * its separator.
   */
  private void updateActionLink() {
    // Do not show any action link while a schedule is active for the card.
    if (campaignCard.isScheduleActive()) {
      hideActionLink();
      return;
    }

    CampaignButton actionButton = campaignCard.getActionButton();
    if (null != actionButton) {
      actionSeparator.setVisibility(View.VISIBLE);
      actionLinkLayout.setVisibility(View.VISIBLE);
      actionLinkText.setTextColor(Session.getServerColor5());
      actionLinkText.setText(actionButton.getLabel());

      switch (actionButton.getActionType()) {
        case HYPERLINK:
          actionLinkIcon.setImageResource(R.drawable.wp_icon_openurl);
          break;
        case SCHEDULING:
          // Scheduling cards show their action only when web scheduling is available.
          if (AppointmentService.isWebSchedulingAvailable()) {
            actionLinkIcon.setImageResource(R.drawable.wp_icon_action_schedule);
          } else {
            // If card action unsupported due to lack of scheduling support then hide it
            hideActionLink();
          }

          break;
        default:
          // Hide the link for any other action type
          hideActionLink();
          break;
      }

      // The icon is tinted only when the link is still visible after the switch.
      if (View.VISIBLE == actionLinkLayout.getVisibility()) {
        BrandedViewUtil.tintWithDefaultColor(actionLinkIcon.getDrawable());
      }

      // The click listener is attached even when the link is hidden; a hidden view cannot be
      // clicked.
      actionLinkLayout.setOnClickListener(new CampaignActionClickListener(this));
    } else {
      hideActionLink();
    }
  }

  /**
   * Sets up the action status view based on its schedule and request status.
   * (No need to worry about which action type that corresponds to)
    */
  private void updateActionStatus() {
    // Scheduled takes priority over requested; if neither applies, the status row is hidden. Both
    // use the same completion icon.
    boolean isStatusSet = true;
    String statusStr = "";
    int statusIconId = R.drawable.wp_icon_prep_step_complete;
    if (campaignCard.isWasScheduled()) {
      statusStr = getContext().getString(R.string.wp_campaign_action_status_scheduled);
    } else if (campaignCard.isWasRequested()) {
      statusStr = getContext().getString(R.string.wp_campaign_action_status_requested);
    } else {
      isStatusSet = false;
    }

    if (isStatusSet) {
      actionStatusLayout.setVisibility(View.VISIBLE);
      actionStatusIcon.setImageResource(statusIconId);
      actionStatusText.setText(statusStr);
    } else {
      actionStatusLayout.setVisibility(View.GONE);
    }
  }

  private void loadCampaignImage() {
     if (ImageSourceLoader.isLoadable(campaignCard)) {
       ImageSourceLoader.loadImage(getActivity(), campaignCard, new CampaignCardImageCallback(this));
     } else {
       // Hide the image view when the card has no loadable image
       cardImage.setVisibility(View.GONE);
     }
  }

  private void setDescription() {
    String descriptionStr = campaignCard.getText();
    // getText must not return null here, since empty text hides the description view.
    if (!descriptionStr.isEmpty()) {
      descriptionText.setText(descriptionStr);
    } else {
      // Hide the description text view if the card has no text
      descriptionText.setVisibility(View.GONE);
    }
  }

  private void setupDismissButton() {
    BrandedViewUtil.applyColorFilter(dismissButton.getDrawable(), Color.GRAY);
    dismissButton.setOnClickListener(new CampaignDismissClickListener(this));
  }

  private void setupInfoLink() {
    CampaignButton infoButton = campaignCard.getInfoButton();
    if (null != infoButton) {
      infoLinkText.setVisibility(View.VISIBLE);
      infoLinkText.setText(infoButton.getLabel());
      infoLinkText.setTextColor(Session.getServerColor5());
      infoLinkText.setOnClickListener(new CampaignInfoLinkClickListener(this));
    } else {
      infoLinkText.setVisibility(View.GONE);
    }
  }

  private void updateLastVisited() {
    if (campaignCard.isHyperlinkActionClicked()) {
      lastVisitedText.setVisibility(View.VISIBLE);
      String dateString = MyChartDateUtil.formatDate(getContext(), campaignCard.getActionLinkLastClickedDate());
      lastVisitedText.setText(String.format(getContext().getString(R.string.wp_campaign_action_last_visited), dateString));
    } else {
      lastVisitedText.setVisibility(View.GONE);
    }
  }

  /**
   * Returns false only when the URL has no scheme or an internal launch fails with a failure
   * message; callers skip auditing in that case. A missing view intent still returns true.
   */
  private boolean openUrl(String urlString) {
    Uri urlUri = Uri.parse(urlString);

    // Reject relative URLs
    if (TextHelper.isNullOrEmpty(urlUri.getScheme())) {
      // 'Invalid url' message toast and no action taken with failed url verification
      Toast.makeText(getContext(), getString(R.string.wp_campaign_relative_url_error), Toast.LENGTH_SHORT).show();
      return false;
    }

    if (IntentFactory.isInternalUrl(urlString)) {
      IntentFactory.LaunchFailure result = IntentFactory.launchUrl(getContext(), urlString, null);

      if (IntentFactory.LaunchFailure.LaunchSuccess != result) {
        // provide an indication of the failure with a toast if any failure message is supplied
        String failureString = IntentFactory.getFailureMessage(getContext(), result);

        // An internal launch failure without a message still counts as success.
        if (!TextHelper.isNullOrEmpty(failureString)) {
          Toast.makeText(getContext(), failureString, Toast.LENGTH_SHORT).show();
          return false;
        }
      }
    } else {
      Intent intent = IntentUtil.createViewIntent(urlString);

      if (null != intent) {
        startActivityForResult(intent, 0);
      }
    }
    return true;
  }

  public CampaignCard getCampaignCard() {
    return campaignCard;
  }

  /**
   * True only while the fragment's view exists and part of it is on screen; used to decide which
   * cards count as seen.
   */
  public boolean isVisibleOnScreen() {
    Rect rect = new Rect();

    View view = getView();
    return null != view && view.getGlobalVisibleRect(rect);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Restore the dismiss confirmation dialog if it was showing
    if (null != savedInstanceState) {
      // Reopens the dismiss dialog after the activity is recreated, using the flag saved in
      // onSaveInstanceState.
      dismissDialogVisible = savedInstanceState.getBoolean(DISMISS_DIALOG_VISIBLE);

      if (dismissDialogVisible) {
        confirmDismiss(campaignCard);
      }
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The activity is checked before the parent fragment; if neither implements the listener,
    // attaching fails.
    if (context instanceof CampaignFragmentListener) {
      listener = (CampaignFragmentListener) context;
    } else if (getParentFragment() instanceof CampaignFragmentListener) {
      listener = (CampaignFragmentListener) getParentFragment();
    } else {
      // We must fail
      throw new IllegalArgumentException();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    if (null != args) {
      // campaignCard stays null without arguments, and onCreateView would then throw, so use
      // newInstance.
      campaignCard = args.getParcelable(ARG_CAMPAIGN);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Each setup call below runs right after its view is looked up, because it uses that field.
    View rootView = inflater.inflate(R.layout.wp_spr_patient_campaigns_item_fragment, container, false);

    ((TextView) rootView.findViewById(R.id.wp_campaigncardlistitem_title)).setText(campaignCard.getTitle());

    cardImage = (ImageView) rootView.findViewById(R.id.wp_campaigncardlistitem_image);
    loadCampaignImage();

    dismissButton = (ImageView) rootView.findViewById(R.id.wp_campaigncardlistitem_dismiss);
    setupDismissButton();

    descriptionText = (TextView) rootView.findViewById(R.id.wp_campaigncardlistitem_text);
    setDescription();

    infoLinkText = (TextView) rootView.findViewById(R.id.wp_campaigncardlistitem_infoLink);
    setupInfoLink();

    actionStatusLayout = (RelativeLayout) rootView.findViewById(R.id.wp_campaigncardlistitem_actionStatus);
    actionStatusIcon = (ImageView) rootView.findViewById(R.id.wp_campaigncardlistitem_actionStatusIcon);
    actionStatusText = (TextView) rootView.findViewById(R.id.wp_campaigncardlistitem_actionStatusText);
    updateActionStatus();

    // Set up the views based on if the campaigns actionLink is present or not
    actionSeparator = rootView.findViewById(R.id.wp_campaigncardlistitem_action_separator);
    actionLinkLayout = (RelativeLayout) rootView.findViewById(R.id.wp_campaigncardlistitem_action_link);
    actionLinkIcon = (ImageView) rootView.findViewById(R.id.wp_campaigncardlistitem_action_link_icon);
    actionLinkText = (TextView) rootView.findViewById(R.id.wp_campaigncardlistitem_action_link_text);
    updateActionLink();

    lastVisitedText = (TextView) rootView.findViewById(R.id.wp_campaigncardlistitem_action_link_last_visited_text);
    updateLastVisited();

    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Drop the reference to the listener
    listener = null;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Remember whether the dismiss confirmation dialog is showing
    if (null != outState) {
      // Saved so onActivityCreated can restore the confirmation dialog.
      outState.putBoolean(DISMISS_DIALOG_VISIBLE, dismissDialogVisible);
    }
  }

  final void onInfoLinkClick(CampaignCard campaignObj) {
    if (null != campaignObj) {
      try {
        CampaignButton infoButton = campaignObj.getInfoButton();

        // A null info button throws and is caught below, which shows the generic error snackbar.
        switch (infoButton.getInfoType()) {
          case POPUP:
            Intent campaignDetailIntent = CampaignDetailActivity.createIntent(getContext(), campaignObj);

            if (null != campaignDetailIntent) {
              startActivityForResult(campaignDetailIntent, 0);
            }
            break;

          case HYPERLINK:
            // The URL is opened as given, including the path and query.
            if (!openUrl(infoButton.getDestinationUrl())) {
              // Exit out of method so as to not trigger the audit
              return;
            }
            break;

          // Unknown info types do nothing and are not audited.
          default:
            return;
        }

        // Audit the info link click
        CampaignService.auditCampaign(campaignObj.getCampaignId(), CampaignService.CampaignAuditAction.INFOLINKCLICK);
      } catch (Exception ex) {
        // If an exception occurred query the root view of this fragment and notify the user
        View rootView = getView();
        if (null != rootView) {
          Snackbar.make(rootView, getString(R.string.wp_generic_servererror), Snackbar.LENGTH_SHORT).show();
        }
      }
    }
  }

  /**
   * Constructs a new instance of the CampaignCardFragment class with its arguments initialized
   *
   * @param card The card data object encapsulating the campaign card state represented by this fragment
   * @return A properly configured instance of the CampaignCardFragment class
   */
  public static CampaignCardFragment newInstance(CampaignCard card) {
    CampaignCardFragment fragment = new CampaignCardFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARG_CAMPAIGN, card);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Runs the card action; on success it audits the click, removes the card and broadcasts a list
   * refresh.
   */
  final void onActionLinkClick(CampaignCard campaignObj) {
    if (null != campaignObj) {
      try {
        CampaignButton actionButton = campaignObj.getActionButton();
        switch (actionButton.getActionType()) {
          case SCHEDULING:
            Intent scheduleCampaignIntent = WebSchedulingActivity.createCampaignIntent(getContext(), campaignObj);

            // If the scheduling intent cannot be created, nothing is audited and the card is not
            // removed.
            if (null != scheduleCampaignIntent) {
              startActivityForResult(scheduleCampaignIntent, 0);
            } else {
              //  Abort additional action steps if the scheduling intent could not be created
              return;
            }

            break;

          case HYPERLINK:
            if (!openUrl(actionButton.getDestinationUrl())) {
              // Exit out of method so as to not trigger audits or other events
              return;
            }
            break;

          default:
            return;
        }

        // Audit the action link click
        CampaignService.auditCampaign(campaignObj.getCampaignId(), CampaignService.CampaignAuditAction.ACTIONLINKCLICK);

        // Notify the listener that the card should be removed
        listener.onCardRemoved();

        // Ask the campaigns list to refresh
        Intent refreshIntent = new Intent("WPCampaigns.PatientCampaignsRefresh");
        // The refresh broadcast carries the current patient access ID so the right list refreshes.
        refreshIntent.putExtra("patient_intent_index_key", Session.getCurrentPatientAccess().getId());
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(refreshIntent);
      } catch (Exception ex) {
        // If an exception occurred query the root view of this fragment and notify the user
        View rootView = getView();
        if (null != rootView) {
          Snackbar.make(rootView, getString(R.string.wp_generic_servererror), Snackbar.LENGTH_SHORT).show();
        }
      }
    }
  }

  /**
   * Launches the appropriate confirmation dialog when a campaign dismissal is requested.  Note that
   * the confirmation dialog is appropriate only in the case where the campaign is active and the user
   * has not yet taken any appropriate action on the card (schedule the appointment, open the hyperlink)
   * @param card The card representing the campaign the user is attempting to dismiss
   */
  final void confirmDismiss(CampaignCard card) {
    // Skips the confirmation when the action is already done or the card has no action, and
    // dismisses at once.
    CampaignButton actionButton = card.getActionButton();

    // No need to show the confirmation if there is no action associated with the campaign card. Also,
    // do not show the confirmation if the card's relevant action has already been taken.
    if (card.isScheduleActive() || card.isHyperlinkActionClicked() || null == actionButton) {
      dismissCampaign();
      return;
    }

    // Show the confirmation dialog
    String cardTitle = card.getTitle();
    // Any other action type leaves the message empty, so the dialog shows only the title.
    String confirmMsg = "";

    // Use the appropriate message content for the given action type
    if (CampaignButton.ActionButtonType.SCHEDULING == actionButton.getActionType()) {
      confirmMsg = getString(R.string.wp_schedcampaign_removal_confirm_msg);
    } else if (CampaignButton.ActionButtonType.HYPERLINK == actionButton.getActionType()) {
      confirmMsg = getString(R.string.wp_hyperlinkcampaign_removal_confirm_msg);
    }

    DialogUtils.showYesNoAlert(getContext(),
                               cardTitle,
                               confirmMsg,
                               getString(R.string.wp_campaign_removal_confirm_action),
                               getString(R.string.wp_campaign_removal_cancel_action),
                               new CampaignRemovalDialogListener(this));

    // Set after the dialog is shown so a configuration change restores it.
    dismissDialogVisible = true;
  }
}
