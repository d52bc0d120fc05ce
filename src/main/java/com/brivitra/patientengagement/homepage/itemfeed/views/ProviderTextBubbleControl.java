/*
 * Builds a row with a provider photo on the left and a bubble holding the provider's name in bold
 * above a message preview. setViewModel takes everything from one view model: it copies the name
 * and preview into the bubble, picks italic or normal type for the preview and loads the photo, so
 * one call fully refreshes a reused row.
 */
package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ProviderTextBubbleViewModel;

/**
 * A provider's photo next to a bubble with the provider's name and the text they wrote.
 */
public class ProviderTextBubbleControl extends LinearLayout {

    private final ProviderImageView personImageView;
    private final TextView personNameTextView;
    private final TextView messageTextView;

    public ProviderTextBubbleControl(Context context) {
        this(context, null);
    }

    public ProviderTextBubbleControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProviderTextBubbleControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // The photo is a 40 dp square, e.g. 80 px at density 2.0; the bubble has 8 dp of padding
        // on every side and weight 1, so it fills the rest of the row.
        int imageSize = Math.round(40 * getResources().getDisplayMetrics().density);
        personImageView = new ProviderImageView(context);
        addView(personImageView, new LayoutParams(imageSize, imageSize));
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(VERTICAL);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        bubble.setPadding(padding, padding, padding, padding);
        addView(bubble, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        personNameTextView = new TextView(context);
        personNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        bubble.addView(personNameTextView);
        messageTextView = new TextView(context);
        bubble.addView(messageTextView);
    }

    public void setViewModel(ProviderTextBubbleViewModel viewModel) {
        // Unlike the feed text controls, empty texts are set here as given and the views stay
        // visible.
        personNameTextView.setText(viewModel.getPersonName());
        messageTextView.setText(viewModel.getMessagePreview());
        // Without a preview the text is a notice rather than the message itself.
        messageTextView.setTypeface(null, viewModel.hasNoPreview() ? Typeface.ITALIC : Typeface.NORMAL);
        // The photo load receives the name and patient context as well as the image.
        personImageView.loadDefault(viewModel.getPersonImage(), viewModel.getPersonName(), viewModel.getPatientContext());
    }
}
