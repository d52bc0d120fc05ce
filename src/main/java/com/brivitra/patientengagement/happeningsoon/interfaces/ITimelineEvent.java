/*
 * Read-only view of a timeline event; every getter takes a Context so implementations can build
 * text and the icon from resources.
 */
package com.brivitra.patientengagement.happeningsoon.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One event shown on the timeline: its title, day, time, note and icon.
 */
public interface ITimelineEvent {
    String getTitle(Context context);

    String getDayText(Context context);

    String getTimeText(Context context);

    String getNote(Context context);

    Drawable getIcon(Context context);
}
