/*
 * Opens message composition to an escalation provider on tap. At click time it looks up the
 * message component API, asks it for a compose intent built from the provider's fields plus the
 * fragment's patient context and context, and starts that intent from the fragment.
 */
package com.brivitra.patientengagement.todo.changes;

import android.content.Intent;
import android.view.View;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMessageComponentAPI;
import com.brivitra.patientengagement.todo.models.EscalationProvider;

class EscalationClickListener implements View.OnClickListener {
    final ToDoChangeDetailFragment fragment;
    final EscalationProvider provider;

    EscalationClickListener(ToDoChangeDetailFragment fragment, EscalationProvider provider) {
        this.fragment = fragment;
        this.provider = provider;
    }

    @Override
    public void onClick(View view) {
        // Resolving the API on each click means a missing message component makes the tap do
        // nothing.
        IMessageComponentAPI API =
                ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Message, IMessageComponentAPI.class);
        if (API != null) {
            // Role and specialty are converted with toString, and the eighth argument is always
            // false here; a null intent is simply not started.
            Intent intent = API.getMessageComposeIntent(fragment.getPatientContext(),
                    fragment.getContext(),
                    provider.getObjectId(),
                    provider.getName(),
                    provider.getPhotoUrl(),
                    provider.getPcpName(),
                    provider.getOocEndDate(),
                    provider.isCanMessage(),
                    false,
                    provider.isPhotoOnBlob(),
                    provider.isPcp(),
                    provider.getPcpType(),
                    provider.isPrimaryOrganizationEnabled(),
                    provider.getDisplayRole(fragment.getContext()).toString(),
                    provider.getDisplaySpecialty().toString());
            if (intent != null) {
                fragment.startActivity(intent);
            }
        }
    }
}
