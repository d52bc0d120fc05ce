/*
 * Holds a Now encounter together with its onboarding message, which Gson fills from the Encounter
 * and OnboardingMessage fields. It is parcelable so that MyChartNowWelcomePopupActivity can
 * receive it as an intent extra.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * This model represents the Now Info model which includes information for an encounter represented
 * by Now and onboarding information content.
 */
public class NowInfo implements Parcelable {

    @SerializedName("Encounter") private NowEncounter encounter;
    @SerializedName("OnboardingMessage") private String onboardingMessage;

    @NonNull
    public NowActivity getContextType() {
        // Returns NowActivity.None when no encounter was received; otherwise it returns the
        // encounter's own context type.
        return encounter != null ? encounter.getContextType() : NowActivity.None;
    }

    public NowEncounter getEncounter() {
        return encounter;
    }

    public String getOnboardingMessage() {
        return onboardingMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The encounter is written first, and the Parcel constructor must read it first as well.
        dest.writeParcelable(encounter, flags);
        dest.writeString(onboardingMessage);
    }

    public static final Creator<NowInfo> CREATOR = new NowInfoCreator();

    NowInfo(Parcel in) {
        // NowEncounter's class loader lets readParcelable find the NowEncounter CREATOR.
        encounter = in.readParcelable(NowEncounter.class.getClassLoader());
        onboardingMessage = in.readString();
    }
}
