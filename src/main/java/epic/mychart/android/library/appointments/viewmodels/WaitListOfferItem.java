/*
 * Builds the display text for a single auto wait list appointment offer. The constructor reads the
 * appointment once and stores text sources for title, date, visit type, provider and department.
 * The getters resolve those sources against a Context, and they return null for parts the
 * appointment did not have.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.AutoWaitListAppointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.FormattedDates;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.MyChartDateUtil;

import java.util.Date;
import java.util.TimeZone;

/**
 * An item for displaying a wait list offer
 */
public class WaitListOfferItem{

    /**
     * Set only when the provider has a department, otherwise null.
     */
    private TextSource departmentLabel;
    /**
     * Set only when the appointment has a provider.
     */
    private TextSource providerLabel;
    private TextSource subtitleLabel;
    /**
     * Null when the appointment has no date and time.
     */
    private FormattedDates dateLabel;
    private TextSource titleLabel;


    /**
     * Kept so that getTimeText can read the date and time zone each time it is called.
     */
    private AutoWaitListAppointment appointment;

    public WaitListOfferItem(AutoWaitListAppointment appointment, boolean showNewOfferCard) {
        this.appointment= appointment;

        // A true showNewOfferCard picks the scheduled-appointment title resource, and false picks
        // the new-appointment title.
        int stringId =  showNewOfferCard ?
                R.string.wp_wait_list_offer_scheduled_appointment_title  :
                R.string.wp_wait_list_offer_new_appointment_title;

        titleLabel = new TextSource.ResourceTextSource(stringId);

        Date date = appointment.getDateTime();
        TimeZone zone = appointment.getTimeZone();
        // A missing date leaves dateLabel null, and getDateValue then returns null.
        if(date != null) {
            dateLabel = new FormattedDates(date, zone);
        }

        subtitleLabel = new TextSource.StaticTextSource(appointment.getVisitTypeName());

        Provider provider = appointment.getProvider();

        // The department is read through the provider, so with no provider both labels stay null.
        if(provider != null) {
            providerLabel = new TextSource.StaticTextSource(provider.getName());

            Department department = provider.getDepartment();
            if(department != null) {
                departmentLabel = new TextSource.StaticTextSource(department.getName());
            }
        }


    }

    public FormattedDates getDateValue() {
        return dateLabel;
    }

    public String getTitle(Context context) {
        if(titleLabel == null) {
            return null;
        }

        return titleLabel.getString(context);
    }

    public String getProviderText(Context context) {
        if(providerLabel == null) {
            return null;
        }

        return providerLabel.getString(context);
    }

    public String getTimeText(Context context) {
        // Formats from the appointment's own date and zone each call, in the TIME format of
        // MyChartDateUtil, and returns null when the date is missing.
        Date date = appointment.getDateTime();
        if(date == null) {
            return null;
        }

        return MyChartDateUtil.formatDateInZone(context, date, MyChartDateUtil.DateFormatType.TIME, appointment.getTimeZone());
    }

    public String getSubtitleText(Context context) {
        if(subtitleLabel == null) {
            return null;
        }

        return subtitleLabel.getString(context);
    }

    public String getDepartmentText(Context context) {
        if(departmentLabel == null) {
            return null;
        }

        return departmentLabel.getString(context);
    }



}
