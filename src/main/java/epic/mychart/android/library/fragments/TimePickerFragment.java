/*
 * Shows a time picker dialog and reports the chosen time to a host that implements
 * TimePickerListener. newInstance puts the default hour, minute, time zone and allowed range into
 * the fragment arguments. onCreate reads them back, or, once onDestroyView has emptied the
 * arguments, reads the copy written by onSaveInstanceState, which also holds the title, message
 * and button texts. onCreateDialog builds the picker from these values and follows its changes
 * through onTimeChanged. onClick then passes the selection to the listener, or -1 for both values
 * when the time is left unspecified, and onDismiss reports whether the user accepted.
 */
package epic.mychart.android.library.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.TimePickerDialogBuilder;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Dialog fragment showing a time picker whose state is kept across screen rotations.
 */
@SuppressWarnings("deprecation")
public class TimePickerFragment extends DialogFragment implements DialogInterface.OnClickListener, TimePicker.OnTimeChangedListener
{
    /**
     * Limits the picker relative to the current time in the fragment's time zone; the limit is
     * applied in onCreateDialog.
     */
    public enum AllowedType
    {
        /**
         * You can choose the All option if you anticipate the time could be in the past or the future.
         */
        All,
        /**
         * You can choose the Past option if you anticipate the time to be in the past. This will prevent the timepicker from allowing the user to choose any time after now.
         */
        Past,
        /**
         * You can choose the Future option if you anticipate the time to be in the future. This will prevent the timepicker from allowing the user to choose any time before now.
         */
        Future
    }

    private CharSequence title;
    private CharSequence message;
    private CharSequence acceptButtonText;
    private CharSequence rejectButtonText;
    /**
     * Set in onAttach and cleared in onDismiss, so onDismissed is reported once per attach.
     */
    private TimePickerListener listener;
    private int defaultHour;
    private int defaultMinute;
    private AllowedType allowedType;
    private TimeZone timeZone;

    /**
     * Holds the picker's current value; onCreateDialog resets it to the defaults each time the
     * dialog is built.
     */
    private int selectedHour = -1;
    private int selectedMinute = -1;
    /**
     * Set only by the positive button, and passed to onDismissed.
     */
    private boolean accepted;

