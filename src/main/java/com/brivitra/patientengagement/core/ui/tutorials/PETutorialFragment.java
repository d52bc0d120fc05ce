package com.brivitra.patientengagement.core.ui.tutorials;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment which enables tutorialJSON viewing.
 * Swipe, next button, back button, finish button, close button and progress bar help navigate
 * through the different stages of tutorialJSON
 * Each step of a tutorialJSON is a step that either highlight a specific feature of the page
 * or gives a general overview of the given page
 */
public class PETutorialFragment extends DialogFragment {

    /**
     * Full model from the arguments; visibleModel holds only the steps that passed the display
     * check and is what the index refers to.
     */
    private PETutorialUIModel tutorialModel;
    private PETutorialUIModel visibleModel;
    /**
     * Index into visibleModel's steps, not tutorialModel's.
     */
    private int stepIndex;
    private PETutorialStepUIModel currentStep;
    private boolean isForced;

    //View Displayed on all Tutorial Steps
    private PETutorialProgressBar progressBar;

    //More Help, Back, Next, and Finish Buttons, depending on the step different combinations of
    //visibility will be set

    private TextView moreHelpButton;
    private ImageView nextButton;
    private ImageView backButton;
    private Button finishButton;

    //Icon which may be shown for a specific tutorialJSON step
    private ImageView iconView;

    //Text which will describe the given tutorialJSON step
    private TextView tutorialText;

    //"Cut Out" View which highlights a given view on each step
    //Utilizes Guideline ConstraintLayout in order to position the highlight view
    private Guideline leftGuideline;
    private Guideline topGuideline;
    private Guideline rightGuideline;
    private Guideline bottomGuideline;
    private View fullscreenOverlay;

    //Boundaries of the view being highlighted on a particular tutorialJSON step
    private int highlightLeft;
    private int highlightRight;
    private int highlightTop;
    private int highlightBottom;

    //View being highlighted on a particular tutorialJSON step
    private View highlightView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // These keys must match those written in newInstance.
            tutorialModel = getArguments().getParcelable(".ui.tutorials.PETutorialFragment._tutorialModel");
            isForced = getArguments().getBoolean(".ui.tutorials.PETutorialFragment._isForced", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog's content is set, which is why it sits in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.wp_tutorial_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getView() != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.wp_appear);
            getView().setAnimation(animation);
        }
        Dialog dialog = getDialog();
        if(dialog != null) {
            if(dialog.getWindow() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Clears the dim because the layout's own overlay greys the screen around the
                    // highlight.
                    dialog.getWindow().getAttributes().dimAmount = 0.0f;
                }
                // Full-screen size so guideline positions line up with screen coordinates from
                // getViewRectOnScreen.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        // Passed true once the dialog is started.
        setCancelable(true);


        // Set on every start, so a dialog restarted after onStop marks itself active again.
        PETutorialController.setActiveTutorial(tutorialModel.getTutorialId());
        // Steps are re-filtered on each start because views may have appeared or gone while the
        // dialog was stopped.
        buildVisibleSteps();
        if (visibleModel.getTutorialSteps().isEmpty()) {
            dismiss();
            return;
        }
        // Resets to the first step, so a restart does not resume where the user left off.
        initializeTutorial();
    }

    @Override
    public void onStop() {
        // Clears only if this tutorial is still the active one.
        PETutorialController.clearActiveTutorial(tutorialModel.getTutorialId());
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.tutorial_progress);

        nextButton = view.findViewById(R.id.tutorialNextButton);
        backButton = view.findViewById(R.id.tutorialBackButton);
        finishButton = view.findViewById(R.id.tutorialFinishButton);

        iconView = view.findViewById(R.id.tutorialDisplayIcon);
        tutorialText = view.findViewById(R.id.tutorialText);

