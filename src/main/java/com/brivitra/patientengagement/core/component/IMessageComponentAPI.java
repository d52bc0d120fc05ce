/*
 * The messaging component API. It builds Intents for viewing a provider's messages and for
 * composing a message, and it gives an access check for the patient.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.Date;

public interface IMessageComponentAPI extends IComponentAPI {
    Intent getMessageIntent(PatientContext patientContext, Context context, IMessageProvider provider);
    Intent getMessageComposeIntent(PatientContext patientContext, Context context, String organizationId, String topic, String subTopic, String stringMessage, String stringMessageRecordId, boolean messageIsTriage, boolean allowApptSched, boolean allowSmartTopics, boolean allowAttachments, String previousEncounters, boolean fromReply, String reason, String reasonExtension);
    ComponentAccessResult getMessageAccess(PatientContext patientContext);

    /**
     * Describes the recipient provider passed to getMessageIntent: its identity, photo,
     * organization, primary-care status, and the end date of an out-of-contact period.
     */
    interface IMessageProvider {
        String getId();
        String getName();
        String getPhotoUrl();
        PEOrganizationInfo getMessageOrganizationInfo();
        String getPcpType();
        boolean isPcp();
        Date getOutOfContactEndDate();
    }
}
