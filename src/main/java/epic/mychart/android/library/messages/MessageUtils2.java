package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.customviews.PhotoViewerActivity;
import epic.mychart.android.library.customviews.VideoPlayerActivity;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.ArrayList;
import java.util.List;

public final class MessageUtils2 {
    //***************************************************
    // Start of creating and managing message viewers
    //***************************************************

    /**
     * Finds the correct viewers for the received/sent message list based on the viewer settings.
     * @param context Context to get the Strings from.
     * @param allViewers List of all viewers associated with the account. Usually from GetMessageViewersResponse.
     * @param viewerSetting The viewer setting that should control what to show.
     * @param accountId The user's account ID. If blank, it will be retrieved from Session.
     * @param visibleProxyId The visible proxy ID, for pediatrics. If blank, it will be retrieved from Session.
     * @return List of viewers that should be shown with the message.
     */
    public static ArrayList<MessageViewer> getViewers(Context context, List<MessageViewer> allViewers,
                                                      GetMessageViewersResponse.MessageViewerSetting viewerSetting,
                                                      String accountId, String visibleProxyId) {
        return buildViewers(context, allViewers, viewerSetting, null, accountId, visibleProxyId);
    }

    /**
     * A blank accountId falls back to the session user. With HIDE mode the switch matches nothing,
     * so an empty list is returned.
     */
    private static ArrayList<MessageViewer> buildViewers(Context context, List<MessageViewer> allViewers,
                                                         GetMessageViewersResponse.MessageViewerSetting viewerSetting,
                                                         GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting,
                                                         String accountId, String visibleProxyId) {
        if (TextHelper.isNullOrEmpty(accountId)) {
            accountId = Session.getUser().getAccountId();
        }
        GetMessageViewersResponse.ViewerNameVisibility displayMode = getViewerDisplayMode(confidentialitySetting, viewerSetting);
        ArrayList<MessageViewer> filteredViewers = new ArrayList<>();
        switch (displayMode) {
            // The matching viewer is replaced by a new "Myself" viewer rather than renamed, so the
            // objects in allViewers are not changed. Order is kept.
            case SPECIFIC_NAMES:
                /*
                In a replace loop, if the message viewer is the current account ID,
                it is replaced with a viewer with a displayName of "Myself", and an
                accountID that is the same as the current account ID. Otherwise,
                the viewer is the message viewer.
                */
                for (MessageViewer viewer : allViewers) {
                    // Replace user name with "Myself" if the user is an account viewer.
                    if (viewer.getAccountId().equals(accountId)) {
                        viewer = new MessageViewer(context.getString(R.string.wp_viewers_myself), accountId);
                        filteredViewers.add(viewer);
                    } else {
                        filteredViewers.add(viewer);
                    }
                }
                break;
            // Builds "Myself", then the visible child proxy if found (at most one, first match),
            // then the "*" entry standing for everyone else.
            case GENERIC:
                filteredViewers.add(new MessageViewer(context.getString(R.string.wp_viewers_myself), accountId));
                // For a child proxy, a blank visibleProxyId falls back to the current patient
                // access account.
                if (Session.isChildProxy()) {
                    // If it's a pediatric account, add the second proxy if necessary.
                    if (TextHelper.isNullOrEmpty(visibleProxyId)) {
                        // use the account ID for the current patient proxy
                        visibleProxyId = Session.getCurrentPatientAccess().getAccountId();
                    }

                    // Find the second proxy name in the allViewers array and add it to the list.
                    for (MessageViewer viewer : allViewers) {
                        if (viewer.getAccountId().equals(visibleProxyId)) {
                            filteredViewers.add(new MessageViewer(viewer.getDisplayName(), visibleProxyId));
                            break;
                        }
                    }
                }
                // In generic mode, we add the text "Others with access" and set the user name to an asterisk.
                filteredViewers.add(new MessageViewer(context.getString(R.string.wp_msgs_viewers_others_with_access), "*"));
                break;
        }
        return filteredViewers;
    }

    /**
     * Same as getViewers, but the confidentiality setting also affects the display mode.
     */
    public static ArrayList<MessageViewer> getViewersForType(Context context, List<MessageViewer> allViewers,
                                                             GetMessageViewersResponse.MessageViewerSetting viewerSetting,
                                                             GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting,
                                                             String accountId, String visibleProxyId) {
        return buildViewers(context, allViewers, viewerSetting, confidentialitySetting, accountId, visibleProxyId);
    }

