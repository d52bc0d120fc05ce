/*
 * Screen where the user records the day they completed a health advisory and sends that day to the
 * server. Callers build the start intent with createIntent or createIntentIfValid, which store the
 * title, status, last-done text and topic under four string keys. onRestore reads these keys from
 * the intent extras, saveState and restoreData carry the same keys through saved state, and
 * initialize shows them. The date picker starts on today and cannot go past it. Tapping accept
 * disables the button, turns the picked day into a Date and passes it to
 * HealthAdvisoryService.markComplete as a server-format date, with a MarkCompleteCallback bound to
 * this activity.
 */
package epic.mychart.android.library.healthadvisories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;

import java.util.Calendar;
import java.util.Date;

public class HealthAdvisoryMarkCompleteActivity extends TitledMyChartActivity implements DatePicker.OnDateChangedListener
{
    /**
     * Set on each accept tap just before the request is sent. It holds the picked day at the time
     * of day when the tap happened.
     */
    Date completionDate;

    /**
     * Handle that markComplete returns for the latest request; each tap replaces it.
     */
    private ServiceRequest<String> pendingRequest;

    private String title;
    private String status;
    private String lastDone;
    private String topic;

    /**
     * Built once for each activity instance with a reference to this activity, and reused for
     * every markComplete call.
     */
    private HealthAdvisoryService.MarkCompleteListener requestCallback = new MarkCompleteCallback(this);

    private DatePicker datePicker;
    CustomButton acceptButton;

    @Override
    protected void initialize()
    {
        // The title, status and lastDone fields are filled only by onRestore or restoreData; if
        // neither has run they are null, and the views show no text.
        setTitle(getString(R.string.wp_mark_complete_title));

        TextView healthAdvisoryTitle = findViewById(R.id.wp_advisory_title);
        healthAdvisoryTitle.setText(title);
        healthAdvisoryTitle.setTextColor(Session.getServerColor8());
        healthAdvisoryTitle.setVisibility(View.VISIBLE);

        TextView healthAdvisoryStatus = findViewById(R.id.wp_advisory_overdue_status);
        healthAdvisoryStatus.setText(status);
        healthAdvisoryStatus.setTextColor(Session.getServerColor1());
        healthAdvisoryStatus.setVisibility(View.VISIBLE);

        TextView healthAdvisoryLastDone = findViewById(R.id.wp_advisory_last_done_status);
        healthAdvisoryLastDone.setText(lastDone);
        healthAdvisoryLastDone.setVisibility(View.VISIBLE);

        TextView dateCompleted = findViewById(R.id.wp_advisory_date_completed);
        dateCompleted.setTextColor(Session.getServerColor8());

        datePicker = findViewById(R.id.wp_advisory_date_picker);
        acceptButton = findViewById(R.id.wp_advisory_accept_button);

        acceptButton.setVisibility(View.VISIBLE);
        // acceptButton is assigned above this call because configureDatePicker registers this
        // activity as the picker's listener, and onDateChanged uses acceptButton.
        configureDatePicker(datePicker);

        acceptButton.setOnClickListener(new MarkCompleteClickListener());
    }

