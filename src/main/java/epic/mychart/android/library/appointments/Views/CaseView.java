/*
 * Shows one surgical case as an optional organization header, a list of procedure rows separated
 * by thin lines, and optional patient instructions. setViewModel rebuilds the procedure list from
 * scratch on each call, and it hides the header or the instructions view whenever the model
 * returns null for that part.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.PatientInstructionsViewModel;
import epic.mychart.android.library.appointments.viewmodels.SurgicalCaseViewModel;
import epic.mychart.android.library.appointments.viewmodels.SurgicalProcedureViewModel;
import epic.mychart.android.library.datasource.OrganizationListViewModel;
import epic.mychart.android.library.shared.Views.SectionHeaderView;

import java.util.List;

public class CaseView extends LinearLayout {
    private SectionHeaderView headerView;
    private LinearLayout proceduresContainer;
    private PatientInstructionView instructionsView;

    @Keep
    public CaseView(Context context){
        super(context);
        initView();
    }

    private void initView() {
        LinearLayout.inflate(getContext(), R.layout.wp_apt_future_appointment_surgical_case, this);

        headerView = (SectionHeaderView)findViewById(R.id.wp_header_view);
        proceduresContainer = (LinearLayout)findViewById(R.id.wp_procedures_container);
        instructionsView = (PatientInstructionView)findViewById(R.id.wp_instructions_view);
    }

    public void setViewModel(SurgicalCaseViewModel viewModel){
        OrganizationListViewModel header = viewModel.getHeader();
        // A null header hides the header view, so content from an earlier model is not left
        // showing.
        if(header == null){
            headerView.setVisibility(GONE);
        }else {
            headerView.setVisibility(VISIBLE);
            headerView.setViewModel(header);
        }

        // Cleared first so repeated calls with new models do not pile up rows.
        proceduresContainer.removeAllViews();
        List<SurgicalProcedureViewModel> procedures = viewModel.getProcedures();
        // A null list leaves the container empty, just as an empty list does.
        if(procedures != null){
            boolean isFirst = true;
            for (SurgicalProcedureViewModel current : procedures) {
                // Separators go only between rows: for three procedures the container gets row,
                // separator, row, separator, row, five children in all.
                if(!isFirst){
                    View separator = inflate(getContext(), R.layout.wp_thin_separator, null);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            Math.round(getContext().getResources().getDimension(R.dimen.wp_separator_height)));
                    proceduresContainer.addView(separator, layoutParams);
                }

                isFirst = false;
                // Each procedure gets a new CaseProcedureView; rows are never reused between
                // calls.
                CaseProcedureView currentView = new CaseProcedureView(getContext());
                currentView.setViewModel(current);
                proceduresContainer.addView(currentView);
            }
        }

        PatientInstructionsViewModel caseInfo = viewModel.getCaseInfo();
        if(caseInfo == null){
            instructionsView.setVisibility(GONE);
        }else {
            instructionsView.setVisibility(VISIBLE);
            instructionsView.setViewModel(caseInfo);
        }
    }

    public CaseView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    public CaseView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

}
