/*
 * A tappable list cell for a visit guide row. Each constructor inflates the cell layout, tints its
 * disclosure icon with the default brand color and attaches one VisitGuideItemClickListener to the
 * whole view. setViewModel stores a VisitGuideRow and sets the main label from it. Other marker
 * types are ignored. Because the click listener is attached before any row is bound, it can fire
 * while viewModel is still null.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;
import epic.mychart.android.library.appointments.viewmodels.VisitGuideRow;
import epic.mychart.android.library.utilities.BrandedViewUtil;

public class VisitGuideItemView extends FrameLayout implements AppointmentItemView {
    /**
     * The last VisitGuideRow bound. It is package-visible and stays null until one is set.
     */
    VisitGuideRow viewModel;

    private TextView mainLabel;

    @Keep
    public VisitGuideItemView(Context context) {
        super(context);
        initViews();
    }

    public VisitGuideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VisitGuideItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public void setViewModel(AppointmentMarker appointmentMarker) {
        // Ensure the viewmodel is the correct type
        if (!(appointmentMarker instanceof VisitGuideRow)){
            return;
        }
        // Binding sets only the label text, and the click listener from initViews stays in place.
        viewModel = (VisitGuideRow)appointmentMarker;

        // Bind the viewmodel to the view
        mainLabel.setText(viewModel.getLabel(getContext()));
    }

    private void initViews()
    {
        // Inflated with no parent and added without layout parameters, so the cell gets the
        // frame's default child parameters.
        LinearLayout contentView = (LinearLayout)FrameLayout.inflate(getContext(), R.layout.wp_apt_pvg_list_cell, null);
        addView(contentView);
        mainLabel = contentView.findViewById(R.id.wp_visit_guide_view_main_label);

        ImageView disclosureIndicator = contentView.findViewById(R.id.wp_pvg_cell_icon);
        // Tints the drawable of the indicator as it is at inflation time.
        BrandedViewUtil.tintWithDefaultColor(disclosureIndicator.getDrawable());

        // Created once per view, not per bind.
        final VisitGuideItemClickListener clickListener = new VisitGuideItemClickListener(this);
        setOnClickListener(clickListener);
    }
}
