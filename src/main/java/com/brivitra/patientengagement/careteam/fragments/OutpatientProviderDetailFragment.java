/*
 * A dialog that shows one outpatient provider, with actions to message, schedule, or hide and
 * unhide that provider. The arguments carry the patient context, the provider and whether hiding
 * is allowed. onAttach requires the target fragment to implement OutpatientProviderDetailListener,
 * which later hears about status updates and errors. onCreateDialog builds the content view from
 * these values and registers this fragment for its actions, and each action dismisses the dialog
 * once it has started its work. Messaging and scheduling use component APIs looked up at click
 * time, while hiding sends a web-service request whose outcome reaches the listener.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.careteam.CareTeamServiceHolder;
import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.enums.ProviderVisibility;
import com.brivitra.patientengagement.careteam.models.OutpatientProvider;
import com.brivitra.patientengagement.careteam.viewholders.OutpatientProviderDetailView;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IAppointmentComponentAPI;
import com.brivitra.patientengagement.core.component.IMessageComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebService;

/**
 * Shows detailed information for a provider within a patient's care team
 */

public class OutpatientProviderDetailFragment extends DialogFragment implements OutpatientProviderDetailView.OutpatientActionListener
{

    private static final String KEY_PATIENT_CONTEXT = "com.brivitra.patientengagement.careteam.fragments.OutpatientProviderDetailFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_PROVIDER = "com.brivitra.patientengagement.careteam.fragments.OutpatientProviderDetailFragment.KEY_PROVIDER";
    private static final String KEY_CAN_HIDE_PROVIDER = "com.brivitra.patientengagement.careteam.fragments.OutpatientProviderDetailFragment.KEY_CAN_HIDE_PROVIDER";
    /**
     * Package-visible so that the status-update listeners can notify the target fragment after
     * this dialog is gone.
     */
    OutpatientProviderDetailListener listener;
    private OutpatientProvider provider;
    private PatientContext patientContext;
    private boolean canHideProvider;

    @Override
    public void onScheduleClicked(OutpatientProvider item)
    {
        IAppointmentComponentAPI scheduleAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Appointment, IAppointmentComponentAPI.class);
        OutpatientProvider scheduleProvider = item.copyWithScheduleOrganization();
        if (scheduleAPI != null)
        {
            startActivity(scheduleAPI.getAppointmentIntent(getContext(), scheduleProvider));
        }
        dismiss();
    }

    @Override
    public void onMessageClicked(OutpatientProvider item)
    {
        IMessageComponentAPI messageAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Message, IMessageComponentAPI.class);
        OutpatientProvider messageProvider = item.copyWithMessageOrganization();
        if (messageAPI != null)
        {
            startActivity(messageAPI.getMessageIntent(patientContext, getContext(), messageProvider));
        }
        dismiss();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The target fragment must be set before this dialog is shown; a target that does not
        // implement the listener makes attach throw.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof OutpatientProviderDetailListener)
        {
            listener = (OutpatientProviderDetailListener) targetFragment;
        }
        else
        {
            throw new IllegalArgumentException(targetFragment.toString() + " must implement " + OutpatientProviderDetailListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // Without arguments, the three fields keep their defaults (null, null, false), so
        // onCreateDialog shows an empty dialog.
        if (arguments != null)
        {
            patientContext = arguments.getParcelable(KEY_PATIENT_CONTEXT);
            provider = arguments.getParcelable(KEY_PROVIDER);
            canHideProvider = arguments.getBoolean(KEY_CAN_HIDE_PROVIDER);
        }
    }

    /**
     * Creates a new instance of the OutpatientProviderDetailFragment
     *
     * @param patientContext      PatientContext Used for messaging
     * @param provider            OutpatientProvider to show info for.
     * @param canHideProviderFlag Whether hiding this provider is allowed.
     * @return OutpatientProviderDetailFragment
     */
    public static OutpatientProviderDetailFragment newInstance(PatientContext patientContext, OutpatientProvider provider, boolean canHideProviderFlag)
    {
        OutpatientProviderDetailFragment fragment = new OutpatientProviderDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putParcelable(KEY_PROVIDER, provider);
        args.putBoolean(KEY_CAN_HIDE_PROVIDER, canHideProviderFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        // If the context, provider or patient context is missing, the dialog is created with no
        // content and no OK button.
        if (getContext() != null && provider != null && patientContext != null)
        {
            IMessageComponentAPI messageAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Message, IMessageComponentAPI.class);
            // Messaging is offered only when the message component exists and grants access for
            // this patient; scheduling checks the appointment component's access with no patient.
            boolean allowMessaging = messageAPI != null && messageAPI.getMessageAccess(patientContext) == ComponentAccessResult.ACCESS_ALLOWED;

            IAppointmentComponentAPI organizationSchedulingAPI = ComponentAPIProvider.getInstance()
                    .getApi(ComponentAPIKey.Appointment, IAppointmentComponentAPI.class);
            boolean allowScheduling = organizationSchedulingAPI != null &&
                    organizationSchedulingAPI.getAccess() == ComponentAccessResult.ACCESS_ALLOWED;

            OutpatientProviderDetailView view = new OutpatientProviderDetailView(getContext(), provider, patientContext, allowMessaging, allowScheduling, canHideProvider);
            view.setListener(this);

            // OK only closes the dialog; the provider actions come through the content view's
            // listener callbacks.
            builder.setPositiveButton(R.string.wp_generic_ok, new DismissDialogClickListener(this));
            builder.setView(view.getView());
        }

        return builder.create();
    }

    @Override
    public void onHideClicked(OutpatientProvider item)
    {
        // Toggles visibility: a Hidden provider goes back to NoStatus, and any other status,
        // including NoStatus, becomes Hidden.
        ProviderVisibility newStatus;
        if (item.getCareTeamStatus() == ProviderVisibility.Hidden)
        {
            newStatus = ProviderVisibility.NoStatus;
        }
        else
        {
            newStatus = ProviderVisibility.Hidden;
        }

        ((WebService) CareTeamServiceHolder.getInstance().updateProviderCareTeamStatus(patientContext, item.getProviderID(), newStatus))
                .setCompleteListener(new StatusUpdateCompleteListener(this, item, newStatus))
                .setErrorListener(new OutpatientProviderDetailErrorListener(this))
                .run();

        // The dialog closes as soon as the request starts. The result arrives later through the
        // two listeners, which reach the target fragment through the listener field.
        dismiss();
    }

    /**
     * Listener for the containing Fragment
     */
    public interface OutpatientProviderDetailListener
    {
        /**
         * Called by the error listener when the status update fails.
         */
        void onError();

        /**
         * Called after a successful update, once the provider object's own status has been
         * changed.
         */
        void onStatusUpdated();
    }
}
