/*
 * View model of a section header that exposes its label, and whether any organizations are listed,
 * as observables, and hands out a snapshot of the organizations for a popup. The list is copied at
 * construction and not changed afterward, so hasOrganizationsChanges keeps the value computed
 * then. createSnapshot gives null for an empty list.
 */
package epic.mychart.android.library.datasource;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * A section header: its label and the organizations whose data could not be loaded, shown in a
 * popup under the popup label.
 */
public class OrganizationListViewModel implements AppointmentMarker {
    private final PEChangeObservable<TextSource> labelChanges;
    private final PEChangeObservable<Boolean> hasOrganizationsChanges;
    private final List<OrganizationInfo> organizations;
    private final TextSource popupLabel;

    /**
     * Header with a label only: the organization list is empty, so hasOrganizationsChanges starts
     * false and createSnapshot returns null.
     */
    public OrganizationListViewModel(TextSource label) {
        this(label, null, null);
    }

    public OrganizationListViewModel(TextSource label, List<OrganizationInfo> organizations, TextSource popupLabel) {
        // Copied so later changes to the caller's list do not alter the header; a null list
        // becomes an empty one.
        this.organizations = organizations == null ? new ArrayList<>() : new ArrayList<>(organizations);
        this.popupLabel = popupLabel;
        this.labelChanges = new PEChangeObservable<>(label);
        this.hasOrganizationsChanges = new PEChangeObservable<>(!this.organizations.isEmpty());
    }

    public PEChangeObservable<TextSource> getLabelChanges() {
        return labelChanges;
    }

    public PEChangeObservable<Boolean> getHasOrganizationsChanges() {
        return hasOrganizationsChanges;
    }

    /**
     * @return the organizations and popup label, or null when there are no organizations.
     */
    public OrganizationSnapshot createSnapshot() {
        if (organizations.isEmpty()) {
            return null;
        }
        // The snapshot shares this instance's list rather than copying it again.
        return new OrganizationSnapshot(organizations, popupLabel);
    }

    public static class OrganizationSnapshot {
        private final List<OrganizationInfo> organizations;
        private final TextSource label;

        OrganizationSnapshot(List<OrganizationInfo> organizations, TextSource label) {
            this.organizations = organizations;
            this.label = label;
        }

        public List<OrganizationInfo> getOrganizations() {
            return organizations;
        }

        /**
         * The label is resolved against the context only when asked, so it uses that context's
         * resources; a missing label gives null.
         */
        public String getLabel(Context context) {
            return label == null ? null : label.getString(context);
        }
    }
}
