/*
 * Builds and drives a BottomSheetDialog whose vertical list holds one row per entry. The
 * show-finished entry becomes a Switch bound to the host's flag, and every other entry becomes a
 * clickable TextView. attach must run first; before it, show, hide and requestAccessibilityFocus
 * do nothing, and addItem only records the entry. Tapping an action row closes the sheet and calls
 * the host. Closing the sheet by any route reaches the dismiss listener. The switch is resynced
 * with the host each time the sheet is shown.
 */
package com.brivitra.patientengagement.todo.bottomsheet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.todo.models.QuestionnaireSeries;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The to-do screen's More sheet: a list of entries that toggle finished tasks or hand an action
 * to the host. Entries can be added after the sheet is built.
 */
public class ToDoBottomSheetController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Implemented by the host to carry out the sheet's entries.
     */
    public interface ToDoBottomSheetActions {
        void onManageReminders();

        void onCreateTask();

        boolean isShowFinishedTasks();

        void onShowFinishedChanged(boolean showFinished);

        void onQuestionnaireSelected(QuestionnaireSeries.QuestionnaireSeriesType seriesType);
    }

    /**
     * Told when the sheet closes.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * A copy of the caller's list, in display order. addItem appends to this copy, so this class
     * never changes the caller's list.
     */
    private final List<BottomSheetItem.ItemId> items;
    private final Context context;
    private final ToDoBottomSheetActions actions;
    private OnDismissListener dismissListener;
    /**
     * Null until attach runs. Every method that uses the dialog or the container checks for null
     * first.
     */
    private BottomSheetDialog dialog;
    private LinearLayout itemContainer;
    /**
     * The row built for SHOW_FINISHED_TASKS, which is replaced on every rebuild; it stays null
     * when that entry is absent.
     */
    private Switch showFinishedSwitch;

    public ToDoBottomSheetController(List<BottomSheetItem.ItemId> items, Context context, FragmentManager fragmentManager,
                                     ToDoBottomSheetActions actions) {
        this.items = new ArrayList<>(items);
        this.context = context;
        this.actions = actions;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Builds the sheet in the theme of the given view.
     */
    public void attach(View root) {
        dialog = new BottomSheetDialog(root.getContext());
        itemContainer = new LinearLayout(root.getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(itemContainer);
        // Fires on every close, whether it comes from hide, from a row click or from the user
        // dismissing the sheet, because all of these go through the dialog's dismiss.
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        // Builds the rows now that the container exists. Entries added earlier through addItem are
        // included because they were stored in items.
        buildItems();
    }

    /**
     * Adds an entry once; the sheet shows it from then on.
     */
    public void addItem(BottomSheetItem.ItemId item) {
        // Duplicates are dropped, so each entry has at most one row. Before attach only the list
        // changes, because buildItems returns early.
        if (!items.contains(item)) {
            items.add(item);
            buildItems();
        }
    }

    public void onStart() {
        if (showFinishedSwitch != null) {
            // Brings the switch in line with the host in case the flag changed while the sheet was
            // hidden. The resulting onCheckedChanged call does nothing because the two values
            // already match.
            showFinishedSwitch.setChecked(actions.isShowFinishedTasks());
        }
    }

    public void onStop() {
        hide();
    }

    public void show() {
        if (dialog != null) {
            onStart();
            dialog.show();
        }
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isExpanded() {
        return dialog != null && dialog.isShowing();
    }

    public void requestAccessibilityFocus() {
        // Sends focus to the first row, so a screen reader starts at the top of the sheet.
        if (itemContainer != null && itemContainer.getChildCount() > 0) {
            itemContainer.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    private void buildItems() {
        if (itemContainer == null) {
            return;
        }
        // Rows are rebuilt from scratch, so a rebuild never duplicates them.
        itemContainer.removeAllViews();
        Context themed = itemContainer.getContext();
        // Converts 16dp to pixels; for example, a density of 2.0 gives 32 px of padding on each
        // side.
        int padding = (int) (16 * themed.getResources().getDisplayMetrics().density);
        for (BottomSheetItem.ItemId item : items) {
            TextView row;
            if (item == BottomSheetItem.ItemId.SHOW_FINISHED_TASKS) {
                showFinishedSwitch = new Switch(themed);
                showFinishedSwitch.setChecked(actions.isShowFinishedTasks());
                showFinishedSwitch.setOnCheckedChangeListener(this);
                row = showFinishedSwitch;
            } else {
                row = new TextView(themed);
                row.setOnClickListener(this);
            }
            row.setText(item.getLabelResource());
            // onClick reads this tag to know which entry was tapped.
            row.setTag(item);
            row.setPadding(padding, padding, padding, padding);
            itemContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only a real change reaches the host, so calling setChecked with the host's current value
        // never triggers onShowFinishedChanged.
        if (isChecked != actions.isShowFinishedTasks()) {
            actions.onShowFinishedChanged(isChecked);
        }
    }

    @Override
    public void onClick(View view) {
        BottomSheetItem.ItemId item = (BottomSheetItem.ItemId) view.getTag();
        // Closes the sheet whichever entry was tapped.
        hide();
        switch (item) {
            case CREATE_TASK:
                actions.onCreateTask();
                break;
            case MANAGE_REMINDERS:
                actions.onManageReminders();
                break;
            case ANSWER_QUESTIONNAIRE:
                actions.onQuestionnaireSelected(QuestionnaireSeries.QuestionnaireSeriesType.GENERAL);
                break;
            case RECORD_SYMPTOM:
                actions.onQuestionnaireSelected(QuestionnaireSeries.QuestionnaireSeriesType.SYMPTOM_CHECK_IN);
                break;
            // Only the TextView rows have this click listener, so the show-finished Switch never
            // arrives here.
            default:
                break;
        }
    }
}
