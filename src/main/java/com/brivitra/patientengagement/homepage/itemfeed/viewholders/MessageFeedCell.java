/*
 * Adds a provider text bubble to a FeedCell for message items. After the shared controls are
 * bound, the subject replaces the display text in semi-bold. The bubble shows only when the
 * message has preview text. Its view model carries the preview, the no-preview flag, the sender,
 * the item and, when the displayed person is a patient, a patient context.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.views.ProviderTextBubbleControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.MessageFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ProviderTextBubbleViewModel;

public class MessageFeedCell extends FeedCell {

    /**
     * Bubble found in bindViews; hidden in bind when there is no preview.
     */
    private ProviderTextBubbleControl bubbleControl;

    public MessageFeedCell(Context context) {
        super(context);
    }

    public MessageFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        bubbleControl = (ProviderTextBubbleControl) findViewById(R.id.wp_text_bubble_control);
    }

    @Override
    public void bind(AbstractFeedItem item) {
        super.bind(item);
        if (item instanceof MessageFeedItem) {
            MessageFeedItem messageFeed = (MessageFeedItem) item;
            // Runs after super.bind, so the subject set here replaces the text FeedCell bound into
            // the control.
            displayText.setSemiBoldText(messageFeed.getSubjectDisplayText());

            // Stays null unless the container's person is a patient. For any other person, the
            // bubble gets a null context.
            PatientContext patientContext = null;
            if (getContainerViewHolder().getPerson() instanceof IPEPatient) {
                // Builds the patient context from the organization and its first user, so the
                // organization's user list must not be empty.
                patientContext = ContextProvider.getInstance().getPatientContext(ContextProvider.getInstance().getOrganizationContext().getOrganization(), (IPEUser) ContextProvider.getInstance().getOrganizationContext().getUsers().get(0), (IPEPatient) getContainerViewHolder().getPerson());
            }

            // A null or empty preview hides the whole bubble, so no sender or flag is shown
            // without text.
            if (StringUtils.isNullOrEmpty(messageFeed.getBodyPreviewDisplayText())) {
                bubbleControl.setVisibility(GONE);
            } else {
                bubbleControl.setVisibility(VISIBLE);
                bubbleControl.setViewModel(new ProviderTextBubbleViewModel(messageFeed.getBodyPreviewDisplayText(),
                        messageFeed.hasNoPreview(), messageFeed.getSenderDisplayText(),
                        messageFeed, patientContext));
            }
        }
    }
}
