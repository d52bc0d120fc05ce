/*
 * Holds the display parts of one visit's date, time, place and provider as server-formatted
 * strings, plus a numeric year and an ISO date string. getDate parses the ISO string through the
 * MyChartRef component API, which it looks up at call time. getYear prefers the year of that
 * parsed date and falls back to the serialized year when no date is available.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Class that represents a model collection that includes information
 * pertaining to a visit being displayed in the feed
 */
public class VisitDisplayDetails {

    @SerializedName("DayDisplayText")
    private String _dayDisplayText;

    @SerializedName("MonthDisplayText")
    private String _monthDisplayText;

    @SerializedName("YearDisplayText")
    private String _yearDisplayText;

    @SerializedName("WeekdayDisplayText")
    private String _weekdayDisplayText;

    @SerializedName("TimeDisplayText")
    private String _timeDisplayText;

    @SerializedName("DepartmentDisplayText")
    private String _departmentDisplayText;

    @SerializedName("ArrivalLocationDisplayText")
    private String _arrivalLocationDisplayText;

    @SerializedName("ProviderDisplayText")
    private String _providerDisplayText;

    /**
     * getYear reads this only when no date can be parsed from _dateIso.
     */
    @SerializedName("Year")
    private int _year;

    @SerializedName("DateIso")
    private String _dateIso;

    public String getDayDisplayText() {
        return _dayDisplayText;
    }

    public String getMonthDisplayText() {
        return _monthDisplayText;
    }

    public String getYearDisplayText() {
        return _yearDisplayText;
    }

    public String getWeekdayDisplayText() {
        return _weekdayDisplayText;
    }

    public String getTimeDisplayText() {
        return _timeDisplayText;
    }

    public String getDepartmentDisplayText() {
        return _departmentDisplayText;
    }

    public String getArrivalLocationDisplayText() {
        return _arrivalLocationDisplayText;
    }

    public String getProviderDisplayText() {
        return _providerDisplayText;
    }

    public int getYear() {
        Date date = getDate();
        if (date == null) {
            return _year;
        } else {
            // Calendar.getInstance uses the device's default time zone, so the year is read from
            // the parsed instant in local time.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal.get(Calendar.YEAR);
        }
    }

    public Date getDate() {
        // The API is looked up on every call and nothing is cached, so each getYear or getDate
        // call parses the string again.
        IMyChartRefComponentAPI refTimeComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        // Returns null when the component is not registered or the ISO text is blank. Otherwise it
        // returns whatever parseDate returns, and getYear treats a null result as no date.
        if (refTimeComponentAPI != null && !StringUtils.isBlank(_dateIso))
            return refTimeComponentAPI.parseDate(_dateIso);
        return null;
    }

}