        leftGuideline = view.findViewById(R.id.tutorial_grayout_rectangle_left_guideline);
        topGuideline = view.findViewById(R.id.tutorial_grayout_rectangle_top_guideline);
        rightGuideline = view.findViewById(R.id.tutorial_grayout_rectangle_right_guideline);
        bottomGuideline = view.findViewById(R.id.tutorial_grayout_rectangle_bottom_guideline);
        fullscreenOverlay = view.findViewById(R.id.tutorial_grayout_fullscreen);

        moreHelpButton = view.findViewById(R.id.tutorialMoreHelpButton);

        ImageView closeButton = view.findViewById(R.id.tutorialCloseButton);

        View.OnClickListener goToNextListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextStep();
            }
        };

        //if the user clicks a more help button or next button the tutorialJSON will move to the next step
        nextButton.setOnClickListener(goToNextListener);
        moreHelpButton.setOnClickListener(goToNextListener);

        View.OnClickListener goToPreviousListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPreviousStep();
            }
        };

        //if the user clicks a back button the tutorialJSON will move to the previous step
        backButton.setOnClickListener(goToPreviousListener);

        View.OnClickListener onCloseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClicked();
            }
        };

        //if the user clicks either a close button or a finish button the tutorialJSON will close
        closeButton.setOnClickListener(onCloseClickListener);
        finishButton.setOnClickListener(onCloseClickListener);

        IPETheme theme = null;
        //Fetches the current theme which is being used to display tutorialJSON
        OrganizationContext orgContext = ContextProvider.getInstance().getOrganizationContext();
        if(orgContext != null) {
            IPEOrganization org = orgContext.getOrganization();
            if(org != null) {
                theme = org.getTheme();
            }
        }

        if(theme != null) {
            tutorialText.setTextColor(theme.getIndicatorColor());
            backButton.setColorFilter(theme.getAccentColor());
            nextButton.setColorFilter(theme.getAccentColor());
            finishButton.setBackgroundColor(theme.getAccentColor());
        }

        //Adds swiping left and right and swipe listener to the tutorialJSON
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new PETutorialFragment.TutorialFragmentGestureListener());
        // Swipes are read from touches on the whole dialog view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Advances the tutorial steps to the next step, displays the applicable progress
     * Handles all of the view transitions through visibility, and sets the final step
     * onto the screen
     */
    private void goToNextStep() {
        // Has no upper bound; only the hidden next button and the fling check keep the index
        // inside the list.
        stepIndex++;
        // when the next step is executed, the more help button is guaranteed to be invisible
        moreHelpButton.setVisibility(View.GONE);
        // Once the user moves on, the progress bar hidden by the non-forced intro step is shown,
        // unless there is a single step.
        if (visibleModel.getTutorialSteps().size() > 1) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // if it is the last step, move finish button on top of the previous location
        if (stepIndex == visibleModel.getTutorialSteps().size() -1) {
            nextButton.setVisibility(View.INVISIBLE);
            finishButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.INVISIBLE);
        }

        //grey out the current view
        showCurrentStep();
    }

    /**
     * Returns the tutorialJSON to the previous step (if applicable).
     * Handles visibility transitions
     */
    private void goToPreviousStep() {
        //no previous step exists, step should not do anything
        if (stepIndex == 0) {
            return;
        }
        //if user is returning from the final step
        // the finish button for the tutorialJSON will be replaced by the next button
        if (stepIndex == visibleModel.getTutorialSteps().size() -1) {
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.INVISIBLE);
        }
        stepIndex -= 1;

        //grey out the current view
        showCurrentStep();
    }

    /**
     * The close button was clicked: close the tutorialJSON
     */
    private void onCloseClicked() {
        finishTutorial();
    }

    /**
     * Called when tutorialJSON is considered "completed": gets called if the close
     * or finish button was clicked
     */
    private void finishTutorial() {
        dismiss();
        // Marks the tutorial seen, unlike hideTutorial and showTutorial, which end a tutorial with
        // false.
        PETutorialController.completeTutorial(tutorialModel, true);
    }

    /**
     * Resource id of the icon (if applicable) of the given tutorialJSON step
     * @return resource id of the icon
     */
    private int getIconResId() {
        // 0 means no drawable was found or none was named.
        return currentStep != null ? currentStep.getIconResId(getContext()) : 0;
    }

    /**
     * Returns the instructional text for the given step
     * @return instructional text for the given step
     */
    private CharSequence getStepText() {
        return currentStep != null ? currentStep.getDescription(getContext(), tutorialModel.getPatientContext()) : null;
    }

    /**
     * Returns whether or not this step has an associated icon
     * @return whether or not thw step has an icon
     */
    private boolean hasIcon() {
        return currentStep != null && getIconResId() != 0;
    }

    /**
     * Update the highlight view in regards to the size of the view being passed in
     */
    private void updateHighlightGuidelines() {
        if(highlightView == null) {
            // no view to highlight: gray out the whole screen
            fullscreenOverlay.setVisibility(View.VISIBLE);

            leftGuideline.setGuidelineBegin(0);
            // With no target the guidelines span the whole overlay; before layout the overlay size
            // is 0.
            rightGuideline.setGuidelineBegin(fullscreenOverlay.getWidth());
            topGuideline.setGuidelineBegin(0);
            bottomGuideline.setGuidelineBegin(fullscreenOverlay.getHeight());

        } else {
            fullscreenOverlay.setVisibility(View.GONE);

            // only apply non-negative bounds
            if (highlightLeft >= 0) {
                leftGuideline.setGuidelineBegin(highlightLeft);
            }
            if (highlightRight >= 0) {
                rightGuideline.setGuidelineBegin(highlightRight);
            }
            if (highlightTop >= 0) {
                topGuideline.setGuidelineBegin(highlightTop);
            }
            if (highlightBottom >= 0) {
                bottomGuideline.setGuidelineBegin(highlightBottom);
            }
        }
    }

    /**
     * Parses the incoming tutorialJSON model into a model containing only visible views
     */
    private void buildVisibleSteps() {
        List<PETutorialStepUIModel> steps = new ArrayList<>();
        int size = tutorialModel.getTutorialSteps().size();
        for(int i = 0; i < size; i++) {
            try {
                PETutorialStepUIModel step = tutorialModel.getTutorialSteps().get(i);
                // The cast assumes the host activity is an AppCompatActivity.
                if (PETutorialController.isStepDisplayable(step, (AppCompatActivity) getActivity(), tutorialModel.getPatientContext())) {
                    steps.add(step);
                }
            } catch (Resources.NotFoundException e) {
                Log.e("generateTutorialUISteps", "Invalid id provided");
            }
        }
        // May be empty if no step qualifies; onStart then dismisses the dialog.
        visibleModel = new PETutorialUIModel(steps);
    }

    /**
     * Displays the current step specified by stepIndex
     */
    private void showCurrentStep() {
        // Clears the previous step's target so the overlay is not left showing.
        hideHighlight();

        // The progress bar clamps the index to its dots.
        progressBar.setSelection(stepIndex);

        if (stepIndex == 0) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }

        loadCurrentStep();
        updateHighlightGuidelines();

        // Screen readers announce the new step's text.
        tutorialText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    private void hideHighlight() {
        highlightView = null;
        fullscreenOverlay.setVisibility(View.GONE);
    }

    /**
     * Prepares the UI for the current tutorialJSON step
     */
    private void loadCurrentStep() {
        currentStep = visibleModel.getTutorialSteps().get(stepIndex);

        updateStepContent();

        // Replays the appear animation for each step that has an icon.
        if (hasIcon()) {
            iconView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.wp_appear));
        }
        findHighlightView();
    }

    /**
     * Adds the icon and text of the step to the UI
     */
    private void updateStepContent() {
        tutorialText.setText(getStepText());
        if (hasIcon()) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(getIconResId());
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Initialize the UI for the first step of the tutorialJSON
     */
    private void initializeTutorial() {
        stepIndex = 0;
        // One dot per visible step, so the dots match stepIndex.
        progressBar.setSize(visibleModel.getTutorialSteps().size());
        updateStepContent();
        // if it is the last step OR if the tutorialcontroller isn't forcing the tutorialJSON onscreen,
        // move finish button on top of the previous location (away from the Next button)
        if (stepIndex == visibleModel.getTutorialSteps().size() - 1 || !isForced) {
            nextButton.setVisibility(View.INVISIBLE);
            finishButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.INVISIBLE);
        }

        // Here the user gets more help instead of the progress bar for an auto-shown tutorial.
        if (visibleModel.getTutorialSteps().size() > 1 && !isForced) {
            moreHelpButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        // if there is only one step of the tutorialJSON, the progress bar is invisible
        if (visibleModel.getTutorialSteps().size() == 1) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        showCurrentStep();
    }

    /**
     * Searches on the screen for the view whose viewID was provided by the step
     */
    private void findHighlightView() {
        int viewId = currentStep.getViewId(getContext());
        // A step without a view id finds no view, so the whole screen is greyed.
        highlightView = getActivity() != null ? getActivity().findViewById(viewId) : null;
        captureHighlightBounds();
    }

    /**
     * Saves the bounds of the highlight view to the local instance
     */
    private void captureHighlightBounds() {
        // With no view the old bounds are kept but unused, since the full-screen overlay is shown
        // instead.
        if (highlightView != null) {
            Rect rect = getViewRectOnScreen(highlightView);
            highlightLeft = rect.left;
            highlightRight = rect.right;
            highlightTop = rect.top;
            highlightBottom = rect.bottom;
        }
    }

    /**
     * Creates a new copy of the tutorialJSON
     * @param tutorialModel the model used to create the dialog fragment
     * @param forceTutorial whether or not the user has requested the tutorialJSON or it is automatically starting
     * @return a new PETutorialFragment associated with the given model
     */
    public static PETutorialFragment newInstance(PETutorialUIModel tutorialModel, boolean forceTutorial) {
        PETutorialFragment frag = new PETutorialFragment();
        Bundle args = new Bundle();
        args.putParcelable(".ui.tutorials.PETutorialFragment._tutorialModel", tutorialModel);
        args.putBoolean(".ui.tutorials.PETutorialFragment._isForced", forceTutorial);
        frag.setArguments(args);
        return frag;
    }

    private static Rect getViewRectOnScreen(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // Subtracts the top of the visible frame so y is relative to the full-screen dialog
        // content, e.g. a view at screen y 300 under an 80 px status bar maps to 220.
        loc[1] -= rect.top;
        return new Rect(loc[0], loc[1], loc[0]+ view.getWidth(), loc[1] + view.getHeight());
    }

    private class TutorialFragmentGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent ev) {
            // Returning true on down is needed for the detector to report a later fling.
            return true;
        }

        // Horizontal flings faster than 750dp move to the next (left) or previous (right) step
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Ignores mostly vertical swipes and any slower than 750 dp per second.
            if (Math.abs(velocityX) < Math.abs(velocityY)
                    || Math.abs(velocityX) < UiUtil.convertDpToPixels(getContext(), 750f)) {
                return false;
            }

            if (velocityX < 0) {
                if (stepIndex < visibleModel.getTutorialSteps().size() - 1) {
                    // Forward swipes follow the next button, so a non-forced intro cannot be
                    // swiped past.
                    if (nextButton.getVisibility() == View.VISIBLE) {
                        goToNextStep();
                    }
                    return true;
                }
            } else if (velocityX > 0) {
                // goToPreviousStep ignores swipes at the first step.
                goToPreviousStep();
                return true;
            }
            return false;
        }
    }
}
