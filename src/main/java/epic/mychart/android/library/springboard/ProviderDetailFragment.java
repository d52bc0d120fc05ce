/*
 * Dialog that shows a provider's details with an OK button and handles the detail view's message
 * and schedule actions. newInstance puts the Provider into the arguments, onCreate reads it back,
 * and onCreateDialog builds a ProviderDetailView from it. Each action starts an activity for the
 * provider and then dismisses this dialog.
 */
package epic.mychart.android.library.springboard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.careteam.R;

import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.sharedmodel.Provider;

/**
 * A fragment displaying detailed information about a provider.
 */
public class ProviderDetailFragment extends DialogFragment implements ProviderDetailView.ProviderActionListener {

    /**
     * Bundle key for the provider, written by newInstance and read in onCreate.
     */
    private static final String ARG_PROVIDER = ".springboard.WPProviderDetailFragment#ARG_PROVIDER";
    private Provider provider;

    /**
     * Creates a new instance of {@link ProviderDetailFragment}
     */
    public static ProviderDetailFragment newInstance(Provider provider) {
        ProviderDetailFragment fragment = new ProviderDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PROVIDER, provider);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // provider is still null here if the fragment was created without arguments. This fragment
        // registers as the action listener so message and schedule taps reach the methods below.
        ProviderDetailView detailView = new ProviderDetailView(getContext(), provider, true, true);
        detailView.setActionListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The OK button's listener dismisses the dialog.
        builder.setPositiveButton(R.string.wp_generic_ok, new DismissDialogListener(this));
        builder.setView(detailView.getView());

        return builder.create();
    }

    @Override
    public void onMessageClick(Provider provider) {
        // Passes the provider as returned by withMessageOrganization together with its message
        // organization.
        Intent intent = ComposeActivity.makeIntent(getContext(), provider.withMessageOrganization(),
                provider.getMessageOrganization());
        startActivity(intent);
        // Dismisses after starting the activity, so the dialog closes once the compose screen has
        // been requested.
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The cast is required because getParcelable returns the declared Parcelable type.
            this.provider = (Provider)args.getParcelable(ARG_PROVIDER);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onScheduleClick(Provider provider) {
        // Scheduling uses the provider as returned by withAppointmentOrganization, and the dialog
        // is dismissed right after the activity starts.
        Intent intent = WebSchedulingActivity.createProviderIntent(getContext(),
                                                                   provider.withAppointmentOrganization());
        startActivity(intent);
        dismiss();
    }

}
