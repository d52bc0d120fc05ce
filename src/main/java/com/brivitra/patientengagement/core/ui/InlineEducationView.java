/*
 * Shows a centered, tinted info icon and, when openEducation is called, fetches an education link
 * for the bound source and opens it. A bind method must succeed first: it checks with
 * InlineEducationContextProvider that content exists for the source's education type and patient,
 * then stores the source, contexts and one parent, either a fragment or an activity. openEducation
 * shows a LoadingDialog with this view as its listener, builds a ContextDictionary and asks the
 * encounter or patient web service for a WebUrl. A whitelisted URL with a component host opens in
 * a WebViewHostFragment. Any other valid URL goes through an ExternalJumpDialogFragment, whose
 * listener launches an ACTION_VIEW intent.
 */
package com.brivitra.patientengagement.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.inlineeducation.GeneratedInlineEducationWebServiceAPI;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.model.WebUrl;
import com.brivitra.patientengagement.core.mychartweb.ExternalJumpDialogFragment;
import com.brivitra.patientengagement.core.mychartweb.FileDownloadArgs;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * View component which represents an education resource related to a piece of data presented on the screen.  A retrieval call
 * is made to the server to download the appropriate education resource when the view is tapped.
 */
public class InlineEducationView extends FrameLayout implements LoadingDialog.LoadingDialogListener {

    /**
     * Icon edge length in dp; setupView converts it to pixels so the icon keeps the same physical
     * size on screens of any density.
     */
    private final int iconSizeDp = 25;
    private IComponentHost componentHost;
    private PatientContext patientContext;
    private EncounterContext encounterContext;
    /**
     * After any successful bind, at most one of parentFragment and parentActivity is set, because
     * each bind method nulls the other. Dialogs, toasts and managers are then taken from whichever
     * one is set.
     */
    private Fragment parentFragment;
    private FragmentActivity parentActivity;
    private IInlineEducationSource educationSource;
    private ImageView infoButton;
    /**
     * True from the moment the loading dialog is shown until LoadingDialog reports a dismissal or
     * cancellation. A web-service result that arrives after that is ignored.
     */
    private boolean loading;

    public InlineEducationView(Context context) {
        super(context);
        setupView(context);
    }

    public InlineEducationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public InlineEducationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public InlineEducationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    /**
     * Builds the only child: a square ImageView of iconSizeDp, centered in the frame.
     */
    private void setupView(Context context) {
        int pixelIconDimen = (int)UiUtil.convertDpToPixels(context, (float)iconSizeDp);
        FrameLayout.LayoutParams frameLP = new FrameLayout.LayoutParams(pixelIconDimen, pixelIconDimen);
        frameLP.gravity = Gravity.CENTER;
        infoButton = new ImageView(context);
        infoButton.setLayoutParams(frameLP);
        infoButton.setImageResource(R.drawable.info_button);
        addView(infoButton);
    }

    /**
     * Binds this view with a data model to acquire data as well as a parent activity so that
     * "loading" dialogs and the WebViewHostFragment can be presented.
     *
     * @param educationSource Source of data for future data retrieval calls.
     * @param componentHost Used to present "drilldown" view when the education resource url is on an allowed host
     * @param patientContext Patient context from which the request was made
     * @param encounterContext Optional context which, if used, will require the model to capture latest encounter information before making calls.
     * @param parentActivity Activity from which this view call is made.
     * @return true if the binding succeeded.  If false, it means no controller is available, and no data can be sent from this view.  The view
     * will then simply not appear.
     */
    public boolean bindWithActivity(@NonNull IInlineEducationSource educationSource, @Nullable IComponentHost componentHost,
                                    @NonNull PatientContext patientContext, @Nullable EncounterContext encounterContext,
                                    FragmentActivity parentActivity) {
        // When no content exists, nothing is stored and false is returned, so any earlier binding
        // stays in place.
        if (InlineEducationContextProvider.hasEducationContent(educationSource.getEducationType(), patientContext.getPatient())) {
            this.educationSource = educationSource;
            this.componentHost = componentHost;
            this.patientContext = patientContext;
            this.encounterContext = encounterContext;
            this.parentActivity = parentActivity;
            this.parentFragment = null;
            // The icon tint and the content description read the patientContext and
            // educationSource just assigned, so these calls must come after the assignments.
            updateIconColor();
            updateAccessibilityText();
            return true;
        }
        return false;
    }

