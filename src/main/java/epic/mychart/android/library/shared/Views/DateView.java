package epic.mychart.android.library.shared.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.datasource.FormattedDates;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 *  Custom View that shows a date with its parts ordered by the medium date format.
 */

public class DateView extends LinearLayout {
    //region components
    private TextView monthView;
    private TextView dayView;
    private TextView yearView;
    //endregion components

    //region constructors

    /**
     * Default constructor.
     */
    public DateView(Context context) {
        super(context);

        initViews();
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public DateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    //endregion constructors

    //region intialization

    /**
     * Initializes the components.
     */
    private void initViews() {
        Context context = getContext();
        // The layout is picked by locale before inflating, so the order of the month, day and year
        // views is fixed once per view instance.
        View child = View.inflate(context, getDateOrder(), this);

        monthView = child.findViewById(R.id.wp_date_view_month);
        yearView = child.findViewById(R.id.wp_date_view_year);
        dayView = child.findViewById(R.id.wp_date_view_day);
        // The day view is forced visible, whatever visibility the chosen layout gives it.
        dayView.setVisibility(VISIBLE);

        // Branding
        int themeColor5 = Session.getServerColor5();
        monthView.setTextColor(themeColor5);
        dayView.setTextColor(themeColor5);
        yearView.setTextColor(themeColor5);
    }

    //endregion initialization

    //region private methods
    /**
     * Determines if the date being used is (M)onth/(D)ay/(Y)ear or (D)ay/(M)onth/(Y)ear or (Y)ear/(M)onth/(D)ay.
     */
    private int getDateOrder() {
        int resourceId;
        // Arabic locales always use day/month/year and skip the format check below.
        if (LocaleUtil.isArabicLocale()) {
            // dd.MM.yyyy
            resourceId = R.layout.wp_general_card_date_dmy;
        } else {
            // default case
            resourceId = R.layout.wp_general_card_date_mdy;

            DateFormat dateFormat = MyChartDateUtil.getFormat(MyChartDateUtil.DateFormatId.MEDIUM_DATE);
            if (dateFormat instanceof SimpleDateFormat) {
                String datePattern = ((SimpleDateFormat)dateFormat).toPattern();
                if (!StringUtils.isBlank(datePattern)) {
                    // Only the first pattern letter decides, ignoring case: "yyyy-MM-dd" gives
                    // year first, "dd.MM.yyyy" gives day first, and "MMM d, y" or any other letter
                    // keeps month/day/year.
                    switch (datePattern.substring(0, 1).toLowerCase()) {
                        case "y": // yyyy-mm-dd
                            resourceId = R.layout.wp_general_card_date_ymd;
                            break;
                        case "d": // dd.mm.yyyy
                            resourceId = R.layout.wp_general_card_date_dmy;
                            break;
                        case "m": // do nothing yet
                        default: // fall back to month/day/year
                            // mm/dd/yyyy is current default formatting
                            break;
                    }
                }
            }
        }
        return resourceId;
    }

    //endregion private method

    //region public methods

    /**
     * Returns the View's Day value.
     * @return Returns the Day.
     */
    public String getDayText() {
        return dayView.getText().toString();
    }

    /**
     * Returns the View's Month value.
     * @return Returns the Month.
     */
    public String getMonthText() {
        return monthView.getText().toString();
    }


    /**
     * Sets the ViewModel for this object.
     * @param viewModel The view model to get information for ths view from.
     */
    public void setViewModel(FormattedDates viewModel) {
        // The month view shows the full date and the day view the time, and the year view shows
        // the weekday, so the view IDs do not match what each view displays.
        monthView.setText(viewModel.getFullDate());
        monthView.setContentDescription(viewModel.getMonthDay());
        dayView.setText(viewModel.getTimeText());
        yearView.setText(viewModel.getWeekday());
    }

    //endregion public methods
}
