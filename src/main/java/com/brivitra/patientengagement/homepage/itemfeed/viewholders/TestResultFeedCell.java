/*
 * Feed cell for a test result. It shows the result details and, when the item has a comment, a
 * provider text bubble with the comment preview and the provider name. For a patient, the bubble's
 * view model also gets a patient context looked up through the organization context; for any other
 * person it gets null. Without a comment, the bubble is hidden.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.views.ProviderTextBubbleControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ProviderTextBubbleViewModel;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.TestResultFeedItem;

public class TestResultFeedCell extends FeedCell {

    private ProviderTextBubbleControl commentBubble;

    public TestResultFeedCell(Context context) {
        super(context);
    }

    public TestResultFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestResultFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(AbstractFeedItem feedItem) {
        super.bind(feedItem);

        if(feedItem instanceof TestResultFeedItem){
            TestResultFeedItem tRFeedItem = (TestResultFeedItem)feedItem;
            displayText.setDisplayText(tRFeedItem.getResultDetailsDisplayText());

            //comment bubble
            if(tRFeedItem.hasComment()) {
                // Stays null unless the container's person is a patient.
                PatientContext treeContext = null;
                if(getContainerViewHolder().getPerson() instanceof IPEPatient){
                    final ContextProvider contextProvider = ContextProvider.getInstance();
                    final OrganizationContext organizationContext = contextProvider.getOrganizationContext();
                    // Needs a container view holder and an organization context that lists at
                    // least one user. The first user is paired with the organization and the
                    // patient to look up the context.
                    treeContext = contextProvider.getPatientContext(
                            organizationContext.getOrganization(),
                            (IPEUser) organizationContext.getUsers().get(0),
                            (IPEPatient) getContainerViewHolder().getPerson());
                }

                // Visibility is set in both branches, so a cell rebound from a commented result to
                // one without a comment hides the bubble again.
                commentBubble.setVisibility(View.VISIBLE);
                // The item itself is passed along with its preview and provider text.
                commentBubble.setViewModel(new ProviderTextBubbleViewModel(tRFeedItem.getCommentPreviewDisplayText(), false,
                        tRFeedItem.getProviderDisplayText(), tRFeedItem, treeContext));

            } else {
                commentBubble.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        commentBubble = findViewById(R.id.wp_text_bubble_control);
    }
}
