package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * An encounter-specific listable provider that also carries about-me and role details
 */

public class EncounterSpecificListableProvider2018 extends EncounterSpecificListableProvider {

    @SerializedName("AboutMeStatement")
    private final String aboutMeStatement;

    @SerializedName("RoleDescription")
    private final String roleDescription;

    @SerializedName("AboutMeQuestions")
    private final EncounterSpecificProviderBioDetails.QuestionAnswerPair[] aboutMeQuestions;

    public static final Parcelable.Creator<EncounterSpecificListableProvider2018> CREATOR = new EncounterSpecificListableProvider2018Creator();

    /**
     * Accessor for the AboutMe questions field.
     * @return The about me questions array
     */
    EncounterSpecificProviderBioDetails.QuestionAnswerPair[] getAboutMeQuestions() {
        return aboutMeQuestions;
    }

    /**
     * Accessor for the AboutMe intro statement field.
     * @return The about me statement
     */
    String getAboutMeStatement() {
        return aboutMeStatement;
    }

    /**
     * Accessor for the role description field.
     * @return The role description
     */
    String getRoleDescription() {
        return roleDescription;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The subclass fields follow the parent's data, so the order here must match the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(aboutMeStatement);
        dest.writeString(roleDescription);
        dest.writeTypedArray(aboutMeQuestions, flags);
    }

    /**
     * Creates a new {@link EncounterSpecificListableProvider2018} from a parcel.
     *
     * @param in the parcel to create the object from
     */
    EncounterSpecificListableProvider2018(Parcel in) {
        super(in);
        this.aboutMeStatement = in.readString();
        this.roleDescription = in.readString();
        // aboutMeQuestions may be null; createTypedArray returns null when a null array was
        // written.
        this.aboutMeQuestions = in.createTypedArray(EncounterSpecificProviderBioDetails.QuestionAnswerPair.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