    /**
     * Binds this view with a data model to acquire data as well as a parent fragment so that
     * "loading" dialogs and the WebViewHostFragment can be presented.
     *
     * @param educationSource Source of data for any future data retrieval calls.
     * @param componentHost Used to present "drilldown" view when the education resource url is on an allowed host
     * @param patientContext Patient context from which the request was made
     * @param encounterContext Optional context which, if used, will require the model to capture latest encounter information before making calls.
     * @param parentFragment Fragment from which this view call is made.
     * @return true if the binding succeeded.  If false, it means no controller is available, and no data can be sent from this view.  The view
     * will then simply not appear.
     */
    public boolean bindWithFragment(@NonNull IInlineEducationSource educationSource, @Nullable IComponentHost componentHost,
                                    @NonNull PatientContext patientContext, @Nullable EncounterContext encounterContext,
                                    Fragment parentFragment) {
        if (InlineEducationContextProvider.hasEducationContent(educationSource.getEducationType(), patientContext.getPatient())) {
            this.educationSource = educationSource;
            this.componentHost = componentHost;
            this.patientContext = patientContext;
            this.encounterContext = encounterContext;
            this.parentFragment = parentFragment;
            this.parentActivity = null;
            updateIconColor();
            updateAccessibilityText();
            return true;
        }
        return false;
    }

    /**
     * Prefers the fragment's manager and falls back to the activity's. Returns null when neither
     * is bound, or when the bound fragment has no manager.
     */
    private FragmentManager getFragmentManager() {
        if (parentFragment != null) {
            return parentFragment.getFragmentManager();
        } else if (parentActivity != null) {
            return parentActivity.getSupportFragmentManager();
        }
        return null;
    }

    /**
     * With a fragment binding, parentActivity is null, so this returns null while the fragment is
     * detached from its activity.
     */
    private PackageManager getPackageManager() {
        if (parentFragment != null && parentFragment.getActivity() != null) {
            return parentFragment.getActivity().getPackageManager();
        } else if (parentActivity != null) {
            return parentActivity.getPackageManager();
        }
        return null;
    }

    /**
     * Picks a description per education type; the diagnosis and lab result types share one string
     * with their keyword variants. Any other type leaves the text null, which clears the content
     * description.
     */
    private void updateAccessibilityText(){
        String accessibilityText = null;
        switch (educationSource.getEducationType()){
            case MEDICATIONS:
                accessibilityText = getContext().getString(R.string.wp_inline_education_view_medication);
                break;
            case PROCEDURES:
                accessibilityText = getContext().getString(R.string.wp_inline_education_view_procedure);
                break;
            case DIAGNOSES:
            case KEYWORD_DIAGNOSES:
                accessibilityText = getContext().getString(R.string.wp_inline_education_view_diagnosis);
                break;
            case IMMUNIZATIONS:
                accessibilityText =  getContext().getString(R.string.wp_inline_education_view_immunization);
                break;
            case ALLERGIES:
                accessibilityText = getContext().getString(R.string.wp_inline_education_view_allergy);
                break;
            case LAB_RESULTS:
            case KEYWORD_LAB_RESULTS:
                accessibilityText = getContext().getString(R.string.wp_inline_education_view_test_result);
                break;
        }
        infoButton.setContentDescription(accessibilityText);
    }

