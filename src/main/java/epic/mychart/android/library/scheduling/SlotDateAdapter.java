/*
 * Feeds a horizontal RecyclerView strip of days, one cell per SlotDay, showing the day number and
 * weekday. Each cell also has a circle whose style reflects availability, weekend and selection.
 * onBindViewHolder reads each day's Availability and switches between a progress view while
 * loading and the indicator otherwise; it also builds a spoken description. getMonthPosition maps
 * a month to an adapter position so the strip can jump to it, using a month cached from the first
 * day. The day list is kept by reference, so changes to its SlotDay objects show on the next bind.
 */
package epic.mychart.android.library.scheduling;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.Session;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Adapter for the horizontally-scrolling list to select
 * the date of the available timeslots.
 */
public class SlotDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private List<SlotDay> slotDays;
    private Context context;
    /**
     * Position drawn with the selected circle; NO_POSITION matches no cell.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Zero-based Calendar.MONTH of the first day, or -1 until getMonthPosition first needs it.
     */
    private int currentMonth = -1;

    public SlotDateAdapter(Context context, List<SlotDay> slotDays)
    {
        this.context = context;
        this.slotDays = slotDays;
    }

    private class DateViewHolder extends RecyclerView.ViewHolder
    {
        TextView dateView;
        TextView dayOfWeekView;
        View indicatorView;
        View progressView;
        FrameLayout container;
        public DateViewHolder(View itemView)
        {
            super(itemView);
            container = (FrameLayout)itemView.findViewById(R.id.wp_slotdatehorizontal_container);
            progressView = itemView.findViewById(R.id.wp_slotdatehorizontal_progressView);
            dayOfWeekView = (TextView)itemView.findViewById(R.id.wp_slotdatehorizonta_dayofweek);
            dateView = (TextView)itemView.findViewById(R.id.wp_slotdate_horizontal_dateinmonth);
            indicatorView = itemView.findViewById(R.id.wp_slotdate_horizontal_indicator);
        }
    }

    /**
     * Loading shows the progress view instead of the indicator; every other state, Unknown
     * included, shows the indicator and hides the progress view.
     */
    public void updateLoadingState(DateViewHolder holder, SlotDay slotDay)
    {
        switch(slotDay.getAvailability())
        {
            case Loading:
            {
                holder.indicatorView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                break;
            }
            default:
            {
                holder.indicatorView.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
                break;
            }
        }
    }

    public SlotDay getItem(int position)
    {
        return slotDays.get(position);
    }

    /**
     * Expects month as a zero-based Calendar.MONTH value, on the same scale as currentMonth, and
     * returns 0 for an empty list.
     */
    public int getMonthPosition(int month)
    {
        if(slotDays.isEmpty())
            return 0;

        // On the first call initCurrentMonth moves this calendar to the first day's date; on later
        // calls it still holds the current time. computePosition takes its year from this
        // calendar.
        Calendar calendar = Calendar.getInstance();

        if(currentMonth < 0)
            initCurrentMonth(calendar);

        return computePosition(month, calendar);
    }

    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wp_sch_slot_date_horizontal, parent, false);

        return new DateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        DateViewHolder dateHolder = (DateViewHolder)holder;
        Date slotDate = slotDays.get(position).getDate();

        // Pattern d gives the day of the month without padding; E gives the short weekday name.
        dateHolder.dateView.setText(MyChartDateUtil.formatWithPattern(slotDate, "d"));
        dateHolder.dayOfWeekView.setText(MyChartDateUtil.formatWithPattern(slotDate, "E"));

        updateLoadingState(dateHolder, slotDays.get(position));

        // The container's spoken description uses a relative-date style in the device time zone.
        // For unavailable days it is wrapped in the no-time string.
        String contentDescription = MyChartDateUtil.formatDateInZone(context, slotDate, MyChartDateUtil.DateFormatType.DAY_WITH_RELATIVE_DATE, TimeZone.getDefault());

        if(slotDays.get(position).getAvailability() == SlotDay.Availability.Unavailable)
        {
            contentDescription = context.getResources().getString(R.string.wp_no_time_label, contentDescription);
        }
        dateHolder.container.setContentDescription(contentDescription);


        int dayOfWeekTextColorRes;
        int dateTextColorRes;
        // Stays 0 unless the cell is selected; setting resource 0 below clears a circle left from
        // an earlier binding of a recycled holder.
        int circleBackgroundRes = 0;
        int indicatorBackgroundRes;

        // Unavailable days get an empty circle, with weekend and weekday variants that also choose
        // the text color.
        if(slotDays.get(position).getAvailability() == SlotDay.Availability.Unavailable)
        {
            if(MyChartDateUtil.isWeekend(slotDate))
            {
                indicatorBackgroundRes = R.drawable.wp_slot_circle_empty_wknd;
                dateTextColorRes = R.color.wp_schedule_weekend_date;
            }
            else
            {
                indicatorBackgroundRes = R.drawable.wp_slot_circle_empty;
                dateTextColorRes = R.color.wp_schedule_unselected_date;
            }
            dayOfWeekTextColorRes = dateTextColorRes;

            if(position == selectedPosition)
            {
                circleBackgroundRes = R.drawable.wp_slot_circle_selected_empty;

                dateHolder.dateView.setBackgroundResource(circleBackgroundRes);

                // The cast requires the selected drawable to inflate as a GradientDrawable; its
                // 2-pixel stroke takes the server color.
                GradientDrawable wrap = (GradientDrawable)dateHolder.dateView.getBackground();
                wrap.setStroke(2, Session.getServerColor5());

                // When the cell is selected, the indicator shows the same selected circle as the
                // date.
                indicatorBackgroundRes = circleBackgroundRes;
            }
        }
        else
        {   // Available, loading and unknown days
            if(MyChartDateUtil.isWeekend(slotDate))
            {
                indicatorBackgroundRes = R.drawable.wp_slot_circle_available_wknd;
                dateTextColorRes = R.color.wp_schedule_weekend_date;
            }
            else
            {
                indicatorBackgroundRes = R.drawable.wp_slot_circle_available;
                dateTextColorRes = R.color.wp_schedule_unselected_date;
            }
            dayOfWeekTextColorRes = dateTextColorRes;

            // Unknown days keep the available text colors but get resource 0, so no indicator is
            // drawn.
            if(slotDays.get(position).getAvailability() == SlotDay.Availability.Unknown)
            {
                indicatorBackgroundRes = 0;   // no indicator while the availability is unknown
            }

            if(position == selectedPosition)
            {
                circleBackgroundRes = R.drawable.wp_slot_circle_selected;
                // A selected available day changes only the date's text color; the weekday keeps
                // its normal color.
                dateTextColorRes = R.color.wp_schedule_selected_date;

                dateHolder.dateView.setBackgroundResource(circleBackgroundRes);

                GradientDrawable wrap = (GradientDrawable)dateHolder.dateView.getBackground();
                // Fills the selected circle with the server color, where the unavailable case only
                // strokes it.
                wrap.setColor(Session.getServerColor5());

                indicatorBackgroundRes = circleBackgroundRes;
            }
        }

        dateHolder.dayOfWeekView.setTextColor(androidx.core.content.ContextCompat.getColor(context, dayOfWeekTextColorRes));
        dateHolder.dateView.setTextColor(androidx.core.content.ContextCompat.getColor(context, dateTextColorRes));

        // This is applied for every cell, so unselected cells get 0 and lose any earlier circle.
        dateHolder.dateView.setBackgroundResource(circleBackgroundRes);
        dateHolder.indicatorView.setBackgroundResource(indicatorBackgroundRes);
    }

    /**
     * Builds the first of the target month, in the same year when the month is not before
     * currentMonth and in the next year otherwise. With currentMonth 10 (November) and month 1, it
     * picks February 1 of the following year.
     */
    private int computePosition(int month, Calendar calendar)
    {
        if(slotDays.isEmpty())
            return 0;

        if(currentMonth <= month)
            calendar.set(calendar.get(Calendar.YEAR), month, 1); // Use current year
        else
            calendar.set(calendar.get(Calendar.YEAR) + 1, month, 1); // Use next year

        Calendar firstDateCalendar = Calendar.getInstance();
        firstDateCalendar.setTime(slotDays.get(0).getDate());

        Date calendarTime = calendar.getTime();
        Date firstDate = firstDateCalendar.getTime();

        // The day count between the month start and the first slot day, less one, becomes the
        // position. A month start before the first day gives 0.
        int count = MyChartDateUtil.countDaysBetween(calendar.getTime(),
                firstDateCalendar.getTime(), Integer.MAX_VALUE) - 1;

        if(calendarTime.compareTo(firstDate) < 0)
            count = 0;

        return count;
    }

    private void initCurrentMonth(Calendar calendar)
    {
        // Reads the month from the first day, so slotDays must not be empty; getMonthPosition
        // checks this first.
        calendar.setTime(slotDays.get(0).getDate());
        currentMonth = calendar.get(Calendar.MONTH);
    }

    @Override
    public int getItemCount()
    {
        return slotDays.size();
    }
}
