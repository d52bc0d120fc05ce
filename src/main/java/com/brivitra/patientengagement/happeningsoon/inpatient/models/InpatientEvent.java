/*
 * Timeline entry for one inpatient event, filled by Gson from JSON and shown through the
 * ITimelineEvent methods. Each display method prefers the ISO start and end strings parsed by
 * DateUtil and falls back to the Date instants when parsing returns null. The type chooses both
 * the title (medication events get a shared label) and the icon. The object also travels between
 * Android components as a Parcelable: writeToParcel and the package-private Parcel constructor
 * must read and write the fields in the same order, and CREATOR links them.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.interfaces.ITimelineEvent;
import com.brivitra.patientengagement.happeningsoon.models.EventMatchType;
import com.brivitra.patientengagement.happeningsoon.utilities.TimelineTimeFormatter;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class InpatientEvent implements ITimelineEvent, Parcelable {
    @SerializedName("EventId")
    private String eventId;
    @SerializedName("DisplayName")
    private String displayName;
    @SerializedName("StartInstant")
    private Date startInstant;
    @SerializedName("EndInstant")
    private Date endInstant;
    @SerializedName("Precision")
    private EventMatchType precision;
    @SerializedName("Type")
    private EventType type;
    @SerializedName("StartISOTime")
    private String startIsoTime;
    @SerializedName("EndISOTime")
    private String endIsoTime;

    /**
     * Android calls this to rebuild instances; it delegates to InpatientEventCreator, which calls
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<InpatientEvent> CREATOR = new InpatientEventCreator();

    public String getDisplayName() {
        return displayName;
    }

    public Date getEndInstant() {
        return this.endInstant;
    }

    public EventType getType() {
        return type;
    }

    public String getEventId() {
        return eventId;
    }

    public Date getStartInstant() {
        return startInstant;
    }

    public String getStartIsoTime() {
        return startIsoTime;
    }

    public String getEndIsoTime() {
        return endIsoTime;
    }

    @Override
    public String getTitle(Context context) {
        // Medication administration entries all show one shared localized title instead of their
        // own display name.
        if (this.type == EventType.MEDICATION_ADMINISTRATION) {
            return context.getString(R.string.wp_happening_soon_medications);
        }
        return getDisplayName();
    }

    @Override
    public String getDayText(Context context) {
        // Parsed ISO start wins; startInstant is used only when the string is missing or fails to
        // parse.
        Date date = DateUtil.parseIsoDate(startIsoTime);
        if (date == null) {
            date = startInstant;
        }
        return TimelineTimeFormatter.formatDayLabel(date, context);
    }

    @Override
    public String getTimeText(Context context) {
        Date date = DateUtil.parseIsoDate(startIsoTime);
        if (date == null) {
            date = startInstant;
        }
        // The precision value is passed through so the formatter can decide how much of the time
        // to show.
        return TimelineTimeFormatter.formatTime(date, precision, context);
    }

    @Override
    public String getNote(Context context) {
        // Prefer the ISO times; fall back to the instants when they cannot be parsed.
        Date start = DateUtil.parseIsoDate(startIsoTime);
        if (start == null) {
            start = startInstant;
        }
        Date end = DateUtil.parseIsoDate(endIsoTime);
        if (end == null) {
            end = endInstant;
        }
        // A span is shown only when the end is strictly after the start. A missing end, or an end
        // equal to or before the start, falls through to a single start time.
        if (end != null && end.after(start)) {
            return TimelineTimeFormatter.formatTimeSpan(start, end, precision, context);
        }
        return TimelineTimeFormatter.formatTime(start, precision, context);
    }

    @Override
    public Drawable getIcon(Context context) {
        // Zero means no icon. Every EventType constant sets a resource below, and the check after
        // the switch returns null if none was set.
        int iconRes = 0;
        switch (getType()) {
            case USER_EVENT:
                iconRes = R.drawable.event_user;
                break;
            case MEDICATION_ADMINISTRATION:
                iconRes = R.drawable.event_medication;
                break;
            case APPOINTMENT:
            // Both appointment kinds share the schedule icon.
            case HOV_APPOINTMENT:
                iconRes = R.drawable.event_schedule;
                break;
            case NURSING_TASK:
                iconRes = R.drawable.event_nursing;
                break;
            case SURGERY:
                iconRes = R.drawable.event_surgery;
                break;
        }
        if (iconRes > 0) {
            return ContextCompat.getDrawable(context, iconRes);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventId);
        dest.writeString(this.displayName);
        // startInstant must be non-null here; it is stored as epoch milliseconds.
        dest.writeLong(this.startInstant.getTime());
        // A missing end is written as 0, and the constructor turns 0 back into null. An end
        // exactly at the epoch therefore also comes back as null.
        if (this.endInstant != null) {
            dest.writeLong(this.endInstant.getTime());
        } else {
            dest.writeLong(0);
        }
        // Precision and type are written by name and read back with valueOf, so both must be
        // non-null and their toString must return the constant name.
        dest.writeString(this.precision.toString());
        dest.writeString(this.type.toString());
        dest.writeString(this.startIsoTime);
        dest.writeString(this.endIsoTime);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a change to either side must
     * be mirrored in the other.
     */
    InpatientEvent(Parcel in) {
        this.eventId = in.readString();
        this.displayName = in.readString();
        this.startInstant = new Date(in.readLong());
        this.endInstant = new Date(in.readLong());
        if (this.endInstant.getTime() == 0) {
            this.endInstant = null;
        }
        this.precision = EventMatchType.valueOf(in.readString());
        this.type = EventType.valueOf(in.readString());
        this.startIsoTime = in.readString();
        this.endIsoTime = in.readString();
    }

}
