/*
 * Builds the display state of a surgical case from its model. It makes a header whose title comes
 * from SurgicalCaseTitleFormatter with the given time zone, one SurgicalProcedureViewModel per
 * procedure, and patient instructions when the case has them. All work happens in the constructor
 * through the public setters, and the getters return what it stored.
 */
package epic.mychart.android.library.appointments.viewmodels;

import epic.mychart.android.library.appointments.Models.SurgicalCase;
import epic.mychart.android.library.appointments.Models.SurgicalProcedure;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.OrganizationListViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class SurgicalCaseViewModel {

    //region Members
    private OrganizationListViewModel header;
    private List<SurgicalProcedureViewModel> procedures;
    private PatientInstructionsViewModel caseInfo;
    //endregion

    //region Constructor
    public SurgicalCaseViewModel(SurgicalCase surgicalCase, TimeZone timeZone) {
        // Update header row.
        final SurgicalCase surgicalCase1 = surgicalCase;
        final TimeZone timeZone1 = timeZone;
        setHeader(new OrganizationListViewModel(new TextSource.StringProviderSource(new SurgicalCaseTitleFormatter(this, surgicalCase1, timeZone1))));

        // Update procedures list.
        List<SurgicalProcedureViewModel> procedureViewModels = new ArrayList<>();
        // Procedure rows keep the case's order, and a case with no procedures gives an empty list
        // rather than null.
        for (SurgicalProcedure procedure : surgicalCase.getProcedures()) {
            procedureViewModels.add(new SurgicalProcedureViewModel(procedure));
        }
        setProcedures(procedureViewModels);

        // Update case info.
        if (PatientInstructionsViewModel.hasSurgicalInstructions(surgicalCase)) {
            // Without surgical instructions, caseInfo is never set, so getCaseInfo returns null.
            setCaseInfo(new PatientInstructionsViewModel(surgicalCase));
        }
    }
    //endregion

    //region Public Properties
    public OrganizationListViewModel getHeader() {
        return this.header;
    }

    public PatientInstructionsViewModel getCaseInfo() {
        return this.caseInfo;
    }

    public List<SurgicalProcedureViewModel> getProcedures() {
        return this.procedures;
    }

    //endregion Public Properties

    //region Setters
    public void setHeader(OrganizationListViewModel value) {
        this.header = value;
    }

    public void setProcedures(List<SurgicalProcedureViewModel> value) {
        this.procedures = value;
    }

    public void setCaseInfo(PatientInstructionsViewModel value) {
        this.caseInfo = value;
    }

    //endregion
}
