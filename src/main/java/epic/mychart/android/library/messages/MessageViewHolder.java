/*
 * Binds one message to a reused RecyclerView row and routes taps on the row to a
 * MessageClickListener. bindMessage shows a message by its sender, with a branded unread bar and a
 * task icon. bindProviderMessage shows it by its recipient, with a separate unread badge. Both end
 * in bindMessageDetails, which stores the message, fills the shared fields, and returns the delete
 * views and cell offset to their starting state. Clicks do nothing until a bind has stored a
 * message.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.images.ProviderPhotoSupport;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.Date;

/**
 * ViewHolder class for a Message object
 *
 */
public class MessageViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {
    private View cellRoot;
    private View unreadView;
    private ProviderImageView providerImage;
    private ImageView taskIcon;
    private ImageView attachmentIcon;
    private TextView fromView;
    private TextView subjectView;
    private TextView bodyView;
    private TextView dateView;
    private ImageView externalDataIcon;
    private View providerUnreadView;
    private ImageView providerUnreadImageView;
    private TextView deleteLeftView;
    private TextView deleteRightView;
    private boolean deleteRevealed;

    private Context context;
    private MessageUtils.MessageClickListener listener;
    private Message message;

    /**
     * Constructs a new MessageViewHolder from a given view.
     *
     * @param context  The context for this ViewHolder.
     * @param itemView The view this ViewHolder represents.
     * @param listener The click listener for this ViewHolder.
     * @param folder   Which folder the message displayed in this view holder is from.
     */
    MessageViewHolder(Context context, View itemView,
                      MessageUtils.MessageClickListener listener,
                      MessageUtils.MessageFolder folder) {
        super(itemView);

        this.context = context;
        this.listener = listener;

        cellRoot = itemView.findViewById(R.id.wp_message_cell_root);
        unreadView = itemView.findViewById(R.id.wp_unread_view);
        providerImage = itemView.findViewById(R.id.wp_provider_image);
        taskIcon = itemView.findViewById(R.id.wp_task_icon_view);
        attachmentIcon = itemView.findViewById(R.id.wp_attachment_icon_view);
        fromView = itemView.findViewById(R.id.wp_from_view);
        subjectView = itemView.findViewById(R.id.wp_subject_view);
        bodyView = itemView.findViewById(R.id.wp_body_view);
        dateView = itemView.findViewById(R.id.wp_date_view);
        externalDataIcon = itemView.findViewById(R.id.wp_external_data_icon);

        providerUnreadView = itemView.findViewById(R.id.wp_provider_unread_view);
        providerUnreadImageView = itemView.findViewById(R.id.wp_provider_unread_imageview);

        deleteLeftView = itemView.findViewById(R.id.wp_message_delete_cell_left);
        deleteRightView = itemView.findViewById(R.id.wp_message_delete_cell_right);

        // The whole item view takes both click types. The inner cell root, returned by
        // getCellRoot, is the part that gets shifted sideways.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    /**
     * Resets a cell's position to x=0. (Used to undo swipe-to-delete.)
     */
    public void resetCellPosition() {
        // Only the inner cell root is moved, so setting its x back to 0 restores the row;
        // invalidate requests a redraw.
        cellRoot.setX(0);
        cellRoot.invalidate();
    }

    /**
     * Gets the root view for the contained cell.
     *
     * @return The root view for the contained cell.
     */
    public View getCellRoot() {
        return cellRoot;
    }

    /**
     * Fills in the fields of the message cell with information from a given Message object.
     *
     * @param message The desired Message.
     */
    void bindMessage(Message message) {
        // The provider badge is hidden because this layout uses unreadView instead. A recycled
        // holder may have shown either one, so each bind method hides the other's indicator.
        providerUnreadView.setVisibility(View.GONE);
        fromView.setText(message.getFrom().buildDisplayName(context));

        // The unread bar takes the organization's branded color only when an organization context
        // exists. Otherwise it keeps whatever background it already had.
        OrganizationContext orgCtx = ContextProvider.getInstance().getOrganizationContext();
        if (orgCtx != null && orgCtx.getOrganization() != null) {
            IPETheme theme = orgCtx.getOrganization().getTheme();
            unreadView.setBackgroundColor(theme.getBrandedColor(
                    context, IPETheme.BrandedColor.UNVIEWED_INDICATOR_BACK));
        }

        // The sender's display name goes to loadImage here, while bindProviderMessage passes the
        // recipient's getName value.
        if (ProviderPhotoSupport.isProviderPhotosEnabled()) {
            providerImage.loadImage(message, message.getFrom().buildDisplayName(context));
            providerImage.setVisibility(View.VISIBLE);
        } else {
            providerImage.setVisibility(View.GONE);
        }

        // Unread rows use the headline style and show the bar. Read rows use the body style and
        // make the bar INVISIBLE rather than GONE, so it still takes its layout space.
        if (!message.isRead()) {
            ViewUtils.setTextAppearanceCompat(context, fromView, R.style.WP_Text_Headline);
            unreadView.setVisibility(View.VISIBLE);
        } else {
            ViewUtils.setTextAppearanceCompat(context, fromView, R.style.WP_Text_Body);
            unreadView.setVisibility(View.INVISIBLE);
        }

        boolean hasIncompleteTasks = message.getHasIncompleteTask();
        if (hasIncompleteTasks) {
            taskIcon.setImageResource(R.drawable.wp_task_icon);
            BrandedViewUtil.tintWithDefaultColor(taskIcon.getDrawable());
            taskIcon.setVisibility(View.VISIBLE);
        } else {
            taskIcon.setVisibility(View.GONE);
        }
        bindMessageDetails(message);
    }

    /**
     * Fills in the fields of the provider message cell with information from a given Message
     * object.
     *
     * @param message The desired Message.
     */
    void bindProviderMessage(Message message) {
        // Provider rows never use the left unread bar and never show the task icon; unread state
        // goes to the badge instead.
        unreadView.setVisibility(View.GONE);
        fromView.setText(message.getTo().buildDisplayName(context));

        if (ProviderPhotoSupport.isProviderPhotosEnabled()) {
            providerImage.loadImage(message, message.getTo().getName());
            providerImage.setVisibility(View.VISIBLE);
        } else {
            providerImage.setVisibility(View.GONE);
        }

        if (!message.isRead()) {
            ViewUtils.setTextAppearanceCompat(context, fromView, R.style.WP_Text_Headline);
            providerUnreadView.setVisibility(View.VISIBLE);
            // The badge image is tinted white on every unread bind.
            providerUnreadImageView.setColorFilter(
                    ContextCompat.getColor(context, R.color.wp_White));
        } else {
            ViewUtils.setTextAppearanceCompat(context, fromView, R.style.WP_Text_Body);
            providerUnreadView.setVisibility(View.GONE);
        }

        taskIcon.setVisibility(View.GONE);
        bindMessageDetails(message);
    }

    /**
     * @param state {@code true} to reveal delete view, {@code false} to hide it.
     */
    public void setDeleteRevealed(boolean state) {
        // Each branch returns early when the holder is already in the requested state, so repeated
        // calls with the same value change no views. In the revealed state the left delete label
        // is invisible and the right one is visible.
        if (state) {
            if (deleteRevealed) {
                return;
            }
            deleteRevealed = true;
            deleteLeftView.setVisibility(View.INVISIBLE);
            deleteRightView.setVisibility(View.VISIBLE);
        } else {
            if (!deleteRevealed) {
                return;
            }
            deleteRevealed = false;
            deleteLeftView.setVisibility(View.VISIBLE);
            deleteRightView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // message stays null until bindMessageDetails runs, so a tap on a row that was never bound
        // is ignored.
        if (message != null && listener != null) {
            listener.onMessageClick(message, cellRoot);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press. False is returned when no message is bound or no
        // listener is set.
        if (message != null && listener != null) {
            listener.onMessageLongClick(message, this);
            return true;
        }
        return false;
    }

    /**
     * Fills in other fields of the message cell.
     *
     * @param message The desired Message.
     */
    private void bindMessageDetails(Message message) {
        // Stored here so that onClick and onLongClick report the message the row currently shows,
        // even after the holder is rebound.
        this.message = message;
        String subject = message.getSubject();
        // The body passes through createSpannable and is then flattened with toString, so any
        // spans are dropped for the preview text.
        String bodyText = MessageUtils.createSpannable(context, message.getBody(), null).toString();
        String dateText = formatDate(message.getDate());


        // A null or empty subject shows the no-subject placeholder string.
        if (!TextHelper.isNullOrEmpty(subject)) {
            subjectView.setText(subject);
        } else {
            subjectView.setText(R.string.wp_messages_no_subject);
        }

        if (!StringUtils.isBlank(bodyText)) {
            bodyView.setText(bodyText);
            bodyView.setVisibility(View.VISIBLE);
        } else {
            bodyView.setText("");
            // The empty body view is only hidden when provider photos are off.
            if (!Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags
                    .PROVIDER_PHOTOS)) {
                bodyView.setVisibility(View.GONE);
            }
        }

        // Show or hide H2G icon.
        if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED) &&
                message.getOrganization().isExternal()) {
            // The external-data icon shows only when the H2G feature is on and the message's
            // organization is external. Its content description names that organization.
            externalDataIcon.setVisibility(View.VISIBLE);
            externalDataIcon.setContentDescription(
                    context.getString(R.string.wp_h2g_received_from,
                            message.getOrganization().getOrganizationName()));
        } else {
            externalDataIcon.setVisibility(View.GONE);
        }

        // The paperclip drawable is set and tinted again on each bind before it is shown.
        if (message.getHasAttachments()) {
            attachmentIcon.setImageResource(R.drawable.wp_attachments_paperclip);
            BrandedViewUtil.tintWithDefaultColor(attachmentIcon.getDrawable());
            attachmentIcon.setVisibility(View.VISIBLE);
        } else {
            attachmentIcon.setVisibility(View.GONE);
        }
        dateView.setText(dateText);
        // Each cell gets the message's object id as its transition name.
        cellRoot.setTransitionName(message.getObjectId());

        // Reset the delete views and the cell position, since view holders are reused.
        deleteLeftView.setVisibility(View.INVISIBLE);
        deleteRightView.setVisibility(View.VISIBLE);
        deleteRevealed = true;
        resetCellPosition();
    }

    private String formatDate(Date date) {
        // The date is formatted in MyChartDateUtil's RELATIVE style and then passed through
        // TextHelper.capitalize before display.
        String dateText = MyChartDateUtil.formatDateStyle(context, date,
                MyChartDateUtil.DateFormatType.RELATIVE);
        dateText = TextHelper.capitalize(dateText);
        return dateText;
    }

}
