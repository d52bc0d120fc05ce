package com.brivitra.patientengagement.core.utilities;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.WebService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Utility for you to write your own entries into the auditlog.
 */
public class AuditUtil {

    /**
     * System Mnemonics for the E1M Audit Log
     */
    static class Mnemonic {
        @SerializedName("Name")
        private String name;
        @SerializedName("Value")
        private String value;

        Mnemonic(String name, String value) {
            this.name = name;
            this.value = value;
        }

        private Mnemonic() {
        }
    }

    /**
     * Different descriptors you can use for your log entries
     */
    public enum E1MEntryType {
        /**
         * The string passed in becomes the entry's DefinitionDescriptor sent to the server, so it
         * must match a descriptor the server knows.
         */
        DOCUMENT_DETAILS_DOWNLOADED("WPAUD_DOC_GETDOC_DOWNLOAD"),
        DOCUMENT_DETAILS_VIEWED("WPAUD_DOC_GETDOC"),
        ACTIVITY_OPENED_IN_BROWSER("WPAUD_ACTIVITY_OPEN_IN_BROWSER");

        private String _descriptor;

        E1MEntryType(String descriptor) {
            this._descriptor = descriptor;
        }
    }

    /**
     * Container for entries into the auditlog.
     */
    public static class E1MAuditLogEntry {
        @SerializedName("Mnemonics")
        private List<Mnemonic> mnemonics;

        @SerializedName("DefinitionDescriptor")
        private String definitionDescriptor;

        @SerializedName("WprId")
        private String wprId;

        @SerializedName("PatientIndex")
        private String patientIndex;

        @SerializedName("IsSystemLevelEvent")
        private boolean systemLevelEvent;

        @SerializedName("ActionDateTime")
        private Date actionDateTime;

        private E1MAuditLogEntry(E1MEntryType entryType) {
            IApplicationComponentAPI applicationComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Application, IApplicationComponentAPI.class);
            // Without the application API, the user and patient fields stay null and
            // systemLevelEvent stays false. Only the descriptor and the empty mnemonic list are
            // set.
            if (applicationComponentAPI != null) {
                UserContext userContext = applicationComponentAPI.getUserContext();
                PatientContext patientContext = applicationComponentAPI.getPatientContext();
                IPEPerson user = userContext != null ? userContext.getUser() : null;
                IPEPatient patient = patientContext != null ? patientContext.getPatient() : null;
                this.wprId = user != null ? user.getId() : null;
                // A patient index is recorded only for patients that implement IPEPatientIndex.
                // For others it is null.
                this.patientIndex = patient instanceof IPEPatientIndex ? Integer.toString(((IPEPatientIndex) patient).getIndex()) : null;
                this.systemLevelEvent = false;
                // The time is left unset here and stamped at submission.
                this.actionDateTime = null;
            }
            this.mnemonics = new ArrayList<>();
            this.definitionDescriptor = entryType._descriptor;
        }

        /*
         * Set the date/time of the action. Only used by the utility.
         */
        private void setActionDateTime(Date actionDateTime) {
            this.actionDateTime = actionDateTime;
        }

        /**
         * Adds a mnemonic to this audit log entry.
         *
         * @param name  The name of the mnemonic
         * @param value The value of the mnemonic
         */
        public void addMnemonic(String name, String value) {
            mnemonics.add(new Mnemonic(name, value));
        }
    }

    /**
     * Create a new AuditLogEntry from the definition in E1MEntryType
     *
     * @param entryType E1MEntryType
     * @return E1MAuditLogEntry corresponding to the given E1MEntryType
     */
    public static E1MAuditLogEntry createEntry(E1MEntryType entryType) {
        return new E1MAuditLogEntry(entryType);
    }

    /**
     * Submit your entry using a web service.
     *
     * @param entry The E1MAuditLogEntry to be saved.
     */
    public static void submitEntry(E1MAuditLogEntry entry) {
        submitEntries(Collections.singletonList(entry));
    }

    public static void submitEntries(List<E1MAuditLogEntry> entries) {
        IApplicationComponentAPI applicationComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        // Without a user context, the entries are silently dropped and nothing is sent.
        if (applicationComponentAPI != null && applicationComponentAPI.getUserContext() != null) {
            for (E1MAuditLogEntry entry : entries) {
                // Every entry in one batch gets the submission time, not the time it was created.
                entry.setActionDateTime(new Date());
            }
            WebService service = (WebService) GeneratedAuditWebServiceAPI.getInstance().createAuditLogRequest(applicationComponentAPI.getUserContext(), entries);
            // The service is run directly and its outcome is not checked here.
            service.run();
        }
    }
}
