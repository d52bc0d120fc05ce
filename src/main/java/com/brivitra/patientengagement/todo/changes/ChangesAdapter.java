package com.brivitra.patientengagement.todo.changes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.adapter.DateHeader;
import com.brivitra.patientengagement.todo.models.ToDoChange;
import com.brivitra.patientengagement.todo.models.response.ChangesResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChangesAdapter extends RecyclerView.Adapter<ChangeViewHolder> {

    /**
     * Integer codes that RecyclerView passes from getItemViewType to onCreateViewHolder; fromInt
     * scans every constant and returns UNKNOWN for any unlisted code, such as 7.
     */
    public enum ViewType {
        UNKNOWN(0),
        INFORMATION_HEADER(1),
        HEADER(2),
        TO_DO_CHANGE_ITEM(3);

        private final int value;

        ViewType(final int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }

        public static ViewType fromInt(int value) {
            for (ViewType type : ViewType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }


    interface ItemClickListener {
        void onChangeSelected(ToDoChange change);
    }

    ItemClickListener listener;

    private PatientContext patientContext;

    List<Object> items;

    public ChangesAdapter(final Context context, PatientContext patientContext) {
        this.patientContext = patientContext;

        // Starting with only the header means the list shows one row before any changes arrive.
        items = new ArrayList<>();
        items.add(context.getResources().getString(R.string.wp_todo_changes_header));
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first because the information header is also a String and would
        // otherwise be typed as a day HEADER.
        if (position == 0) {
            return ViewType.INFORMATION_HEADER.getValue();
        } else if (items.get(position) instanceof String) {
            return ViewType.HEADER.getValue();
        } else if (items.get(position) instanceof ToDoChange) {
            return ViewType.TO_DO_CHANGE_ITEM.getValue();
        } else {
            return super.getItemViewType(position);
        }
    }

    public void setListener(final ItemClickListener listener) {
        this.listener = listener;
    }

    public void setChanges(final Context context, final ChangesResponse response) {

        // Without a context the day labels cannot be formatted, so the current list is kept and no
        // refresh is sent.
        if (context == null) {
            return;
        }

        items = new ArrayList<>();
        items.add(context.getResources().getString(R.string.wp_todo_changes_header));

        // A header is added whenever a change's day differs from the previous change's day, so
        // input order matters: changes on Mon 09:00, Mon 15:00 and Tue 08:00 give info header, Mon
        // label, change, change, Tue label, change, while the order Mon, Tue, Mon would repeat the
        // Mon label.
        if (response != null && response.getChanges() != null) {
            Date prevDate = null;
            for(int i = 0; i < response.getChanges().size(); i++){
                Date date;
                // a day header goes before the first change of each day
                if (null == prevDate || !DateUtil.isSameDay(prevDate, response.getChanges().get(i).getChangeInstant())){
                    date = DateUtil.getStartOfDay(response.getChanges().get(i).getChangeInstant());
                    String formattedDateLabel = DateHeader.formatDateLabel(context, date);
                    items.add(formattedDateLabel);
                } else {
                    date = prevDate;
                }
                // prevDate holds the start of the current day group, and isSameDay compares the
                // next change against it.
                prevDate = date;

                items.add(response.getChanges().get(i));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public ChangeViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        ViewType type = ViewType.fromInt(viewType);
        View view;

        switch (type) {
            case INFORMATION_HEADER:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.wp_todo_changes_info_header, viewGroup, false);
                return new InfoHeaderViewHolder(view);

            case HEADER:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.wp_todo_day_header, viewGroup, false);
                return new HeaderViewHolder(view, patientContext);

            case TO_DO_CHANGE_ITEM:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.wp_todo_change_item, viewGroup, false);
                return new ToDoChangeViewHolder(view, patientContext);

            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        // A null list still reports one row, matching the information header at position 0.
        return items == null ? 1 : items.size();
    }

    @Override
    public void onBindViewHolder(final ChangeViewHolder changeViewHolder, final int i) {
        changeViewHolder.bind(items.get(i));
        // The listener is built with this adapter and the bound position, so each row reports the
        // position it had when it was last bound.
        changeViewHolder.setClickListener(new ChangeClickListener(this, i));
    }

}
