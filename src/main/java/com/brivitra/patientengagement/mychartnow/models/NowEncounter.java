package com.brivitra.patientengagement.mychartnow.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.alerts.IPEAlert;
import com.brivitra.patientengagement.core.alerts.IPEEncounterAlert;
import com.brivitra.patientengagement.core.session.IPEEncounter;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Represents the encounter information received from Now
 */
public class NowEncounter implements IPEEncounter, Parcelable {

    /**
     * Gson maps the NowContextID key into the NowActivity enum.
     */
    @SuppressWarnings("unused")
    @SerializedName("NowContextID") private NowActivity contextType;
    @SuppressWarnings("unused")
    @SerializedName("ContactSerialNumber") private String contactSerialNumber;
    @SerializedName("DepartmentName") private String departmentName;
    @SerializedName("LocationName") private String locationName;
    @SerializedName("StartInstant") private Date startInstant;
    @SerializedName("EndInstant") private Date endInstant;
    @SerializedName("EncounterReasons") private ArrayList<EncounterReason> encounterReasons;
    /**
     * The adapter factory filters out features whose activity is unknown while parsing.
     */
    @JsonAdapter(FeatureAdapterFactory.class)
    @SerializedName("Features") private ArrayList<Feature> features;
    @SerializedName("EncounterURI") private String encounterUri;
    @SerializedName("UniqueContactIdentifier") private String uniqueContactIdentifier;

    @Override
    public String getId() {
        return contactSerialNumber;
    }

    @Override
    public String getUniqueContactIdentifier() {
        return uniqueContactIdentifier;
    }

    /**
     * Returns the same URI whatever UrlType is requested.
     */
    @Override
    public String getUrl(UrlType url) {
        return encounterUri;
    }

    @Override
    public String getName() {
        return NowActivity.getStringFromValue(contextType);
    }

    /**
     * Keeps only the patient's encounter-scoped alerts; none of them is checked against this
     * encounter. A null patient throws.
     */
    @Override
    public List<IPEEncounterAlert> getAlerts(IPEPatient iPatient) {
        ArrayList<IPEEncounterAlert> retu = new ArrayList<>();
        for (IPEAlert alert : iPatient.getAlerts()) {
            if (alert instanceof IPEEncounterAlert) {
                retu.add((IPEEncounterAlert)alert);
            }
        }

        return retu;
    }

    @Nullable
    public String getLocationName() {
        return locationName;
    }

    @Nullable
    public ArrayList<EncounterReason> getEncounterReasons() {
        return encounterReasons;
    }

    public NowActivity getContextType() {
        return contextType;
    }

    @Nullable
    public ArrayList<Feature> getFeatures() {
        return features;
    }

    @DrawableRes
    public int getIconId() {
        // Returns 0, meaning no resource, when the context type is unknown.
        if (contextType != null) {
            return contextType.getIcon();
        } else {
            return 0;
        }
    }

    public CharSequence getShortDescription(Context context, PatientContext patientContext) {
        if (contextType != null) {
            return contextType.getShortDescription(context, patientContext);
        } else {
            return "";
        }
    }

    /**
     * Gets the display string for this encounter's end date
     * @param context The context to return the string in
     * @return The end date string (or empty string if it could not be generated)
     */
    public CharSequence getEndDateText(Context context) {
        // A missing instant or missing context gives "" instead of null, so callers can show the
        // text directly.
        if (endInstant == null) {
            return "";
        }
        if (contextType != null && context != null) {
            return contextType.getEndDateString(context, endInstant);
        } else {
            return "";
        }
    }

    /**
     * Gets the display string for this encounter's start date
     * @param context The context to return the string in
     * @return The start date string (or empty string if it could not be generated)
     */
    public CharSequence getStartDateText(Context context) {
        if (startInstant == null) {
            return "";
        }
        if (contextType != null && context != null) {
            return contextType.getStartDateString(context, startInstant);
        } else {
            return "";
        }

    }

    /**
     * Gets the welcome greeting for this encounter
     * @param context A context to generate the greeting in
     * @param patientContext A context to generate the greeting for
     * @return A welcome greeting string
     */
    public CharSequence getWelcomeGreeting(Context context, PatientContext patientContext) {
        // Returns null, not "", for an unknown context type, unlike the date texts.
        if (contextType == null) {return null;}
        return contextType.getWelcomeGreeting(context, patientContext, this);
    }

    /**
     * Gets the welcome header for this encounter
     * @param context A context to generate the header in
     * @param patientContext A context to generate the header for
     * @return A welcome header string, or null if one could not be generated
     */
    @Nullable
    public CharSequence getWelcomeHeader(Context context, PatientContext patientContext) {
        if (contextType == null) {return null;}
        return contextType.getWelcomeHeader(context, patientContext, this);
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. An enum is written by
        // ordinal, with -1 for null.
        dest.writeInt(contextType == null ? -1 : contextType.ordinal());
        dest.writeString(contactSerialNumber);
        dest.writeString(departmentName);
        dest.writeString(locationName);
        // Long.MIN_VALUE marks a null date, so a real date at that instant cannot be sent.
        dest.writeLong(startInstant == null ? Long.MIN_VALUE : startInstant.getTime());
        dest.writeLong(endInstant == null ? Long.MIN_VALUE : endInstant.getTime());
        // A null list is written as null and read back as null by createTypedArrayList.
        dest.writeTypedList(encounterReasons);
        dest.writeTypedList(features);
        dest.writeString(encounterUri);
        dest.writeString(uniqueContactIdentifier);
    }

    public static final Creator<NowEncounter> CREATOR = new NowEncounterCreator();

    NowEncounter() {
    }

    NowEncounter(Parcel in) {
        int tmpContextType = in.readInt();
        this.contextType = tmpContextType == -1 ? null : NowActivity.values()[tmpContextType];
        this.contactSerialNumber = in.readString();
        this.departmentName = in.readString();
        this.locationName = in.readString();
        long tmpStartInstant = in.readLong();
        this.startInstant = tmpStartInstant == Long.MIN_VALUE ? null : new Date(tmpStartInstant);
        long tmpEndInstant = in.readLong();
        this.endInstant = tmpEndInstant == Long.MIN_VALUE ? null : new Date(tmpEndInstant);
        // The reading creators must match the element types written by writeTypedList.
        this.encounterReasons = in.createTypedArrayList(EncounterReason.CREATOR);
        this.features = in.createTypedArrayList(Feature.CREATOR);
        this.encounterUri = in.readString();
        this.uniqueContactIdentifier = in.readString();
    }

    /**
     * Returns an adapter only for ArrayList<Feature>; returning null makes Gson fall back to its
     * default adapters for every other type.
     */
    class FeatureAdapterFactory implements TypeAdapterFactory {

        FeatureAdapterFactory() {
        }

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Type typeOfT = typeToken.getType();
            if(typeToken.getRawType() != ArrayList.class) {
                return null;
            } else if(!(typeOfT instanceof ParameterizedType)) {
                return null;
            } else {
                // Compares against the exact Feature type, so a wildcard or subtype element is not
                // matched.
                Type elementType = ((ParameterizedType)typeOfT).getActualTypeArguments()[0];
                return elementType != TypeToken.get(Feature.class).getType()?null:(TypeAdapter<T>) this.createFeatureAdapter(gson.getAdapter(Feature.class));
            }
        }

        private TypeAdapter<ArrayList<Feature>> createFeatureAdapter(TypeAdapter<Feature> elementTypeAdapter) {
            return new FeatureListTypeAdapter(this, elementTypeAdapter);
        }
    }
}
