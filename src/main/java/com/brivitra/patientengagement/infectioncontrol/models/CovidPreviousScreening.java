/*
 * Records one earlier screening submission as Gson fills it, and passes it between components as a
 * Parcelable. The Parcel constructor and writeToParcel move six fields in one order. Both status
 * enums travel as their int codes and are mapped back through fromValue. A missing non-scored
 * status reads as ScreenedError through its getter, and writeToParcel uses that getter too.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class CovidPreviousScreening implements Parcelable {
    @SerializedName("AnswerID")
    private String answerId;
    /**
     * ISO text. getAnswerDate parses it on each call.
     */
    @SerializedName("AnswerDateISO")
    private String answerDateIso;
    @SerializedName("ScreeningStatus")
    private ScreeningStatus screeningStatus;
    @SerializedName("NonScoredScreeningStatus")
    private NonScoredScreeningStatus nonScoredScreeningStatus;
    @SerializedName("ScreeningStatusDescription")
    private String screeningStatusDescription;
    @SerializedName("ScreeningEpicHttp")
    private String screeningEpicHttp;

    CovidPreviousScreening(Parcel in) {
        answerId = in.readString();
        answerDateIso = in.readString();
        // fromValue returns null for a code with no matching constant, so this field can come back
        // null.
        screeningStatus = ScreeningStatus.fromValue(in.readInt());
        nonScoredScreeningStatus = NonScoredScreeningStatus.fromValue(in.readInt());
        screeningStatusDescription = in.readString();
        screeningEpicHttp = in.readString();
    }
    public Date getAnswerDate() {
        return DateUtil.parseIsoDate(answerDateIso);
    }

    public ScreeningStatus getScreeningStatus() {
        return screeningStatus;
    }

    public NonScoredScreeningStatus getNonScoredScreeningStatus() {
        //default to error where NonScoredScreeningStatus is null.
        return (nonScoredScreeningStatus == null)?NonScoredScreeningStatus.ScreenedError:nonScoredScreeningStatus;
    }

    public String getScreeningEpicHttp() {
        return screeningEpicHttp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(answerId);
        dest.writeString(answerDateIso);
        dest.writeInt(screeningStatus.getValue());
        // This goes through the getter, so a null field is written as 0 and reads back as
        // ScreenedError rather than null.
        dest.writeInt(getNonScoredScreeningStatus().getValue());
        dest.writeString(screeningStatusDescription);
        dest.writeString(screeningEpicHttp);
    }

    public static final Creator<CovidPreviousScreening> CREATOR = new CovidPreviousScreeningCreator();
}