    /**
     * Determines how the message viewers should be displayed based on {@link epic.mychart.android.library.messages.GetMessageViewersResponse.ConfidentialitySetting} and
     * {@link epic.mychart.android.library.messages.GetMessageViewersResponse.MessageViewerSetting}.
     *
     * @param confidentialitySetting The confidentiality setting associated with an order
     * @param viewerSetting The message viewer setting associated with the message type
     * @return Returns the proper GetMessageViewersResponse.ViewerNameVisibility
     */
    public static GetMessageViewersResponse.ViewerNameVisibility getViewerDisplayMode(GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting,
                                                                                      GetMessageViewersResponse.MessageViewerSetting viewerSetting) {
        // SPECIFIC_NAMES when all viewers are allowed, or when both settings are unspecified.
        // GENERIC only for confidential with no viewers. Every other combination gives HIDE; for
        // example, getViewers passes null confidentiality, so UNSPECIFIED viewerSetting hides.
        GetMessageViewersResponse.ViewerNameVisibility displayMode = GetMessageViewersResponse.ViewerNameVisibility.HIDE;
        if (viewerSetting == GetMessageViewersResponse.MessageViewerSetting.ALL_VIEWERS
                || (viewerSetting == GetMessageViewersResponse.MessageViewerSetting.UNSPECIFIED && confidentialitySetting == GetMessageViewersResponse.ConfidentialitySetting.UNSPECIFIED)) {
            displayMode = GetMessageViewersResponse.ViewerNameVisibility.SPECIFIC_NAMES;
        } else if (confidentialitySetting == GetMessageViewersResponse.ConfidentialitySetting.YES && viewerSetting == GetMessageViewersResponse.MessageViewerSetting.NO_VIEWERS) {
            displayMode = GetMessageViewersResponse.ViewerNameVisibility.GENERIC;
        }
        return displayMode;
    }

    /**
     * Joins the message viewer IDs into a pipe-delimited list.
     * @param finalViewers List of MessageViewer objects returned by {@link #getViewers(Context, List, epic.mychart.android.library.messages.GetMessageViewersResponse.MessageViewerSetting, String, String)}.
     * @param allViewers The complete list of viewer user IDs for the service response. Usually from GetMessageViewersResponse.
     * @param accountId The user's account ID. If blank, it will be retrieved from Session.
     * @param visibleProxyId The visible proxy ID, for pediatrics. If blank, it will be retrieved from Session.
     */
    public static String joinViewerIds(ArrayList<MessageViewer> finalViewers, ArrayList<MessageViewer> allViewers, String accountId, String visibleProxyId) {
        if (TextHelper.isNullOrEmpty(accountId)) {
            accountId = Session.getUser().getAccountId();
        }
        // Unlike buildViewers, this tolerates no current patient access and leaves the proxy ID
        // null.
        if (TextHelper.isNullOrEmpty(visibleProxyId)) {
            // If it's a pediatric account, get the second proxy ID.
            visibleProxyId = Session.getCurrentPatientAccess() == null ? null : Session.getCurrentPatientAccess().getAccountId();
        }
        // An empty final list falls back to every viewer. Example: ids a,b with "*" and account a
        // give "a|b" style output, with others appended after.
        ArrayList<MessageViewer> viewers = finalViewers.size() == 0 ? allViewers : finalViewers;
        StringBuilder viewerIdBuilder = new StringBuilder();
        for (MessageViewer viewer : viewers) {
            // "*" expands to every viewer except the account and the visible proxy, so those two
            // are never duplicated by the expansion.
            if (!viewer.getAccountId().equals("*")) {
                // If the viewer is not the asterisk, then use that user name
                if (viewerIdBuilder.length() != 0) {
                    // If it is not the first user name, add a pipe before adding it.
                    viewerIdBuilder.append("|");
                }
                viewerIdBuilder.append(viewer.getAccountId());
            } else {
                // If the viewer IS the asterisk, go through the viewers and add all of them that are not the current account ID or the visible proxy ID.
                for (MessageViewer restViewer : allViewers) {
                    if (!restViewer.getAccountId().equals(accountId) && !restViewer.getAccountId().equals(visibleProxyId)) {
                        if (viewerIdBuilder.length() != 0) {
                            viewerIdBuilder.append("|");
                        }
                        viewerIdBuilder.append(restViewer.getAccountId());
                    }
                }
            }
        }
        return viewerIdBuilder.toString();
    }

    //***************************************************
    // End of creating and managing message viewers
    //***************************************************

    /**
     * Called when clicking on an attachment.  This will either open a built-in viewer if possible or prompt to download the attachment.
     */
    public static void openAttachment(Attachment attachment, Context context) {
        // Types with a built-in viewer open directly. Otherwise a MyChartActivity offers to
        // download, and any other context only gets an error toast.
        Intent intent = createAttachmentIntent(attachment, context);
        if (intent != null) {
            context.startActivity(intent);
        }
        else {
            if (!(context instanceof MyChartActivity)) {
                ToastUtil.makeText(context, R.string.wp_generic_error, Toast.LENGTH_SHORT).show();
            } else {
                DialogUtils.showYesNoAlert(context, 0, R.string.wp_unable_to_preview_download, R.string.wp_generic_yes, R.string.wp_generic_no,
                        new AttachmentDialogListener(context, attachment));
            }
        }
    }

    /**
     * Returns null for any attachment type other than IMAGE, VIDEO or PDF. PDF uses the download
     * URL, while image and video use the view URL.
     */
    public static Intent createAttachmentIntent(Attachment attachment, Context context) {
        Intent intent = null;
        switch (attachment.getType()) {
            case IMAGE:
                intent = PhotoViewerActivity.createIntentWithTitle(context, attachment.getUrl(), true, true, attachment.getName(), attachment.getDescription(), attachment.getId());
                break;
            case VIDEO:
                intent = VideoPlayerActivity.createIntent(context, attachment.getUrl(), true, true, attachment.getName());
                break;
            case PDF:
                intent = PdfViewerActivity.createIntent(context, attachment.getDownloadUrl(), attachment.getId(), true, true, attachment.getName());
                break;
        }
        return intent;
    }
}