    private class MarkCompleteClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // The button is disabled before sending so that a second tap cannot start another
            // request while this one is open.
            acceptButton.setEnabled(false);
            completionDate = getSelectedDate(datePicker);
            // Sends the topic from the start intent and the picked day formatted in the
            // SERVER_DATE style; the result comes back through requestCallback.
            pendingRequest = HealthAdvisoryService.markComplete(topic,
                    MyChartDateUtil.formatDateStyle(HealthAdvisoryMarkCompleteActivity.this.getBaseContext(), completionDate,
                            MyChartDateUtil.DateFormatType.SERVER_DATE),
                    requestCallback);
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // Runs for each date change the picker reports, because configureDatePicker passes this
        // activity to init as the listener.
        acceptButton.setPseudoEnabled(true);
    }

    @Override
    protected void displayData()
    {

    }

    /**
     * Nothing is loaded or displayed here; all content comes from the bundle strings and is set up
     * in initialize.
     */
    @Override
    protected void loadData()
    {

    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_had_mark_as_complete;
    }

    @Override
    protected boolean isDataDisplayed()
    {
        return false;
    }

    private void configureDatePicker(DatePicker picker)
    {
        // A maximum of the current moment keeps future days out of the picker.
        picker.setMaxDate(System.currentTimeMillis());
        picker.setEnabled(true);
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(System.currentTimeMillis());
        // Calendar months are zero-based, as DatePicker.init expects, so the month passes through
        // unchanged.
        picker.init(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                currentDate.get(Calendar.DAY_OF_MONTH), this);
        picker.setVisibility(View.VISIBLE);
    }

    /**
     * No retained object is accepted and createHostState creates none, so across a restart only
     * the four bundle strings carry state.
     */
    @Override
    protected boolean restoreRetainedData(Object o)
    {
        return false;
    }

    @Override
    protected boolean isDataLoaded()
    {
        return false;
    }

    @Override
    protected Object createHostState()
    {
        return null;
    }

    @Override
    protected void restoreData(Bundle data)
    {
        // These keys must match the ones written by saveState and by both intent builders; a
        // missing key gives null.
        this.title = data.getString("epic.mychart.android.healthadvisories$title");
        this.status = data.getString("epic.mychart.android.healthadvisories$status");
        this.lastDone = data.getString("epic.mychart.android.healthadvisories$lastdone");
        this.topic = data.getString("epic.mychart.android.healthadvisories$topic");
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        super.onRestore(savedInstanceState);

        // When the start intent carries extras, its four values replace these fields; any key
        // absent from the extras sets its field to null.
        Intent startIntent = getIntent();
        Bundle extras = startIntent.getExtras();

        if (extras != null) {
            this.title = extras.getString("epic.mychart.android.healthadvisories$title");
            this.status = extras.getString("epic.mychart.android.healthadvisories$status");
            this.lastDone = extras.getString("epic.mychart.android.healthadvisories$lastdone");
            this.topic = extras.getString("epic.mychart.android.healthadvisories$topic");
        }
    }

    /***
     * Create an Intent with the data needed to populate the HealthAdvisoryMarkCompleteActivity.
     */
    public static Intent createIntent(Context context, String topic, String status, String lastDone,
                                      String name)
    {
        // Unlike createIntentIfValid, this method makes no checks and takes topic second and name
        // last. The name is stored under the title key.
        Intent startIntent = new Intent(context, HealthAdvisoryMarkCompleteActivity.class);

        Bundle extras = new Bundle();
        extras.putString("epic.mychart.android.healthadvisories$title", name);
        extras.putString("epic.mychart.android.healthadvisories$status", status);
        extras.putString("epic.mychart.android.healthadvisories$lastdone", lastDone);
        extras.putString("epic.mychart.android.healthadvisories$topic", topic);

        startIntent.putExtras(extras);

        return startIntent;
    }

    /***
     * Create an Intent with the data needed to populate the HealthAdvisoryMarkCompleteActivity, but only if
     * the information is valid.  If not, return null.
     */
    public static Intent createIntentIfValid(Context context, String name, String status,
                                             String lastDone, String topic)
    {
        // Returns null when there is no context, the name is blank, or MarkCompleteChecker reports
        // the feature off or the permission missing. Status, lastDone and topic are not checked,
        // and the parameter order puts name second and topic last, the opposite of createIntent.
        if(context == null || StringUtils.isBlank(name) || !MarkCompleteChecker.isMarkCompleteEnabled() || !MarkCompleteChecker.hasMarkCompletePermission())
        {
            return null;
        }

        Bundle extras = new Bundle();
        extras.putString("epic.mychart.android.healthadvisories$title", name);
        extras.putString("epic.mychart.android.healthadvisories$status", status);
        extras.putString("epic.mychart.android.healthadvisories$lastdone", lastDone);
        extras.putString("epic.mychart.android.healthadvisories$topic", topic);

        Intent startIntent = new Intent(context, HealthAdvisoryMarkCompleteActivity.class);
        startIntent.putExtras(extras);

        return startIntent;
    }

    @Override
    protected void saveState(Bundle bundle)
    {
        // Writes the same four keys that restoreData reads back.
        bundle.putString("epic.mychart.android.healthadvisories$title", this.title);
        bundle.putString("epic.mychart.android.healthadvisories$status", this.status);
        bundle.putString("epic.mychart.android.healthadvisories$lastdone", this.lastDone);
        bundle.putString("epic.mychart.android.healthadvisories$topic", this.topic);
    }

    private Date getSelectedDate(DatePicker picker)
    {
        // Calendar.getInstance starts at the current time and set changes only the year, month and
        // day, so the result keeps the present time of day. Picking a day at 14:05 gives that day
        // at 14:05 local time.
        Calendar cal = Calendar.getInstance();
        cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return cal.getTime();
    }
}
