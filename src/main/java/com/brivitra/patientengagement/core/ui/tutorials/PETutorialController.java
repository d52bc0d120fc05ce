package com.brivitra.patientengagement.core.ui.tutorials;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * Manages the state of all Tutorials in a given Fragment (i.e. which tutorial is
 * flagged as meant to be shown currently) as well as handling the appearance logic
 * for these tutorials.
 */
public class PETutorialController {
    // singleton for storing active tutorial information
    private static PETutorialController instance;
    /**
     * Set only when the dialog is actually shown or started, and cleared when it stops; a blank
     * value means no dialog is on screen even if tutorialData is stored.
     */
    private String activeTutorialId;
    /**
     * The tutorial requested for the host, kept until hidden or replaced, whether or not its
     * dialog has appeared yet.
     */
    private TutorialData tutorialData;
    /**
     * Dereferenced without a null check in refreshTutorialHost, shouldShowTutorial and
     * completeTutorial, so it must be set whenever instance is.
     */
    private IPETutorialHost host;

    /**
     * Points the controller, created on first use, at the given host; the screen that owns the
     * tutorials calls this when it comes to the front.
     */
    public static void setHost(IPETutorialHost host) {
        if (instance == null) {
            instance = new PETutorialController();
        }
        instance.host = host;
    }

    /**
     * Tells the host whether a tutorial is currently stored for it
     */
    public static void refreshTutorialHost() {
        // instance is null until a host calls setHost, so every static entry point first checks
        // for null and does nothing without a controller.
        PETutorialController tutorialController = getInstance();
        if (tutorialController != null) {
            // Reports a stored tutorial, not a visible one, so the host sees true as soon as
            // showTutorial runs, before the posted show happens.
            tutorialController.host.setTutorialShowing(tutorialController.tutorialData != null);
        }
    }

    private static PETutorialController getInstance() {
        return instance;
    }

    private boolean hasActiveTutorial() {
        return !StringUtils.isBlank(activeTutorialId);
    }

    private boolean isHostAllowingTutorials() {
        return host.canShowTutorial();
    }

    /**
     * Generates a PETutorialUIModel for a tutorialJSON file
     *
     * @param context     the context that the tutorialJSON is associated with
     * @param jsonId      the id for the tutorialJSON file
     * @param resolver    the PatientContext to pass to the steps of the model
     * @param replacement Map of keys to replace in the steps
     * @return the PETutorialUIModel associated with this tutorial
     */
    public static PETutorialUIModel loadTutorial(Context context, int jsonId, PatientContext resolver, HashMap<String, CharSequence> replacement) {
        // A null context returns null rather than throwing, so callers must handle a missing
        // model.
        if (context == null) {
            // no context given - cannot provide model
            return null;
        }
        // The raw resource stream is handed to the parser and is not closed here.
        return parseTutorial(context, context.getResources().openRawResource(jsonId), resolver, replacement);
    }
    /**
     * Generates a PETutorialUIModel for a tutorialJSON file
     *
     * @param context     the context that the tutorialJSON is associated with
     * @param jsonId      the id for the tutorialJSON file
     * @param resolver    the PatientContext to pass to the steps of the model
     * @return the PETutorialUIModel associated with this tutorial
     */
    public static PETutorialUIModel loadTutorialWithoutReplacements(Context context, int jsonId, PatientContext resolver) {
        // A null map makes parseTutorial skip per-step replacements; host-wide values from
        // getReplacementMap still apply when text is built.
        return loadTutorial(context, jsonId, resolver, null);
    }


    /**
     * Clear the active tutorial if it matches the given id
     *
     * @param tutorialId id of tutorial to clear
     */
    static void clearActiveTutorial(String tutorialId) {
        PETutorialController tutorialController = getInstance();
        // Only the tutorial that set the id may clear it, so a stopping dialog cannot wipe the id
        // of one that has started since.
        if (tutorialController != null && tutorialId != null && tutorialController.activeTutorialId != null && tutorialController.activeTutorialId.equals(tutorialId)) {
            tutorialController.activeTutorialId = null;
        }
    }

