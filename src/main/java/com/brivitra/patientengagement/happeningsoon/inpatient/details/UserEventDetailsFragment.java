/*
 * Shows the details of one user event. newInstance stores the encounter context and event in the
 * argument bundle, and onViewCreated reads them back, colors the background with the
 * organization's banner color, binds a header view to the event, looks up the body, loading and
 * error views, and then starts the request. The request is keyed by the encounter's id, its unique
 * contact identifier and the event id. UserEventCompleteListener stores the result in status and
 * calls showEventDetails, while failures reach handleLoadError. The views must be looked up before
 * loadEvent runs, because it shows the loading indicator straight away.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.happeningsoon.InpatientWebServiceFactory;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.EventComment;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientEvent;
import com.brivitra.patientengagement.happeningsoon.views.EventDetailsHeaderView;

/**
 * Fragment responsible for displaying the details of User Events
 */
public class UserEventDetailsFragment extends Fragment {

    /**
     * Package-visible so UserEventCompleteListener can store the returned comment here before it
     * calls showEventDetails, which reads its comments text.
     */
    EventComment status;

    private EncounterContext encounterContext;
    private InpatientEvent event;

    private EventDetailsHeaderView headerView;
    private TextView bodyText;

    private View loadingIndicator;
    private TextView errorLabel;
    /**
     * Set in onAttach, which throws when the context is not an IComponentHost, so code that runs
     * after attaching can call it without a null check.
     */
    private IComponentHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof IComponentHost) {
            host = (IComponentHost) context;
        } else {
            throw new IllegalStateException("UserEventDetailsFragment requires a component host");
        }

        // The title is set when the fragment attaches and again in onResume, so it is restored
        // when the fragment comes back to the front.
        host.setTitleText(context.getString(R.string.wp_happening_soon_details_view_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timeline_user_event_details_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null != host && null != getContext()) {
            host.setTitleText(getContext().getString(R.string.wp_happening_soon_details_view_title));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        if(null != bundle) {
            // These keys must match the ones written in newInstance exactly, or the values read
            // back are null.
            encounterContext = bundle.getParcelable(
                    ".happeningSoon.UserEventDetailsFragment#EncounterContext");

            event = bundle.getParcelable(
                    ".happeningSoon.UserEventDetailsFragment#Event");

            if(null != encounterContext.getOrganization()) {
                view.setBackgroundColor(encounterContext.getOrganization().getTheme().getBannerColor());
            }
        }

        // The header is built in code, and the layout's container is emptied first so that
        // recreating the view leaves exactly one header in it.
        headerView = new EventDetailsHeaderView(getContext());

        LinearLayout container =
                (LinearLayout) view.findViewById(R.id.event_details_user_event_details_header);
        container.removeAllViews();

        container.addView(headerView);
        headerView.bind(event);

        bodyText = (TextView) view.findViewById(R.id.event_details_user_event_body_text);

        loadingIndicator = view.findViewById(R.id.timeline_event_details_loading_indicator);
        errorLabel = (TextView) view.findViewById(R.id.timeline_event_details_error_label);

        loadEvent();
    }

    /**
     * creates a new instance of the fragment for a user event with the provided enctx
     * @param encounterContext The EncounterContext this event is for.
     * @param event The event to show the details of.
     * @return An appropriately instantiated UserEventDetailsFragment
     */
    public static Fragment newInstance(EncounterContext encounterContext,
                                                  InpatientEvent event) {

        UserEventDetailsFragment fragment = new UserEventDetailsFragment();
        Bundle args = new Bundle();

        args.putParcelable(".happeningSoon.UserEventDetailsFragment#EncounterContext", encounterContext);
        args.putParcelable(".happeningSoon.UserEventDetailsFragment#Event", event);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Loads the details of the event for the given encounter context.
     */
    private void loadEvent() {
        // The indicator is shown before the check, so if the encounter or the event is missing it
        // stays visible and no request is sent.
        showLoadingIndicator();
        if (encounterContext.getEncounter() != null && event != null) {
            String csn = encounterContext.getEncounter().getId();
            String patientUci = encounterContext.getEncounter().getUniqueContactIdentifier();

            // The outcome is delivered to listener objects that hold this fragment, which then
            // update its views.
            InpatientWebServiceFactory.getInstance()
                    .getUserEventDetails(encounterContext, csn, patientUci, event.getEventId())
                    .setCompleteListener(new UserEventCompleteListener(this))
                    .setErrorListener(new UserEventErrorListener(this))
                    .run();
        }
    }

    /**
     * Called by the listeners. The host gets the first chance to show the failure, and the inline
     * label appears only when the host returns false.
     */
    final void handleLoadError() {

        hideLoadingIndicator();
        if(!host.showWebServiceError(null)) {
            showErrorLabel();
        }
    }

    /**
     * Called by the complete listener only after it has set status, which showBodyText reads.
     */
    final void showEventDetails() {
        hideLoadingIndicator();
        hideErrorLabel();
        showBodyText();
    }

    private void showBodyText() {
        // Comments that StringUtils.isBlank treats as blank hide the body entirely, rather than
        // leaving an empty white box on screen.
        if(StringUtils.isBlank(status.getComments())) {
            bodyText.setVisibility(View.GONE);
        } else {
            bodyText.setText(status.getComments());
            bodyText.setBackgroundColor(getResources().getColor(R.color.wp_White));
            bodyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Displays a error label
     */
    private void showErrorLabel() {
        errorLabel.setVisibility(View.VISIBLE);

        // The label is made visible even when the fragment has no context, but its text is set
        // only while a context is available.
        if(getContext() != null) {
            errorLabel.setText(getContext().getString(com.brivitra.patientengagement.core.R.string.wp_generic_servererror));
        }
    }

    /**
     * Hides the error label
     */
    private void hideErrorLabel() {
        errorLabel.setVisibility(View.GONE);
    }

    /**
     * Displays a loading indicator
     */
    private void showLoadingIndicator() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the loading indicator
     */
    private void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }
}
