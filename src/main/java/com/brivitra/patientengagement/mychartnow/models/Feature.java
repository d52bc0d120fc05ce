package com.brivitra.patientengagement.mychartnow.models;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.alerts.IPEAlert;
import com.brivitra.patientengagement.core.alerts.IPEEncounterAlert;
import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.mychartnow.R;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This model represents a feature within a Now encounter.
 */
public class Feature implements Parcelable, ICacheableImageDataSource, IImageDataSource {

    /**
     * Gson fills these fields from the JSON keys shown, so a renamed field keeps working only
     * while its annotation stays.
     */
    @SerializedName("Name") private String name;
    @SerializedName("Type") private FeatureType type;
    @SerializedName("Activity") private ActivityType activity;
    @SerializedName("ImageURL") private String imageUrl;
    @SerializedName("LaunchURI") private String launchUri;
    @SerializedName("BadgeCount") private Integer badgeCount;

    /**
     * Transient keeps the cached bitmap out of both Gson and the parcel, so it is always null
     * after unparceling.
     */
    private transient BitmapDrawable drawable;

    /**
     * Get the title of this feature
     * @return Name of the feature, or the default name for this feature type
     */
    public String getDisplayName(Context context, PatientContext patientContext) {
        // A blank name with no context returns the blank name as is; a null activity with a
        // context throws here.
        if (context != null && StringUtils.isBlank(name)) {
            return activity.getDefaultName(context, patientContext);
        } else {
            return name;
        }
    }

    /**
     * Get internal activity type of this feature
     * @return A feature's ActivityType
     */
    public ActivityType getActivity() {
        return activity;
    }

    /**
     * Get if this feature has a badge count
     * @return True if this feature has a badge count, False otherwise
     */
    public boolean hasBadgeCount() {
        return badgeCount != null;
    }

    /**
     * Provides the badge count value for this feature.
     * @param context A context to provide the patient alerts for this feature.
     * @return An override badge count, or the total number of badge-able alerts for this feature, if specified.
     */
    public int getBadgeCount(@Nullable EncounterContext context) {
        // An explicit badge count, including zero, always wins over counting alerts.
        if (badgeCount != null) {
            return badgeCount;
        } else if (this.activity != null && context != null && context.getEncounter() != null) {
            List<IPEEncounterAlert> alerts = context.getEncounter().getAlerts(context.getPatient());
            return IPEAlert.PEAlertType.getEncounterBadgeCountForAlertTypes(alerts, this.activity.getEncounterSpecificAlertTypes());
        } else {
            return 0;
        }
    }

    /**
     * Sets an override badge count for this feature.
     * @param count The count to override.
     */
    @SuppressWarnings("unused")
    public void setBadgeCount(int count) {
        badgeCount = count;
    }

    /**
     * Get the resource id of the icon for this feature.
     * @return The resource id of this feature's drawable
     */
    @DrawableRes
    @SuppressWarnings("WeakerAccess")
    public int getIconId() {
        return activity != null ? activity.getIcon() : R.drawable.wp_now_icon_missing;
    }

    /**
     * Get the resource id of the classic icon for this feature.
     * @return The resource id of this feature's drawable
     */
    @DrawableRes
    private int getClassicIconId() {
        // A null activity falls back to the missing-icon drawable, so this never returns 0.
        return activity != null ? activity.getClassicIcon() : R.drawable.wp_now_icon_missing;
    }

    /**
     * Get the URI this feature will launch on click.
     * @return Launch URI, may be null
     */
    @Nullable
    public String getLaunchUri() {
        return launchUri;
    }

    /**
     * Get the classic drawable for this feature.
     * @return The Drawable, or the classic icon for this feature; null without a context.
     */
    @Nullable
    public Drawable getClassicDrawable(@Nullable Context context) {
        // A cached drawable is preferred, and a context is needed only for the resource fallback.
        if (drawable != null) {
            return drawable;
        } else if (context != null) {
            return context.getDrawable(getClassicIconId());
        }

        return null;
    }

    @Override
    public String getImageURL() {
        return imageUrl;
    }

    @Nullable
    public Drawable getIconDrawable(@Nullable Context context) {
        if (drawable != null) {
            return drawable;
        } else if (context != null) {
            return context.getDrawable(getIconId());
        }

        return null;
    }

    /**
     * Determines whether the feature is able to be displayed for the user.
     * For released features, this always returns true
     * For custom features, this returns true if there is a valid launch target
     * @return True if the feature is renderable
     */
    public boolean isAvailable() {
        // Only custom features with the Custom activity need a launch target; every other
        // combination counts as available.
        if (type == FeatureType.CUSTOM && activity == ActivityType.Custom) {
            return hasLaunchTarget();
        }
        return true;
    }

    /**
     * Determines if a feature can actually navigate the user somewhere: the launch URI must carry
     * a webid or an androidid query parameter.
     * @return True when there is a likely valid navigation target, false otherwise.
     */
    private boolean hasLaunchTarget() {
        if (!StringUtils.isBlank(launchUri)) {
            Uri uri = Uri.parse(launchUri);
            return !StringUtils.isBlank(uri.getQueryParameter("webid")) || !StringUtils.isBlank(uri.getQueryParameter("androidid"));
        }
        return false;
    }

    /**
     * This enum represents the two types of feature usages in Now: Epic-released and Custom features.
     */
    public enum FeatureType {
        /**
         * JSON sends the type as "2" or "3"; the ordinal written to the parcel is a separate
         * number.
         */
        @SerializedName("2") EPIC_RELEASED,
        @SerializedName("3") CUSTOM,
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Enums are parcelled by ordinal, with -1 meaning null, so reordering an enum breaks any
        // parcel already written.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(activity == null ? -1 : activity.ordinal());
        dest.writeString(imageUrl);
        dest.writeString(launchUri);
        // Written as Serializable so a null badge count stays null instead of becoming 0.
        dest.writeSerializable(badgeCount);
    }

    public static final Creator<Feature> CREATOR = new FeatureCreator();

    /*package*/ Feature() {

    }

    Feature(Parcel in) {
        name = in.readString();
        int tmpType = in.readInt();
        // Must read in the same order writeToParcel wrote.
        type = tmpType == -1 ? null : FeatureType.values()[tmpType];
        int tmpActivity = in.readInt();
        activity = tmpActivity == -1 ? null : ActivityType.values()[tmpActivity];
        imageUrl = in.readString();
        launchUri = in.readString();
        badgeCount = (Integer)in.readSerializable();
    }
}
