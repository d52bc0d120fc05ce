/*
 * Binds a nursing task's completion state: an optional status icon, the completion text and, when
 * a completing provider exists, that provider's name. In that case the whole row becomes tappable,
 * and TaskStatusProviderClickListener passes the provider to the caller's
 * ProviderSelectionListener.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.ProviderSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.TaskEvent;

/**
 * Whether a nursing task is done, and by whom.
 */
public class TaskStatusViewHolder extends RecyclerView.ViewHolder {
    private final ImageView statusIcon;
    private final TextView statusText;
    private final TextView statusProvider;

    public TaskStatusViewHolder(View view) {
        super(view);
        statusIcon = view.findViewById(R.id.event_details_task_status_icon);
        statusText = view.findViewById(R.id.event_details_task_status_text);
        statusProvider = view.findViewById(R.id.event_details_task_status_provider);
    }

    /**
     * details must not be null, because it is read on the first line. The listener is stored only
     * when a completing provider exists, so otherwise its value does not matter.
     */
    public void bind(TaskEvent details, EncounterContext encounterContext, ProviderSelectionListener listener) {
        int iconRes = details.getIconResource();
        // An icon resource of 0 means no icon, so the view is removed from layout.
        if (iconRes > 0) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(iconRes);
        } else {
            statusIcon.setVisibility(View.GONE);
        }
        statusText.setText(details.getCompletionText(itemView.getContext()));
        if (details.getCompletedByProvider() != null) {
            statusProvider.setVisibility(View.VISIBLE);
            statusProvider.setText(details.getCompletedByProvider().getName());
            itemView.setOnClickListener(new TaskStatusProviderClickListener(listener, details));
        } else {
            statusProvider.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled row from opening the provider of the task it
            // showed before.
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Static, so it holds no reference to the holder. It reads the completing provider from the
     * stored TaskEvent at click time instead of keeping the provider from bind time.
     */
    static class TaskStatusProviderClickListener implements View.OnClickListener {
        private final ProviderSelectionListener listener;
        private final TaskEvent details;

        TaskStatusProviderClickListener(ProviderSelectionListener listener, TaskEvent details) {
            this.listener = listener;
            this.details = details;
        }

        @Override
        public void onClick(View view) {
            listener.onProviderSelected(details.getCompletedByProvider());
        }
    }
}
