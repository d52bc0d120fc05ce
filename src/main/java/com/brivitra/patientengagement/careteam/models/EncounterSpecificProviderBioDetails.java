/*
 * Adds about-me text, a role description and question-and-answer pairs to the encounter provider,
 * and turns them into labelled rows for a bio screen. It is built either from an
 * EncounterSpecificListableProvider2018, which passes the base fields through the superclass copy
 * constructor and the three extra fields through getters, or from a Parcel. getDetailPairs only
 * reads fields. The parcel methods place the three fields after the superclass data in a fixed
 * order.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.util.Pair;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * A care team provider model meant to include data necessary to display the detailed about me data in the bio activity.
 */
public class EncounterSpecificProviderBioDetails extends EncounterSpecificProviderBase {

    public static final Creator<EncounterSpecificProviderBioDetails> CREATOR = new EncounterSpecificProviderBioDetailsCreator();

    /**
     * One about-me question and its answer. Gson fills it from JSON, and its parcel form is the
     * question followed by the answer, read back in that same order.
     */
    static class QuestionAnswerPair implements Parcelable {

        static final Creator<QuestionAnswerPair> CREATOR = new QuestionAnswerPairCreator();

        @SerializedName("Question")
        final String question;

        @SerializedName("Answer")
        final String answer;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(question);
            dest.writeString(answer);
        }

        QuestionAnswerPair(Parcel in) {
            question = in.readString();
            answer = in.readString();
        }
    }

    @SerializedName("AboutMeStatement")
    private final String aboutMeStatement;

    @SerializedName("RoleDescription")
    private final String roleDescription;

    @SerializedName("AboutMeQuestions")
    private final QuestionAnswerPair[] aboutMeQuestions;

    /**
     * Gets a list of label and text pairs describing the provider.
     */
    public ArrayList<Pair<String, String>> getDetailPairs(Context context, PatientContext patientContext) {
        // Rows come in a fixed order: the about-me statement, then the role description, then each
        // answered question in array order. Any blank piece is left out, so the list can be empty.
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();

        if (!StringUtils.isBlank(aboutMeStatement)) {
            pairs.add(new Pair<>(context.getResources().getString(R.string.wp_care_team_bio_about_me_label), aboutMeStatement.trim()));
        }

        // The role description arrives as HTML and is reduced to plain text before the blank
        // check, so markup with no text produces no row.
        String roleDescriptionParsed = roleDescription != null ? Html.fromHtml(roleDescription).toString() : null;
        if (!StringUtils.isBlank(roleDescriptionParsed)) {
            String descriptionLabel;
            // When a different patient is being viewed and has a non-blank nickname, the label
            // uses that nickname; otherwise it uses the plain label.
            if (patientContext.isDifferentPatient() && patientContext.getPatient() != null && !StringUtils.isBlank(patientContext.getPatient().getNickname())) {
                descriptionLabel = context.getResources().getString(R.string.wp_care_team_bio_role_description_label_proxy,
                        patientContext.getPatient().getNickname());
            } else {
                descriptionLabel = context.getResources().getString(R.string.wp_care_team_bio_role_description_label);
            }
            pairs.add(new Pair<>(descriptionLabel, roleDescriptionParsed));
        }

        if (aboutMeQuestions != null) {
            for (QuestionAnswerPair pair : aboutMeQuestions) {
                // A question is kept only if both it and its answer are non-blank, and both are
                // trimmed.
                if (!StringUtils.isBlank(pair.question) && !StringUtils.isBlank(pair.answer)) {
                    pairs.add(new Pair<>(pair.question.trim(), pair.answer.trim()));
                }
            }
        }

        return pairs;
    }


    /**
     * Creates the bio details from an encounter-specific list provider.
     *
     * @param base The encounter-specific list provider to extend.
     */
    public EncounterSpecificProviderBioDetails(EncounterSpecificListableProvider2018 base) {
        super(base);
        aboutMeStatement = base.getAboutMeStatement();
        roleDescription = base.getRoleDescription();
        aboutMeQuestions = base.getAboutMeQuestions();
    }

    /**
     * Constructor used during deserialization of a parcel.
     */
    EncounterSpecificProviderBioDetails(Parcel in) {
        // Superclass fields are read first, then these three in the order writeToParcel writes
        // them.
        super(in);
        aboutMeStatement = in.readString();
        roleDescription = in.readString();
        aboutMeQuestions = in.createTypedArray(QuestionAnswerPair.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(aboutMeStatement);
        dest.writeString(roleDescription);
        // The array is written as typed QuestionAnswerPair entries, which the Parcel constructor
        // reads back with that class's CREATOR.
        dest.writeTypedArray(aboutMeQuestions, flags);
    }
}
