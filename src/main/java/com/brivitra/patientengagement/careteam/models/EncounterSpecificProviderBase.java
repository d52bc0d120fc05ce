/*
 * Models a care team provider tied to an encounter: Gson fills it from JSON field names, and it
 * travels between Android components as a Parcel. Its timeframe, roles, attending and admitting
 * flags, background color and two instants drive the display helpers. isCurrent feeds
 * getMemberSinceText and getColor, and the private formatDate and isSameYear pair decide whether a
 * shown date includes its year. writeToParcel and the Parcel constructor handle these fields in
 * the same order, after the superclass's own data, and encode null with -1 and Long.MIN_VALUE.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Calendar;
import java.util.Date;
import com.google.gson.annotations.SerializedName;

/**
 * A wrapper for a care team provider that's tied to the encounter.
 */
public class EncounterSpecificProviderBase extends BaseParcelableProvider {

    /**
     * Gson maps the JSON strings "0", "1" and "2" to Past, Current and Future. The ordinal is also
     * what gets written to a Parcel, so reordering these constants changes the meaning of parceled
     * values.
     */
    private enum TimeFrame {
        @SerializedName("0")
        Past,
        @SerializedName("1")
        Current,
        @SerializedName("2")
        Future
    }

    /**
     * Hex color digits without a leading '#', which getColor adds; a blank value leaves the color
     * black.
     */
    @SerializedName("BackgroundColor")
    private final String backgroundColor;

    @SerializedName("Roles")
    private final String[] roles;

    @SerializedName("IsAdmitting")
    private final boolean isAdmitting;

    @SerializedName("IsAttending")
    private final boolean isAttending;

    /**
     * May be null, which isCurrent treats the same as Current.
     */
    @SerializedName("TimeFrame")
    private TimeFrame timeFrame;

    /**
     * When the provider joined the care team; if this is null, getMemberSinceText returns null for
     * a current provider.
     */
    @SerializedName("StartInstant")
    private final Date startInstant;

    @SerializedName("LastInRoom")
    private final Date lastInRoom;

    /**
     * Provider ids held by this type are reported as not encrypted.
     */
    @Override
    public boolean isProviderIdEncrypted() {
        return false;
    }

    /**
     * The copy assigns references, so the roles array and the Date objects are shared with the
     * source and not duplicated.
     */
    EncounterSpecificProviderBase(EncounterSpecificProviderBase encounterSpecificListableProvider) {
        super(encounterSpecificListableProvider);
        backgroundColor = encounterSpecificListableProvider.backgroundColor;
        roles = encounterSpecificListableProvider.roles;
        isAdmitting = encounterSpecificListableProvider.isAdmitting;
        isAttending = encounterSpecificListableProvider.isAttending;
        timeFrame = encounterSpecificListableProvider.timeFrame;
        startInstant = encounterSpecificListableProvider.startInstant;
        lastInRoom = encounterSpecificListableProvider.lastInRoom;
    }

    /**
     * Constructor used during deserialization of a parcel.
     */
    EncounterSpecificProviderBase(Parcel in) {
        // The superclass reads its fields first, and the reads below must follow writeToParcel's
        // order exactly; one mismatch shifts every later read.
        super(in);
        backgroundColor = in.readString();
        roles = in.createStringArray();
        isAdmitting = in.readByte() != 0;
        isAttending = in.readByte() != 0;
        int timeFrameOrdinal = in.readInt();
        // -1 encodes a null timeframe; any other value indexes values(), so 1 restores Current.
        timeFrame = timeFrameOrdinal == -1 ? null : TimeFrame.values()[timeFrameOrdinal];
        long startTime = in.readLong();
        // Long.MIN_VALUE encodes a null date, mirroring writeToParcel.
        startInstant = startTime == Long.MIN_VALUE ? null : new Date(startTime);
        long lastInRoomDate = in.readLong();
        lastInRoom = lastInRoomDate == Long.MIN_VALUE ? null : new Date(lastInRoomDate);
    }

    /**
     * Gets the time of when the care team member was in the room.
     */
    public Date getLastInRoom() {
        return lastInRoom;
    }

    /**
     * Gets the text of when the provider was last in room.
     *
     * @return Localized text, or null if the last in room time is unknown.
     */
    public String getLastInRoomText(Context context, PatientContext patientContext) {
        if (lastInRoom == null) {
            return null;
        }

        // Proxy wording is used only when a different patient is being viewed and that patient's
        // nickname is not blank; otherwise the plain strings are used.
        String name = null;
        boolean isProxy = false;
        if (patientContext.isDifferentPatient() && patientContext.getPatient() != null) {
            name = patientContext.getPatient().getNickname();
            isProxy = !StringUtils.isBlank(name);
        }

        // Hours and minutes appear in every branch below; the branch only decides how the day is
        // described.
        String time = DateUtil.formatDate(lastInRoom, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);

        // The checks run as today, then yesterday through DateUtil, then a full date from
        // formatDate, which omits the year for dates in the current year.
        if (DateUtils.isToday(lastInRoom.getTime())) {
            if (isProxy) {
                return context.getString(R.string.wp_care_team_bio_last_in_room_today_proxy, name, time);
            } else {
                return context.getString(R.string.wp_care_team_bio_last_in_room_today, time);
            }
        } else if (DateUtil.isYesterday(lastInRoom)) {
            if (isProxy) {
                return context.getString(R.string.wp_care_team_bio_last_in_room_yesterday_proxy, name, time);
            } else {
                return context.getString(R.string.wp_care_team_bio_last_in_room_yesterday, time);
            }
        } else {
            String formattedDate = formatDate(lastInRoom);
            if (isProxy) {
                return context.getString(R.string.wp_care_team_bio_last_in_room_date_proxy, name, formattedDate, time);
            } else {
                return context.getString(R.string.wp_care_team_bio_last_in_room_date, formattedDate, time);
            }
        }
    }

