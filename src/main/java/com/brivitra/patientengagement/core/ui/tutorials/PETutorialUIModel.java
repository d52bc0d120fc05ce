package com.brivitra.patientengagement.core.ui.tutorials;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.List;

/**
 * UI Model Object for a tutorial page view pop up.
 */
public class PETutorialUIModel implements Parcelable {

    public static final Creator<PETutorialUIModel> CREATOR = new Creator<PETutorialUIModel>() {
        @Override
        public PETutorialUIModel createFromParcel(Parcel in) {
            return new PETutorialUIModel(in);
        }

        @Override
        public PETutorialUIModel[] newArray(int size) {
            return new PETutorialUIModel[size];
        }
    };

    /**
     * The annotation keys the field by name for serialization, so renaming the Java field does not
     * change the key.
     */
    @SerializedName("tutorialId")
    private String tutorialId;

    @SerializedName("tutorialSteps")
    private List<PETutorialStepUIModel> tutorialSteps;

    /**
     * Patient context for this tutorial
     */
    private PatientContext patientContext;

    /**
     * Package Private Ctor
     * @param tutorialSteps A list of models of each tutorial step
     */
    PETutorialUIModel(List<PETutorialStepUIModel> tutorialSteps) {
        this.tutorialSteps = tutorialSteps;
    }

    /**
     * Get the String identifier name for this tutorial.
     * @return The String identifier for this tutorial.
     */
    public String getTutorialId() {
        return tutorialId;
    }

    /**
     * Get the list of tutorial step UI models
     * @return A list of models representing each step in the tutorial.
     */
    List<PETutorialStepUIModel> getTutorialSteps() {
        return tutorialSteps;
    }

    /**
     * Get the Patient Context for this tutorial.
     *
     * @return Patient context for this tutorial
     */
    public PatientContext getPatientContext() {
        return patientContext;
    }

    /**
     * Set the Patient Context for this tutorial.
     *
     * @param patientContext Patient context for this tutorial
     */
    public void setPatientContext(PatientContext patientContext) {
        this.patientContext = patientContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the steps are written. The tutorial id and patient context are not parcelled, so
        // they come back null after a round trip.
        dest.writeTypedList(tutorialSteps);
    }

    private PETutorialUIModel(Parcel in) {
        // This must read exactly what writeToParcel writes, as a typed list of step models. Any
        // new parcelled field has to be added to both methods in the same order.
        tutorialSteps = in.createTypedArrayList(PETutorialStepUIModel.CREATOR);
    }

}