    /**
     * A negative hour or minute is replaced by that field of the current time in the given zone,
     * and a null zone by the device default. For example, at 14:05 a call with hour -1 and minute
     * 30 stores 14 and 30. allowedType must not be null, because its name is stored.
     */
    public static TimePickerFragment newInstance(int hour, int minute, AllowedType allowedType, TimeZone timeZone)
    {
        TimePickerFragment fragment = new TimePickerFragment();

        // These keys must match the ones built in onCreate and onSaveInstanceState, which read and
        // write the same bundle entries.
        final String baseTag = "epic.mychart.android.library.fragments.WPTimePickerFragment";

        final String timeZoneTag = baseTag + "#tz";
        final String hourTag = baseTag + "#defaultHour";
        final String minuteTag = baseTag + "#defaultMinute";
        final String allowedTypeTag = baseTag + "#allowedType";

        Bundle args = new Bundle();

        if (timeZone == null)
        {
            timeZone = TimeZone.getDefault();
        }
        args.putString(timeZoneTag, timeZone.getID());

        if ((hour < 0) || (minute < 0))
        {
            Calendar cal = Calendar.getInstance(timeZone, LocaleUtil.getFormatLocale());
            if (hour < 0)
            {
                hour = cal.get(Calendar.HOUR_OF_DAY);
            }
            if (minute < 0)
            {
                minute = cal.get(Calendar.MINUTE);
            }
        }

        args.putInt(hourTag, hour);
        args.putInt(minuteTag, minute);
        args.putString(allowedTypeTag, allowedType.name());

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The title, message and button texts are not stored in the arguments. They live only in
     * fields and in the saved state, so set them before onCreateDialog runs.
     */
    public void setAcceptButtonText(CharSequence text)
    {
        acceptButtonText = text;
    }

    public void setMessage(CharSequence message)
    {
        this.message = message;
    }

    public void setRejectButtonText(CharSequence text)
    {
        rejectButtonText = text;
    }

    public void setTitle(CharSequence title)
    {
        this.title = title;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // The parent fragment takes priority when it implements the listener; otherwise the
        // activity is cast.
        try
        {
            // The host fragment or activity must implement TimePickerListener; any other host
            // fails at attach time with a message naming the interface.
            listener = getParentFragment() instanceof TimePickerListener ? (TimePickerListener)getParentFragment() : (TimePickerListener)activity;
        }
        catch (ClassCastException ex)
        {
            throw new ClassCastException(activity.toString() + " does not implement epic.mychart.android.library.fragments.WPTimePickerFragment.WPTimePickerListener");
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Other button ids are ignored. The negative button sends -1 for both values and leaves
        // accepted false, so onDismissed later reports false.
        switch (which)
        {
            case DialogInterface.BUTTON_NEGATIVE: // Reject - in this case, Leave Unspecified
                listener.onTimeSelected(this, -1, -1);
                break;
            case DialogInterface.BUTTON_POSITIVE: // Accept - Done
                accepted = true;
                listener.onTimeSelected(this, selectedHour, selectedMinute);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final String baseTag = "epic.mychart.android.library.fragments.WPTimePickerFragment";

        final String timeZoneTag = baseTag + "#tz";
        final String hourTag = baseTag + "#defaultHour";
        final String minuteTag = baseTag + "#defaultMinute";
        final String allowedTypeTag = baseTag + "#allowedType";

        // The arguments win while they hold entries. onDestroyView empties them, so a recreated
        // fragment falls through to the saved state, which also restores the texts set through the
        // setters.
        Bundle args = getArguments();
        if ((args != null) && (args.size() > 0))
        {
            defaultHour = args.getInt(hourTag);
            defaultMinute = args.getInt(minuteTag);
            timeZone = TimeZone.getTimeZone(args.getString(timeZoneTag));
            allowedType = AllowedType.valueOf(args.getString(allowedTypeTag));
        }
        else if (savedInstanceState != null)
        {
            defaultHour = savedInstanceState.getInt(hourTag);
            defaultMinute = savedInstanceState.getInt(minuteTag);
            allowedType = AllowedType.valueOf(savedInstanceState.getString(allowedTypeTag));
            timeZone = TimeZone.getTimeZone(savedInstanceState.getString(timeZoneTag));
            message = savedInstanceState.getCharSequence(baseTag + "#message");
            title = savedInstanceState.getCharSequence(baseTag + "#title");
            acceptButtonText = savedInstanceState.getCharSequence(baseTag + "#acceptButton");
            rejectButtonText = savedInstanceState.getCharSequence(baseTag + "#rejectButton");
        }
        else
        {
            // With neither source, the picker starts at the current time in the device zone and
            // allows any time.
            timeZone = TimeZone.getDefault();
            Calendar cal = Calendar.getInstance(timeZone, LocaleUtil.getFormatLocale());
            defaultHour = cal.get(Calendar.HOUR_OF_DAY);
            defaultMinute = cal.get(Calendar.MINUTE);
            allowedType = AllowedType.All;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (getArguments() != null)
        {
            // Emptying the arguments makes the next onCreate use the saved instance state instead
            // of the original newInstance values.
            getArguments().clear();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Notifies the host once with whether the positive button was pressed, then drops the
        // reference so a later dismiss reports nothing.
        if (listener != null)
        {
            listener.onDismissed(accepted);
            listener = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        final String baseTag = "epic.mychart.android.library.fragments.WPTimePickerFragment";

        // Writes the same keys that onCreate reads in its saved-state branch.
        outState.putInt(baseTag + "#defaultHour", defaultHour);
        outState.putInt(baseTag + "#defaultMinute", defaultMinute);
        outState.putString(baseTag + "#tz", timeZone.getID());
        outState.putCharSequence(baseTag + "#message", message);
        outState.putString(baseTag + "#allowedType", allowedType.name());
        outState.putCharSequence(baseTag + "#title", title);
        outState.putCharSequence(baseTag + "#rejectButton", rejectButtonText);
        outState.putCharSequence(baseTag + "#acceptButton", acceptButtonText);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
    {
        // The picker calls this as the user moves it; onClick sends these values on accept.
        selectedHour = hourOfDay;
        selectedMinute = minute;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        TimePickerDialogBuilder builder = new TimePickerDialogBuilder(getActivity());
        builder.setInitialTime(defaultHour, defaultMinute);

        // Because the selection starts at the defaults, accepting without touching the picker
        // returns the initial time.
        selectedHour = defaultHour;
        selectedMinute = defaultMinute;

        if (!TextHelper.isNullOrEmpty(message))
        {
            builder.setMessage(message);
        }

        CharSequence accept = acceptButtonText;
        CharSequence reject = rejectButtonText;

        // A null or empty button text falls back to a string resource.
        if (TextHelper.isNullOrEmpty(accept))
        {
            accept = getString(R.string.wp_generic_done);
        }

        if (TextHelper.isNullOrEmpty(reject))
        {
            reject = getString(R.string.wp_datetimepicker_buttonLeaveUnspecified);
        }

        builder.setNegativeButton(reject, this);
        builder.setPositiveButton(accept, this);
        if (!TextHelper.isNullOrEmpty(title))
        {
            builder.setTitle(title);
        }

        builder.setOnDismissListener(this);
        builder.setOnTimeChangedListener(this);
        // Current time in the fragment's zone, used as the bound for Past or Future.
        Calendar cal = Calendar.getInstance(timeZone, LocaleUtil.getFormatLocale());

        // Past caps the picker at now and Future starts it at now; All and any other value add no
        // bound.
        switch (allowedType)
        {
            case All:
            default:
                break;
            case Past:
                builder.setMaxTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                break;
            case Future:
                builder.setMinTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                break;
        }

        return builder.create();
    }

    /**
     * Implemented by the parent fragment or the host activity. onTimeSelected receives the
     * accepted time, or -1 and -1 when left unspecified, and onDismissed is called from onDismiss
     * with the accepted flag.
     */
    public interface TimePickerListener
    {
        /**
         * Called when the user accepts a time, or with -1 for hour and minute when the time is left unspecified.
         */
        boolean onTimeSelected(TimePickerFragment dialog, int hour, int minute);

        /**
         * accepted is true only if the positive button was pressed while this listener was
         * attached.
         */
        void onDismissed(boolean accepted);
    }
}
