/*
 * Binds a row that links to the overdue or future bucket of medication tasks. It shows a localized
 * title and an icon, both in the header color for the current time of day, and hides the row when
 * the matching count is zero. The counts are fixed when the holder is built, and bind does not
 * recompute them from the TaskSummary. Clicks go to the CellActionListener with the adapter
 * position.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TaskSummary;
import com.brivitra.patientengagement.todo.util.TimeOfDayTheme;

/**
 * Clickable bucket option that indicates overdue or dates out in the future
 */
public class LinkViewHolder extends BindableViewHolder<MedsBucketItem> implements View.OnClickListener {
  private TaskCellHolder.CellActionListener listener;
  /**
   * These counts are set once at construction, and bind hides the link whose count is zero.
   */
  private int futureCount = 0;
  private int overdueCount = 0;
  private ImageView imageView;
  private TextView titleView;
  /**
   * This is the same view passed to the superclass, and bind toggles the whole row's visibility
   * through it.
   */
  private View itemView;
  LinkViewHolder(View itemView, TaskCellHolder.CellActionListener listener, int overdue, int future) {
    super(itemView);
    this.listener = listener;
    this.futureCount = future;
    this.overdueCount = overdue;
    this.itemView = itemView;
    // The whole row is clickable, not only the title or the icon.
    itemView.setOnClickListener(this);
    titleView = (TextView) itemView.findViewById(R.id.linkTitle);
    imageView = (ImageView) itemView.findViewById(R.id.linkImage);
  }

  /**
   * Handle click events
   * @param view
   */
  @Override
  public void onClick(View view) {
    // A holder that is being removed or is not yet laid out reports NO_POSITION, and the click is
    // then dropped instead of passing -1 to the listener.
    int bindingAdapterPosition = super.getAdapterPosition();
    if (bindingAdapterPosition == RecyclerView.NO_POSITION) {
      return;
    }
    listener.onItemClick(bindingAdapterPosition);
  }

  @Override
  public void bind(MedsBucketItem item, TaskSummary summary) {
    //hide the link if we don't have anything to show for it
    if ((item.getMode() == MedsBucketItem.Range.TODAY_TO_FUTURE && futureCount == 0)
            || (item.getMode() == MedsBucketItem.Range.TODAY_TO_OVERDUE && overdueCount == 0)) {
      itemView.setVisibility(View.GONE);
      return;
    }
    // Visibility is set back explicitly because a recycled holder may have been hidden by an
    // earlier bind.
    itemView.setVisibility(View.VISIBLE);
    Drawable bucketKindIcon = null;
    String bucketKindText = "";
    switch (item.getMode()) {
      case TODAY_TO_FUTURE:
        bucketKindText = this.itemView
                .getContext()
                .getString(R.string.wp_todo_future_task_list_link);
        bucketKindIcon = this.itemView
                .getContext()
                .getDrawable(R.drawable.future_task_icon);
        break;
     case TODAY_TO_OVERDUE:
       //include the count in the text when there are overdue tasks
       String label = this.itemView
               .getContext()
               .getString(R.string.wp_todo_overdue_task_list_link);
       if (overdueCount == 0) {
         bucketKindText = label.toUpperCase(LocaleUtil.getCurrentLocale());
       } else {
         // For example, an overdue count of 3 is formatted into the with-tasks string as "3", and
         // the whole text is upper-cased in the current locale.
         bucketKindText = this.itemView
                 .getContext()
                 .getString(R.string.wp_todo_overdue_task_list_link_with_actionable_tasks,
                         Integer.toString(overdueCount)).toUpperCase(LocaleUtil.getCurrentLocale());
       }
        bucketKindIcon = this.itemView
                .getContext()
                .getDrawable(R.drawable.overdue_task_icon);
        break;
    }
    titleView.setText(bucketKindText);
    // The color is looked up from the time of day on every bind, so a row bound later may get a
    // different color.
    titleView.setTextColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));

    // When no icon was chosen the image is hidden, so a recycled row does not keep an old icon.
    if (bucketKindIcon != null) {
      imageView.setVisibility(View.VISIBLE);
      UiUtil.tintDrawable(bucketKindIcon,
              TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
      imageView.setImageDrawable(bucketKindIcon);
    } else {
      imageView.setVisibility(View.GONE);
    }
  }
}
