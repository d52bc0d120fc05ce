package epic.mychart.android.library.messages;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.general.CustomStrings;

import java.util.ArrayList;
import java.util.List;

public final class MessageDisplayHelper
{
    /**See {@link MessageUtils#getViewers(Context, List, GetMessageViewersResponse.MessageViewerSetting, String, String)}
     *
     * Joins the message viewers' display names with the primary list separator.
     * @param context Context to get the Strings from.
     * @param viewers List of MessageViewer objects returned by {@link MessageUtils#getViewers(Context, List, GetMessageViewersResponse.MessageViewerSetting, String, String)}
     * @return String of viewer names.
     */
    public static String joinViewerNames(Context context, ArrayList<MessageViewer> viewers) {
        // Blank display names are skipped, and the separator goes only between names that are
        // kept. For example, A, blank, B gives "A" + separator + "B".
        String viewerSeparator = CustomStrings.getString(context, CustomStrings.StringType.ListSeparatorPrimary);
        StringBuilder viewerNameBuilder = new StringBuilder();
        boolean isFirst = true;

        for (MessageViewer viewer : viewers) {
            if (StringUtils.isBlank(viewer.getDisplayName())) {
                continue;
            }
            if (!isFirst) {
                viewerNameBuilder.append(viewerSeparator);
            }
            viewerNameBuilder.append(viewer.getDisplayName());
            isFirst = false;
        }
        return viewerNameBuilder.toString();
    }


    /**See {@link MessageUtils#getViewers(Context, List, GetMessageViewersResponse.MessageViewerSetting, String, String)}
     *
     * Creates and returns an array of strings to display in an Android Dialog.
     *
     * @param viewers List of MessageViewer objects returned by {@link MessageUtils#getViewers(Context, List, GetMessageViewersResponse.MessageViewerSetting, String, String)}
     * @return List of the viewers' DisplayNames for display in an Android Dialog.
     */
    public static CharSequence[] getViewerNames(List<MessageViewer> viewers) {
        // Unlike joinViewerNames, blank names are kept here, so each index lines up with the
        // viewers list.
        CharSequence[] viewerNames = new CharSequence[viewers.size()];
        for (int i = 0; i < viewers.size(); i++) {
            viewerNames[i] = viewers.get(i).getDisplayName();
        }
        return viewerNames;
    }

    /**
     * If a recipient doesn't have a {@link MessageRecipient#getLegalName() legalName}, then use
     * the {@link MessageRecipient#getName() name} as a fallback.
     * @param recipient the recipient
     * @return the recipient name
     */
    public static String getRecipientName(MessageRecipient recipient)
    {
        // A blank legal name, not only a null one, falls back to the plain name.
        String name = recipient.getLegalName();
        if(!StringUtils.isBlank(name))
        {
            return name;
        }
        else
        {
            return recipient.getName();
        }
    }
}
