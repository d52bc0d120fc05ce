/*
 * Lists available appointment slots and highlights one chosen row. Each row shows the slot's time
 * and the department and provider of the slot's first booking option. createHolder finds a row's
 * child views, and bindHolder fills them for one Slot. setSelectedPosition records which row
 * bindHolder should highlight.
 */
package epic.mychart.android.library.scheduling;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.adapters.BaseItemAdapter;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SlotAdapter extends BaseItemAdapter<Slot>
{
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted until
     * setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public SlotAdapter(Context context, List<Slot> slots)
    {
        super(context, R.layout.wp_sch_slot, slots);
    }

    @Override
    protected Object createHolder(View view)
    {
        // Reuses a holder kept in the view's tag when there is one; otherwise the four child views
        // are looked up here.
        SlotViewHolder holder = (SlotViewHolder)view.getTag();

        if (holder == null)
        {
            holder = new SlotViewHolder();
            holder.cell = view.findViewById(R.id.Slot_Cell);
            holder.department = (TextView)view.findViewById(R.id.Slot_Department);
            holder.provider = (TextView)view.findViewById(R.id.Slot_Provider);
            holder.time = (TextView)view.findViewById(R.id.Slot_Time);
        }

        return holder;
    }

    @Override
    protected void bindHolder(int position, Slot item, Object holder, Context context)
    {
        SlotViewHolder slotHolder = (SlotViewHolder)holder;
        Date slotTime = item.getTime();

        // Shows only the slot's Date in the TIME format style.
        slotHolder.time.setText(MyChartDateUtil.formatDateStyle(null, slotTime, MyChartDateUtil.DateFormatType.TIME));

        ArrayList<SlotAppointment> slotAppointments = item.getAppointments();
        SlotAppointment slotAppointment = null;

        // These empty defaults are written when any level of the chain below is missing, so a
        // reused row never keeps names from an earlier slot.
        String departmentName = "";
        String providerName = "";

        // Walks to the first appointment, then its first pool, then that pool's first option; each
        // level must be non-null and non-empty. Only the first entry at each level is used, so a
        // slot with two appointments shows names from the first one only.
        if(slotAppointments != null &&
                !slotAppointments.isEmpty() &&
                (slotAppointment = item.getAppointments().get(0)) != null)
        {
            ArrayList<SlotAppointmentPool> pools = slotAppointment.getPools();
            SlotAppointmentPool pool;

            if(pools != null &&
                    !pools.isEmpty() &&
                    (pool = slotAppointment.getPools().get(0)) != null)
            {
                ArrayList<SlotAppointmentPoolOption> options = pool.getOptions();
                SlotAppointmentPoolOption option;

                if(options != null &&
                        !options.isEmpty() &&
                        (option = pool.getOptions().get(0)) != null)
                {
                    // The option's Resource supplies both names, through its department and
                    // provider objects.
                    Resource slotResource = option.getResource();

                    departmentName = slotResource.getDepartments().getName();
                    providerName = slotResource.getProviders().getName();
                }
            }
        }

        slotHolder.department.setText(departmentName);
        slotHolder.provider.setText(providerName);

        // Both branches set a color, so a recycled row loses a highlight left from another
        // position.
        if (selectedPosition == position)
            slotHolder.cell.setBackgroundColor(ViewUtils.getColorSafe(getContext(), R.color.wp_schedule_selected_time));
        else
            slotHolder.cell.setBackgroundColor(ViewUtils.getColorSafe(getContext(), R.color.wp_Transparent));
    }
    /**
     * Only stores the index; the highlight appears when rows are next bound, so callers must
     * refresh the list.
     */
    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
    }

    /**
     * Caches the child views of one row layout.
     */
    private class SlotViewHolder
    {
        public TextView department;
        public TextView provider;
        public TextView time;
        public View cell;
    }
}
