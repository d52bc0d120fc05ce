package com.brivitra.patientengagement.testresults.viewholders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.testresults.R;
import com.brivitra.patientengagement.testresults.interfaces.TestResultListener;

/**
 * Binds the pre-text row, which is always the first row and shows a show-more button only when its
 * text is truncated.
 */
public class PreTextViewHolder extends RecyclerView.ViewHolder {

    final TextView preText;
    final Button showMoreButton;

    public PreTextViewHolder(View itemView) {
        super(itemView);

        // Get all the views referenced in the layout
        preText = (TextView) itemView.findViewById(R.id.wp_testresults_pretext);
        showMoreButton = (Button) itemView.findViewById(R.id.wp_testresults_pretext_showmorebutton);
    }

    public void bind(String text, TestResultListener listener) {
        preText.setText(text);
        showMoreButton.setText(R.string.wp_generic_show_more);
        // The theme is optional; without an organization or theme the button keeps its layout
        // color.
        OrganizationContext organizationContext = ContextProvider.getInstance().getOrganizationContext();
        if (organizationContext != null && organizationContext.getOrganization() != null) {
            IPETheme theme = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme();
            if (theme != null) {
                showMoreButton.setTextColor(theme.getAccentColor());
            }
        }
        // Each bind adds another observer that is never removed, so recycled holders collect
        // listeners and they all run on each layout; the newest runs last and sets the final
        // state.
        preText.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ShowMoreLayoutListener(this, listener, text));
    }
}
