package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import b.a.b.a.c_2;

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

    /**
     * The date comes in two forms: split display strings for showing, and an ISO string used to
     * rebuild a real date.
     */
    @c_2("DayDisplayText")
    private String _dayDisplayText;

    @c_2("MonthDisplayText")
    private String _monthDisplayText;

    @c_2("YearDisplayText")
    private String _yearDisplayText;

    @c_2("WeekdayDisplayText")
    private String _weekdayDisplayText;

    @c_2("TimeDisplayText")
    private String _timeDisplayText;

    @c_2("DepartmentDisplayText")
    private String _departmentDisplayText;

    @c_2("ArrivalLocationDisplayText")
    private String _arrivalLocationDisplayText;

    @c_2("ProviderDisplayText")
    private String _providerDisplayText;

    /**
     * Fallback year, used only when the ISO date cannot be parsed.
     */
    @c_2("Year")
    private int _year;

    @c_2("DateIso")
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

    /**
     * The parsed date wins over the server year field; the year is read in the device's default
     * calendar and time zone.
     */
    public int getYear() {
        Date date = getDate();
        if (date == null) {
            return _year;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return cal.get(Calendar.YEAR);
        }
    }

    /**
     * Parsing goes through the MyChartRef component; if it is not registered or the ISO string is
     * blank, this returns null.
     */
    public Date getDate() {
        // Looked up on every call, so the result tracks whichever component is currently
        // registered.
        IMyChartRefComponentAPI refTimeComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (refTimeComponentAPI != null && !StringUtils.isBlank(_dateIso))
            return refTimeComponentAPI.parseDate(_dateIso);
        return null;
    }

}