    /**
     * Parses the tutorialJSON file to generate the PETutorialUIModel
     *
     * @param context  the context that the JSON is associated with
     * @param jsonFile tutorialJSON file as InputStream
     * @param resolver the PatientContext to pass to the steps of the model
     * @return the PETutorialUIModel associated with this tutorial
     */
    private static PETutorialUIModel parseTutorial(Context context, InputStream jsonFile, PatientContext resolver, HashMap<String, CharSequence> replacement) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(jsonFile, StandardCharsets.UTF_8));
        // Gson returns null for an empty stream, so the null check below covers an empty file.
        PETutorialUIModel tutorial = GsonUtil.createGson().fromJson(reader, PETutorialUIModel.class);
        if (tutorial != null) {
            tutorial.setPatientContext(resolver);
            if (replacement != null) {
                // The same map object is shared by every step, not copied per step.
                for (PETutorialStepUIModel step : tutorial.getTutorialSteps()) {
                    step.setReplacements(replacement);
                }
            }
        }

        return tutorial;
    }

    /**
     * posts the request to show tutorialJSON to be handled by the main looper
     *
     * @param data     the container class with all of the required information
     * @param isForced true if tutorialJSON was requested by user, false if tutorialJSON is auto generated
     */
    private void postShowTutorial(final TutorialData data, final boolean isForced) {
        if (data == null) {
            // no tutorialJSON data is stored - return
            return;
        }

        PETutorialUIModel tutorial = data.getModel();

        // Skips a request for the tutorial already on screen, which stops a second dialog from
        // stacking on the first.
        if (tutorial == null || StringUtils.equalsNullSafe(activeTutorialId, tutorial.getTutorialId())) {
            // no tutorialJSON model the tutorialJSON is already being shown - return
            return;
        }

        // Forced requests bypass both the seen check and the host's canShowTutorial gate.
        if (!isForced && !shouldShowTutorial(tutorial)) {
            // the tutorialJSON hasn't been forced, and shouldn't be loaded - return
            return;
        }

        // Posting defers the show until after the current main-thread work, so fragment views are
        // laid out before steps are checked for displayable views.
        android.os.Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // The fragment is read through a weak reference when this runs, so a
                        // fragment collected before then makes the show a no-op.
                        showTutorialFragment(data, isForced);
                    }
                }
        );
    }

    /**
     * Stores the given tutorial as the current one and requests it to be shown on the given fragment
     *
     * @param model        the UI model that contains tutorialJSON information
     * @param fragment     the fragment to show the tutorial on
     */
    public static void showTutorial(PETutorialUIModel model, Fragment fragment) {
        PETutorialController tutorialController = getInstance();
        if (tutorialController == null) {
            // no controller - nothing to show
            return;
        }
        // if we are showing a tutorialJSON, finish it before starting a new one
        if (tutorialController.hasActiveTutorial()) {
            PETutorialUIModel activeModel = tutorialController.tutorialData != null ? tutorialController.tutorialData.getModel() : null;
            // Passing false ends the old tutorial without marking it seen, so it can appear again
            // later.
            completeTutorial(activeModel, false);
        }
        tutorialController.tutorialData = new TutorialData(model, fragment);
        // Always requested as not forced, so the seen check and host gate apply.
        tutorialController.postShowTutorial(tutorialController.tutorialData, false);
        // Runs straight after the post is queued, so the host is told a tutorial is stored before
        // it has been checked or shown.
        refreshTutorialHost();
    }

    /**
     * checks if the user has seen this tutorialJSON and if the tutorialJSON requirements have been met
     *
     * @param model the tutorialJSON data object
     * @return returns if the tutorialJSON should be shown
     */
    private boolean shouldShowTutorial(PETutorialUIModel model) {
        // A tutorial the user has seen is never shown automatically again.
        boolean userHasNotSeen = !host.hasSeenTutorial(model.getTutorialId());
        return userHasNotSeen && isHostAllowingTutorials();
    }

    /**
     * Hide the given tutorialJSON if it matches the current tutorial
     *
     * @param model the tutorialJSON data object
     */
    public static void hideTutorial(PETutorialUIModel model) {
        PETutorialController tutorialController = getInstance();
        if (tutorialController == null) {
            // no controller - nothing to hide
            return;
        }
        // if the tutorialJSON exists and is showing
        if (model != null && tutorialController.tutorialData != null) {
            // and if the current model is the active model, complete it and remove the tutorialdata
            if (model.getTutorialId().equals(tutorialController.tutorialData.getModel().getTutorialId())) {
                completeTutorial(tutorialController.tutorialData.model, false);
                // Clearing the data lets refreshTutorialHost report false; a dialog already on
                // screen is not dismissed here.
                tutorialController.tutorialData = null;
            }
            // Also runs when ids differ, only to resync the host.
            refreshTutorialHost();
        }
    }

    /**
     * Whether or not this step is able to be displayed
     * @param step Step to check for display
     * @param activity Actiivty to find view on
     * @param patientContext patientContext to use for finding string to display
     * @return If this step is able to be displayed
     */
    static boolean isStepDisplayable(PETutorialStepUIModel step, AppCompatActivity activity, PatientContext patientContext) {
        if (step == null) {
            return false;
        }
        // An unset view id gives 0, and findViewById(0) finds no view.
        View view = activity.findViewById(step.getViewId(activity));

        Rect r = new Rect();
        if(view != null && view.getVisibility() == View.VISIBLE) {
            // Drawing rect is the view's own size, not its on-screen position; a zero-sized or
            // hidden view leaves r empty.
            view.getDrawingRect(r);
        }

        // Treats a view laid out at zero width or height as absent, so a collapsed view cannot be
        // highlighted.
        if(r.width() <= 0 || r.height() <= 0) {
            view = null;
        }
        // a step that names a view id needs that view to be on screen
        boolean viewRequirementMet = view != null || !step.hasViewId(activity);
        // A step with blank text is never shown, even when its view is present.
        return !StringUtils.isBlank(step.getDescription(activity, patientContext)) && viewRequirementMet;
    }


    /**
     * Sets the active tutorial to the given tutorial
     * @param tutorialId The tutorial to set to active
     */
    static void setActiveTutorial(String tutorialId) {
        PETutorialController tutorialController = getInstance();
        if ((tutorialController != null) && tutorialId != null) {
            tutorialController.activeTutorialId = tutorialId;
        }
    }

    /**
     * Marks the tutorial as seen so that it will not show again
     * @param model Tutorial that should be marked
     * @param markSeenIfApplicable Must be true for the tutorial to be marked
     */
    static void completeTutorial(PETutorialUIModel model, boolean markSeenIfApplicable) {
            PETutorialController tutorialController = getInstance();
            if (tutorialController != null && model != null) {
            // Nothing is marked unless a dialog has set the active id, so completing a tutorial
            // that never appeared leaves it unseen.
            if (tutorialController.hasActiveTutorial() && markSeenIfApplicable) {
                tutorialController.host.markTutorialSeen(model.getTutorialId());
            }
        }
    }

    /**
     * Returns the map of replacement to add to the incoming TutorialStepUIModel -- used to replace keys with localized text
     * @return the map of replacement to add to the incoming TutorialStepUIModel
     */
    static HashMap<String, CharSequence> getReplacementMap() {
        PETutorialController tutorialController = getInstance();
        if (tutorialController != null && tutorialController.host != null) {
            // The host's values are read on every call, so text picks up their current state each
            // time a step is drawn.
            return tutorialController.host.getReplacementValues();
        }
        return null;
    }

    /**
     * Contains the logic that checks to see if the step is displayable
     * @param model the UIModel to check for a displayable tutorial step
     */
    private boolean hasDisplayableStep(PETutorialUIModel model, View parentFragmentView) {
        //this loop will traverse until it reaches a displayable tutorialJSON step
        //the displayable tutorialJSON step condition checks if a particular view is found or not
        if (model != null) {
            List<PETutorialStepUIModel> tutorialSteps = model.getTutorialSteps();
            // Only a laid-out fragment root that is a ViewGroup can hold steps; a null view means
            // no step is displayable.
            if (parentFragmentView instanceof ViewGroup) {
                View topView = parentFragmentView;
                Context topViewContext = topView.getContext();
                if(topViewContext instanceof AppCompatActivity) {
                    AppCompatActivity activity = (AppCompatActivity) topViewContext;
                    for (int i = 0; i < tutorialSteps.size(); i++) {
                        PETutorialStepUIModel step = tutorialSteps.get(i);
                        PatientContext patientContext = model.getPatientContext();
                        // Stops at the first displayable step; the dialog itself filters the full
                        // list again once it starts.
                        if(isStepDisplayable(step, activity, patientContext)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * shows the tutorialJSON dialog fragment if it has a displayable step
     *
     * @param data     the container class with all required information
     * @param isForced true if tutorialJSON was requested by user, false if tutorialJSON was created automatically
     */
    private void showTutorialFragment(TutorialData data, boolean isForced) {
        final PETutorialUIModel tutorial = data.getModel();
        final Fragment parentFragment = data.getFragment();
        // The fragment may have been collected since the request was stored.
        if (tutorial == null || parentFragment == null){
            //no tutorial object or parent fragment exists to play tutorial on
            return;
        }
        // Null once the fragment is detached; showing a dialog then would fail.
        final FragmentManager fragmentManager = parentFragment.getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        View parentFragmentView = parentFragment.getView();

        boolean hasStep = hasDisplayableStep(tutorial, parentFragmentView);
        if (hasStep) {
            // Set before the dialog exists so a repeat request in between is rejected by
            // postShowTutorial.
            this.activeTutorialId = tutorial.getTutorialId();
            final DialogFragment detailDialog = PETutorialFragment.newInstance(tutorial, isForced);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Back navigation pops the dialog.
            ft.addToBackStack(null);
            // The tutorial id is used as the fragment tag.
            detailDialog.show(ft, tutorial.getTutorialId());
        }
    }


    /**
     * Holds the fragment weakly so a stored tutorial does not keep a destroyed fragment alive.
     */
    private static class TutorialData {
        private final WeakReference<Fragment> fragmentRef;
        private final PETutorialUIModel model;

        TutorialData(PETutorialUIModel model, Fragment fragment) {
            this.model = model;
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public Fragment getFragment() {
            return this.fragmentRef.get();
        }

        public PETutorialUIModel getModel() {
            return this.model;
        }
    }
}