    public void openEducation() {

        // sourceId holds the type's getINI() value and sourceName holds the source's
        // getSourceId(); they become the key suffix and the value of the first dictionary item.
        String sourceId = educationSource.getEducationType().getINI();
        String sourceName = educationSource.getSourceId();

        // An encounter context without a current encounter cannot supply the encounter ids that
        // requestEducationUrl reads, so the error toast is shown and no request is made.
        if (encounterContext != null && encounterContext.getEncounter() == null) {
            showServerError();
            return;
        }

        final FragmentManager manager;
        // A fragment without a fragment manager falls through to the activity branch. After
        // bindWithFragment that branch is null, so the method returns without showing anything.
        if (parentFragment != null && parentFragment.getFragmentManager() != null) {
            manager = parentFragment.getFragmentManager();
        } else if (parentActivity != null) {
            manager = parentActivity.getSupportFragmentManager();
        } else {
            return;
        }

        // The dialog is shown with this view as its listener, so dismissing or cancelling it calls
        // onDismissed or onCancelled and clears loading.
        LoadingDialog.showFragmentDialog(manager, this);
        loading = true;
        // For example, a source with a non-blank name yields two items: ("1", "EducationKeyINI^" +
        // sourceId, sourceName) and ("1", "EducationSearchKeyword", that name). A blank name
        // yields only the first item.
        ContextDictionary dictionary = new ContextDictionary();
        dictionary.addKeyIni(sourceId, sourceName);
        if (!StringUtils.isBlank(educationSource.getSourceName())) {
            dictionary.addSearchKeyword(educationSource.getSourceName());
        }
        requestEducationUrl(patientContext, encounterContext, dictionary, new OnWebServiceCompleteListener<WebUrl>() {
            @Override
            public void onWebServiceComplete(WebUrl url) {
                // Drops the result if the loading dialog was already dismissed or cancelled.
                if (!loading) {
                    return;
                }
                // Dismissing the dialog makes it call back onDismissed, which sets loading to
                // false.
                LoadingDialog.dismissFragmentDialog(manager);
                if (!url.isValid()) {
                    showServerError();
                } else {
                    // Only a whitelisted host with a component host available opens inside the app
                    // as a drilldown. Every other valid URL first asks the user through a dialog
                    // before leaving the app.
                    if (url.isHostWhitelisted() && componentHost != null) {
                        WebViewHostFragment hostFragment = WebViewHostFragment.newInstance(url);
                        componentHost.navigateTo(hostFragment, NavigationType.DRILLDOWN);
                    } else {
                        ExternalJumpDialogFragment dialogFragment = ExternalJumpDialogFragment.newInstance(ExternalJumpDialogFragment.Action.LAUNCH_APP, url.getUri(), null);
                        // The listener holds the view weakly, so the dialog fragment does not keep
                        // this view alive.
                        dialogFragment.setListener(new InlineEducationViewDiaglogListener(InlineEducationView.this));
                        if (parentFragment != null) {
                            dialogFragment.setTargetFragment(parentFragment, 0);
                        }

                        // With no manager available, the confirmation dialog is not shown and the
                        // tap has no visible result.
                        if (getFragmentManager() != null) {
                            dialogFragment.show(getFragmentManager(), null);
                        }
                    }
                }
            }
        }, new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException ex) {
                // Unlike the success path, this runs without checking loading: it dismisses the
                // dialog and shows the generic server error toast.
                LoadingDialog.dismissFragmentDialog(manager);
                showServerError();
            }
        });
    }

    private void requestEducationUrl(PatientContext patientContext, EncounterContext encounterContext,
                                     ContextDictionary dictionary,
                                     OnWebServiceCompleteListener<WebUrl> completeListener,
                                     OnWebServiceErrorListener errorListener) {
        // The encounter branch adds the current encounter's id and unique contact identifier.
        // openEducation has already returned when the encounter context has no encounter.
        if (encounterContext != null) {
            GeneratedInlineEducationWebServiceAPI.getInstance().createEncounterService(encounterContext)
                    .addParameter("InlineEducationType", educationSource.getEducationType().getValue())
                    .addParameter("ContextDictionary", dictionary.getItems())
                    .addParameter("NowEncounterCSN", encounterContext.getEncounter().getId())
                    .addParameter("NowEncounterUCI", encounterContext.getEncounter().getUniqueContactIdentifier())
                    .setCompleteListener(completeListener)
                    .setErrorListener(errorListener)
                    .run();
        } else {
            GeneratedInlineEducationWebServiceAPI.getInstance().createPatientService(patientContext)
                    .addParameter("InlineEducationType", educationSource.getEducationType().getValue())
                    .addParameter("ContextDictionary", dictionary.getItems())
                    .setCompleteListener(completeListener)
                    .setErrorListener(errorListener)
                    .run();
        }
    }

    /**
     * createDefault passes no button labels, so the dialogs shown by this view have no buttons and
     * these two callbacks are not reached from them.
     */
    @Override
    public void onPositiveClicked() {
        // Do nothing
    }

    @Override
    public void onNegativeClicked() {
        // Do nothing
    }

    /**
     * Dismissal and cancellation both stop a pending response from being used.
     */
    @Override
    public void onDismissed() {
        loading = false;
    }

    @Override
    public void onCancelled() {
        loading = false;
    }

    /**
     * Uses the fragment's context or the activity; with neither bound, no toast is shown.
     */
    private void showServerError() {
        if (parentFragment != null) {
            Toast.makeText(parentFragment.getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        } else if (parentActivity != null) {
            Toast.makeText(parentActivity, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tints the icon with the organization theme's primary color, or gray when there is no
     * organization or theme. It reads patientContext, so it needs a prior successful bind.
     */
    public void updateIconColor() {
        if (patientContext.getOrganization() != null && patientContext.getOrganization().getTheme() != null) {
            infoButton.setColorFilter(patientContext.getOrganization().getTheme().getPrimaryColor());
        } else {
            infoButton.setColorFilter(Color.GRAY);
        }
    }

    public String getAccessibilityText(){
        return infoButton.getContentDescription().toString();
    }

    public FragmentActivity getParentActivity() {
        return parentActivity;
    }

    public Fragment getParentFragment() {
        return parentFragment;
    }

    /**
     * Static, holding only a weak reference, so a view torn down while the dialog is open can be
     * collected; each callback then checks whether the view still exists.
     */
    private static class InlineEducationViewDiaglogListener implements ExternalJumpDialogFragment.Listener {
        private final WeakReference<InlineEducationView> viewRef;

        InlineEducationViewDiaglogListener(@NonNull InlineEducationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onActionConfirmed(ExternalJumpDialogFragment.Action action, @Nullable Uri uri, @Nullable FileDownloadArgs fileDownloadArgs) {
            InlineEducationView view = viewRef.get();
            if (view == null) {
                return;
            }

            final Fragment fragment = view.getParentFragment();
            final Activity activity = view.getParentActivity();

            //noinspection ConstantConditions
            if (uri == null || (fragment == null && view.getFragmentManager() == null && activity == null && view.getPackageManager() == null)) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the viewer start as its own task, and the grant flags pass read and
            // write access for the URI to the receiving app.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            List<ResolveInfo> infoList = null;

            //noinspection ConstantConditions
            if (view.getPackageManager() != null) {
                // Asks which activities can handle the intent. A null package manager or an empty
                // list counts as no handler.
                infoList = view.getPackageManager().queryIntentActivities(intent, 0);
            }
            if (infoList != null && infoList.size() > 0) {
                // Starts from the fragment's activity when attached, otherwise from the bound
                // activity.
                if (fragment != null && fragment.getActivity() != null) {
                    fragment.getActivity().startActivity(intent);
                } else if (activity != null) {
                    activity.startActivity(intent);
                }
            } else {
                // The missing-application toast appears only for a fragment binding with an
                // attached activity. An activity binding with no handler shows nothing.
                if (fragment != null && fragment.getActivity() != null) {
                    Toast toast = Toast.makeText(fragment.getActivity(), R.string.wp_generic_missingapplicationbrowser, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }

        /**
         * Only onActionConfirmed acts; this callback does nothing here.
         */
        @Override
        public void onLaunchAppUri(@Nullable Uri uri) {
            // no-op
        }

    }

    /**
     * Collects the items sent as the "ContextDictionary" parameter. Gson serializes each item with
     * the field names Type, Name and Value.
     */
    private class ContextDictionary {

        private class ContextItem {
            @SerializedName("Type")
            private String type;
            @SerializedName("Name")
            private String name;
            @SerializedName("Value")
            private String value;

            private ContextItem(String type, String name, String value) {
                this.type = type;
                this.name = name;
                this.value = value;
            }
        }

        private final List<ContextItem> items = new ArrayList<>();

        private void addKeyIni(String id, String name) {
            addItem("EducationKeyINI^" + id, name);
        }

        private void addSearchKeyword(String keyword) {
            addItem("EducationSearchKeyword", keyword);
        }

        private void addItem(String name, String value) {
            // Every item gets the type "1"; only the name and value vary.
            ContextItem item = new ContextItem("1", name, value);
            items.add(item);
        }

        private List<ContextItem> getItems() {
            return this.items;
        }

    }
}
