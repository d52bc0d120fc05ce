package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.customobjects.TextSource;

/**
 * {@link AppointmentMarker} implementation that returns the string of the given {@link TextSource}.
 */
public class TitleProvider implements AppointmentMarker {
    private TextSource source;

    public TitleProvider(TextSource source) {
        // Not checked for null; getText fails when the source is null.
        this.source = source;
    }

    public String getText(Context context) {
        return source.getString(context);
    }
}