    /**
     * Gets the member since text.
     *
     * @return Localized text describing when the provider joined the care team,
     * or null if a current provider has no start time.
     */
    public String getMemberSinceText(Context context, PatientContext patientContext) {
        boolean isProxy = false;
        String name = null;
        if (patientContext.isDifferentPatient() && patientContext.getPatient() != null) {
            name = patientContext.getPatient().getNickname();
            isProxy = !StringUtils.isBlank(name);
        }

        // Past and Future providers both get the past wording without startInstant being checked;
        // only current providers reach the date branches.
        if (!isCurrent()) {
            if (isProxy) {
                return context.getResources().getString(R.string.wp_care_team_bio_member_past_proxy, name);
            } else {
                return context.getResources().getString(R.string.wp_care_team_bio_member_past);
            }
        } else if (startInstant == null) {
            return null;
        } else if (DateUtils.isToday(startInstant.getTime())) {
            if (isProxy) {
                return context.getResources().getString(R.string.wp_care_team_bio_member_today_proxy, name);
            } else {
                return context.getResources().getString(R.string.wp_care_team_bio_member_today);
            }
        } else {
            String formattedDate = formatDate(startInstant);
            if (isProxy) {
                // Unlike the other proxy strings, this one receives the formatted date before the
                // nickname, so the resource's placeholders must follow that order.
                return context.getResources().getString(R.string.wp_care_team_bio_member_since_proxy, formattedDate, name);
            } else {
                return context.getResources().getString(R.string.wp_care_team_bio_member_since, formattedDate);
            }
        }
    }

    private String formatDate(Date date) {
        // A date earlier in the current year gets LONG_MONTH_DATE, while one from last year gets
        // LONG_MONTH_DATE_YEAR, which includes the year.
        if (isSameYear(date)) {
            return DateUtil.formatDate(date, DateUtil.DateFormatStyle.LONG_MONTH_DATE);
        } else {
            return DateUtil.formatDate(date, DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR);
        }
    }

    private boolean isSameYear(Date date) {
        // Both calendars use the default time zone, so the year boundary follows the device's
        // clock.
        Calendar currentCal = Calendar.getInstance();
        Calendar compareCal = Calendar.getInstance();
        compareCal.setTime(date);
        return (compareCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR));
    }

    public String getSubtitle(Context context) {
        // The text is built as the attending label, then every role joined by the separator, with
        // the admitting label used only when both are absent. For example, an attending provider
        // with roles [Nurse, Surgeon] and separator ", " gets the attending text followed by ",
        // Nurse, Surgeon".
        String roleText = "";
        if (isAttending) {
            roleText = context.getResources().getString(R.string.wp_care_team_roles_attending);
        }

        if (roles != null && roles.length > 0) {
            String listSeparator = null;
            // The organization's primary list separator is used when an organization is in
            // context; when there is none, or it is blank, ", " is used.
            if (ContextProvider.getInstance().getOrganizationContext() != null &&
                    ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
                listSeparator = ContextProvider.getInstance().getOrganizationContext().getOrganization().
                        getCustomString(context, IPEOrganization.OrganizationCustomString.ListSeparatorPrimary);
            }
            if (StringUtils.isBlank(listSeparator)) {
                listSeparator = ", ";
            }

            // The separator follows the attending label only because roles come next, so no
            // trailing separator appears.
            if (!StringUtils.isBlank(roleText)) {
                roleText += listSeparator;
            }
            roleText += TextUtils.join(listSeparator, roles);
        }

        //If they have no other title, but they are an admitting provider, say so.
        if (StringUtils.isBlank(roleText) && isAdmitting) {
            roleText = context.getResources().getString(R.string.wp_care_team_roles_admitting);
        }

        return roleText;
    }

    /**
     * @return True if the provider is currently part of the care team.
     * False if they were previously on the team or will be on the team in an upcoming visit
     **/
    public boolean isCurrent() {
        // A timeframe missing from the JSON stays null and so counts as current.
        return (timeFrame == null || timeFrame == TimeFrame.Current);
    }

    public int getColor(Context context) {
        // A provider who is not current and was never recorded in the room is greyed out; a past
        // provider with a lastInRoom time keeps the role color.
        if (!isCurrent() && getLastInRoom() == null) {
            return context.getResources().getColor(R.color.wp_Grey);
        }

        String roleColor = backgroundColor;
        int defaultColor = context.getResources().getColor(R.color.wp_Black);
        int color = defaultColor;
        if (!StringUtils.isBlank(roleColor)) {
            // For example, a backgroundColor of "1A73E8" is parsed as "#1A73E8".
            color = Color.parseColor("#" + roleColor);
        }

        return color;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, then these fields in the order the Parcel constructor reads
        // them, with null timeframe and dates written as -1 and Long.MIN_VALUE.
        super.writeToParcel(dest, flags);
        dest.writeString(backgroundColor);
        dest.writeStringArray(roles);
        dest.writeByte((byte) (isAdmitting ? 1 : 0));
        dest.writeByte((byte) (isAttending ? 1 : 0));
        dest.writeInt(timeFrame == null ? -1 : timeFrame.ordinal());
        dest.writeLong(startInstant == null ? Long.MIN_VALUE : startInstant.getTime());
        dest.writeLong(lastInRoom == null ? Long.MIN_VALUE : lastInRoom.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EncounterSpecificProviderBase> CREATOR = new EncounterSpecificProviderBaseCreator();

    Date getStartInstant() {
        return startInstant;
    }
}
