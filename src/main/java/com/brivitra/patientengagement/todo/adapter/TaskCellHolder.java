/*
 * Fills one row of the to-do list by looking up its views once and then rebinding them to
 * whichever item it is given. The constructor uses the cell type to decide which views to look up,
 * and any view it skips stays null; this is why most helpers check for null first. bind() first
 * resets colours, visibility and the click handler, then dispatches on the item's runtime type to
 * one bind method. Those bind methods share a few helpers: setSecondText, setThirdText,
 * setFourthText, setTimeIcon, setWatermark, styleButton and configureStatusIcon. Taps on the row
 * or its buttons come back through onClick, which turns them into adapter positions for the
 * CellActionListener.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.MutableInt;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.util.ToDoHelper;
import com.brivitra.patientengagement.todo.util.TimeOfDayTheme;
import com.brivitra.patientengagement.todo.models.Appointment;
import com.brivitra.patientengagement.todo.models.FlowsheetRow;
import com.brivitra.patientengagement.todo.models.HealthMaintenanceTask;
import com.brivitra.patientengagement.todo.models.Medication;
import com.brivitra.patientengagement.todo.models.MedsBucketTask;
import com.brivitra.patientengagement.todo.models.MedsGroupTask;
import com.brivitra.patientengagement.todo.models.NotificationGroup;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.TaskSummary;
import com.brivitra.patientengagement.todo.models.TimedItem;

import java.util.List;

/**
 * One holder instance is rebound many times, so any view state a bind method sets stays in place
 * until a later bind overwrites it or bind() resets it.
 */
public class TaskCellHolder extends BindableViewHolder<Object> implements View.OnClickListener {

    /**
     * Callback for row interactions; every method gets the position returned by
     * getAdapterPosition() when the tap happened, not an item.
     */
    interface CellActionListener {
        public void toggleItemStatus(int itemPosition);

        public void completeItem(int itemPosition);

        public void onItemClick(int itemPosition);
    }

    /**
     * May be null, in which case onClick ignores every tap.
     */
    private CellActionListener listener;
    private PatientContext patientContext;
    private ImageView backgroundImage;
    private ImageView secondTextImage;
    private ImageView thirdTextImage;
    private ImageView watermarkImage;
    private TextView mainText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;
    private TextView fifthText;
    private Button firstActionButton;
    private Button secondActionButton;
    private TextView firstActionLabel;
    private TextView secondActionLabel;
    private TextView progressText;
    private TextView unitText;

    private ImageView statusImage;
    private ProgressBar statusImageSpinner;
    private TextView statusText;
    private View statusViewContainer;

    private TextView headerText;
    private TextView footerText;
    private TextView futureTaskText;

    /**
     * The root view's id, captured at construction so onClick can tell a tap on the whole row from
     * a tap on an action button.
     */
    private final int viewId;
    private View itemView;

    /**
     * Each cell type looks up only the views its layout is expected to contain. CELL_ACTION_TWO
     * wires both action buttons, while CELL_ACTION_ONE and CELL_STATUS_COMPLETED wire only the
     * second. Header, footer and future cells skip findTextViews, so mainText and the other text
     * fields stay null for them. A cell type that matches no case leaves every view field null.
     */
    public TaskCellHolder(View view, ToDoListAdapter.CellType cellType, CellActionListener listener, PatientContext patientContext) {
        super(view);
        viewId = view.getId();
        this.itemView = view;

        switch (cellType) {
            case CELL_ACTION_NONE:
                findTextViews(view);
                backgroundImage = (ImageView) view.findViewById(R.id.wp_task_appointment_background);
                break;
            case CELL_ACTION_PROGRESS:
                findTextViews(view);
                findProgressViews(view);
                break;
            case CELL_ACTION_PROGRESS_COMPLETED:
                // The status views are looked up before findTextViews here, but the order does not
                // matter because each lookup writes a different field.
                statusImage = (ImageView) view.findViewById(R.id.statusImage);
                statusImageSpinner = (ProgressBar) view.findViewById(R.id.statusImageSpinner);
                statusText = (TextView) view.findViewById(R.id.statusText);
                statusViewContainer = view.findViewById(R.id.statusViewContainer);
                findTextViews(view);
                findProgressViews(view);
                break;
            case CELL_ACTION_ONE:
                backgroundImage = (ImageView) view.findViewById(R.id.wp_task_appointment_background);
                findTextViews(view);
                findActionButtons(view, false, true);
                break;
            case CELL_ACTION_TWO:
                findTextViews(view);
                findActionButtons(view, true, true);
                break;
            case CELL_HEADER:
                headerText = (TextView) view.findViewById(R.id.wp_header_text);
                break;
            case CELL_FOOTER:
                footerText = (TextView) view.findViewById(R.id.wp_footer_text);
                break;
            case CELL_FUTURE:
                // For future cells this field points at the future-tasks container rather than a
                // status container.
                statusViewContainer = view.findViewById(R.id.futureTasksContainer);
                futureTaskText = (TextView) view.findViewById(R.id.futureTaskText);
                break;
            case CELL_MEDS_BUCKET:
                statusViewContainer = view.findViewById(R.id.statusViewContainer);
                findTextViews(view);
                break;
            case CELL_STATUS_COMPLETED:
                backgroundImage = (ImageView) view.findViewById(R.id.wp_task_appointment_background);
                statusImage = (ImageView) view.findViewById(R.id.statusImage);
                statusImageSpinner = (ProgressBar) view.findViewById(R.id.statusImageSpinner);
                statusText = (TextView) view.findViewById(R.id.statusText);
                statusViewContainer = view.findViewById(R.id.statusViewContainer);
                findTextViews(view);
                findActionButtons(view, false, true);
                break;
        }

        // The listener and context are stored after the switch; no lookup in the switch depends on
        // them.
        this.listener = listener;
        this.patientContext = patientContext;
    }

    private void findProgressViews(View view){
        progressText = (TextView) view.findViewById(R.id.progressText);
        unitText = (TextView) view.findViewById(R.id.unitText);
    }

    /**
     * Looks up the five text lines and the three icons that go with them. Any id missing from the
     * inflated layout leaves its field null, which is why bind() null-checks before resetting
     * these views.
     */
    private void findTextViews(View view){
        mainText = (TextView) view.findViewById(R.id.mainText);
        secondText = (TextView) view.findViewById(R.id.secondText);
        thirdText = (TextView) view.findViewById(R.id.thirdText);
        fourthText = (TextView) view.findViewById(R.id.fourthText);
        fifthText = (TextView) view.findViewById(R.id.fifthText);

        // icons
        secondTextImage = (ImageView) view.findViewById(R.id.secondTextImage);
        thirdTextImage = (ImageView) view.findViewById(R.id.thirdTextImage);
        watermarkImage = (ImageView) view.findViewById(R.id.watermarkImageView);
    }

    /**
     * Null-tolerant, so callers can hide views that the current cell type never looked up.
     */
    private void hideView(View view){
        if (view != null){
            view.setVisibility(View.GONE);
        }
    }


    /**
     * Registering this holder also makes the view clickable. bind() relies on that to re-enable
     * clicks only for item kinds that should respond.
     */
    private void attachClickListener(View view){
        if(view != null) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Second line preference: the reminder group's name when the bucket exists and its name is
     * non-empty, otherwise the due time as hours and minutes. For example, a null bucket with a
     * due time of 08:30 shows the formatted 08:30. When the task is not actionable now, the time
     * icon is cleared, the accessibility label gets a not-actionable prefix, and all three lines
     * are greyed. These colour changes come after bind()'s resets, so they are the ones that stay.
     */
    private void bindTask(TaskInstance taskInstance){

        mainText.setText(ToDoHelper.getTaskDisplayName(taskInstance, itemView.getContext(), patientContext));
        mainText.setVisibility(View.VISIBLE);
        setSecondText(taskInstance.getBucket() != null && !StringUtils.isNullOrEmpty(ToDoHelper.getReminderGroupName(taskInstance.getBucket(), itemView.getContext()))? ToDoHelper.getReminderGroupName(taskInstance.getBucket(), itemView.getContext()) : DateUtil.formatDate(taskInstance.getDueTime(), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES), false, false, false);

        setThirdText(taskInstance.getDisplayText(itemView.getContext()), false, false);
        if(taskInstance.isActionableNow()){
            setTimeIcon(taskInstance.getBucket(), false);
        } else{
            setTimeIcon(null, false);
            mainText.setContentDescription(itemView.getContext().getString(R.string.wp_generic_not_actionable_accessibility)+ " " + ToDoHelper.getTaskDisplayName(taskInstance, itemView.getContext(), patientContext));
            mainText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
            secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
            thirdText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
        }
    }

    /**
     * Buttons and the row all share this handler, so the view id picks the callback: first button
     * completes, second button toggles status, row tap opens the item. A view with any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if(listener == null) {
            return;
        }

        // Read at tap time instead of being stored at bind time, so a row that has moved since
        // binding still reports its current position.
        final int itemPosition = super.getAdapterPosition();

        // -1 means the holder has no adapter position
        if(itemPosition == -1) {
            return;
        }

        if(v.getId() == R.id.firstActionButton) {
            listener.completeItem(itemPosition);
        } else if(v.getId() == R.id.secondActionButton){
            listener.toggleItemStatus(itemPosition);
        } else if(v.getId() == viewId) {
            listener.onItemClick(itemPosition);
        }
    }

    /**
     * Every bind method calls this first to put back the normal background. configureStatusIcon
     * can paint the whole row for a previous item, and this is what undoes it.
     */
    private void setHighlighted(boolean shouldHighlight) {
        if(shouldHighlight) {
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.wp_VeryLightGrey));
        } else {
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.wp_coloritembackground_light));
        }
    }

    /**
     * Medication tasks use four lines: display name, secondary medication name, schedule, and
     * description. A fifth warning line is added when there are past instructions. If the task
     * carries no Medication, the row falls back to the generic bindTask layout.
     */
    private void bindMedication(TaskInstance taskInstance){
        Medication medication = taskInstance.getTaskInfo().getMedication();
        if(medication != null){

            mainText.setText(ToDoHelper.getTaskDisplayName(taskInstance, itemView.getContext(), patientContext));
            String secondTextContents = ToDoHelper.MedicationNames.getMedicationSecondaryName(medication, itemView.getContext(), patientContext);

            String thirdTextContents = null;
            // Unscheduled medications leave thirdTextContents null, so setThirdText hides the
            // schedule line. Scheduled ones show the reminder group name when the bucket's number
            // is non-zero, and otherwise the due time. For example, a bucket numbered 0 shows the
            // due time.
            if(!taskInstance.isUnscheduled()) {
                thirdTextContents = taskInstance.getBucket()!= null && taskInstance.getBucket().getNumber() != 0? ToDoHelper.getReminderGroupName(taskInstance.getBucket(), itemView.getContext()):DateUtil.formatDate(taskInstance.getDueTime(), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
                if(taskInstance.isActionableNow()){
                    setTimeIcon(taskInstance.getBucket(), true);
                } else{
                    setTimeIcon(null, true);
                }
            } else {
                setTimeIcon(null, true);
            }

            // setSecondText always sets the dark colour in its non-dark branch, so the tertiary
            // colour has to be applied after that call.
            setSecondText(secondTextContents, false, false, false);
            secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_text_tertiary));

            // setThirdText hides fourthText, so the description has to be set after it or it would
            // disappear.
            setThirdText(thirdTextContents, false, true);

            setFourthText(ToDoHelper.MedicationNames.getMedicationDescription(medication, itemView.getContext(), patientContext));
            // bind() has already hidden fifthText, so the warning appears only when this condition
            // holds for the current item.
            if (taskInstance.hasPastMedicationInstructions()){
                fifthText.setVisibility(View.VISIBLE);
                fifthText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_WarningRed));
                fifthText.setText(itemView.getContext().getString(R.string.wp_past_medication_instructions));
            }

            // Runs after the normal colours are set, so an unactionable medication ends with all
            // four lines greyed.
            if(!taskInstance.isActionableNow()){
                mainText.setContentDescription(itemView.getContext().getString(R.string.wp_generic_not_actionable_accessibility)+ " "+ ToDoHelper.getTaskDisplayName(taskInstance, itemView.getContext(), patientContext));
                mainText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
                secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
                thirdText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
                fourthText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
            }
        }  else {
            bindTask(taskInstance);
        }
    }

    /**
     * Each flag controls both a button lookup and its label lookup. Only the buttons get this
     * holder as their click listener; the labels do not.
     */
    private void findActionButtons(View view, boolean firstButton, boolean secondButton){

        if(firstButton) {

            firstActionButton = (Button) view.findViewById(R.id.firstActionButton);
            attachClickListener(firstActionButton);
            firstActionLabel = (TextView) view.findViewById(R.id.firstActionLabel);
        }

        if(secondButton){

            secondActionButton = (Button) view.findViewById(R.id.secondActionButton);
            attachClickListener(secondActionButton);
            secondActionLabel = (TextView) view.findViewById(R.id.secondActionLabel);
        }
    }

    /**
     * Only cells that looked up the progress views can show a flowsheet; for other cells this
     * returns without doing anything. Only the first flowsheet row is used, and its goal value is
     * shown next to the task's current progress value.
     */
    private void bindFlowsheet(TaskInstance taskInstance) {
        if(progressText == null || unitText == null){ return; }

        List<FlowsheetRow> rows =  taskInstance.getTaskInfo().getFlowsheetRows();
        if(rows == null || rows.isEmpty()){ return; }

        FlowsheetRow row = rows.get(0);

        // BufferType.SPANNABLE keeps the text-appearance spans from buildFlowsheetText.
        progressText.setText(buildFlowsheetText(taskInstance.getProgressValue(), row.getGoalValue()), TextView.BufferType.SPANNABLE);
        // The visible text is only the two numbers with spacing, so screen readers get a
        // separately formatted sentence instead.
        progressText.setContentDescription(formatThresholdText(taskInstance.getProgressValue(), row.getGoalValue()));

        unitText.setText(row.getUnit());
    }

    /**
     * Constructs a {@link Spannable} from the given values that can be used to display passed text
     *
     * @param lowThreshold the minimum value to be displayed
     * @param highThreshold the maximum value to be displayed
     * @return A {@link Spannable} that formats the flowsheet text.
     */
    private Spannable buildFlowsheetText(String lowThreshold, String highThreshold){
        // Null inputs become empty so that concatenation and the span offsets still work. If both
        // are null, the result is two spaces.
        String lowBuilt = lowThreshold==null? "" : lowThreshold;
        String highBuilt = highThreshold==null? "" : highThreshold;

        String middle = " ";
        // The two values are joined by two spaces. For example, progress "3" and goal "8" give "3
        // 8", which is 4 characters long.
        String flowsheetText = TextUtils.concat(lowBuilt + middle, middle + highBuilt).toString();

        Spannable flowsheetTextSpannable = new SpannableString(flowsheetText);

        // The title style covers the whole string; the next span then overrides it from the end of
        // the first value. In the "3  8" example, index 0 ("3") stays in Title3 and indexes 1 to 3
        // ("  8") take Subhead.
        flowsheetTextSpannable.setSpan(new TextAppearanceSpan(itemView.getContext(), R.style.WP_Text_Title3), 0, flowsheetTextSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        flowsheetTextSpannable.setSpan(new TextAppearanceSpan(itemView.getContext(), R.style.WP_Text_Subhead), lowBuilt.length(), flowsheetTextSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return flowsheetTextSpannable;
    }

    /**
     * A null item returns before the reset, so the views keep whatever the previous bind left. For
     * any other item, the click handler is removed and the row made unclickable first. Only the
     * branches below that call attachClickListener make the row tappable again.
     */
    @Override
    public void bind(Object dataItem, TaskSummary taskSummary) {
        if(dataItem == null){
            return;
        }

        itemView.setOnClickListener(null);
        itemView.setClickable(false);

        // Reset text colors and optional views before binding the new item.
        if(mainText != null) {
            // These defaults undo the greying that bindTask, bindMedication and bindMedsGroup
            // apply to unactionable items on an earlier bind.
            mainText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_general_dark_text_color));
        }
        if(secondText != null) {
            secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_general_dark_text_color));
        }

        if(thirdText != null){
            thirdText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_text_tertiary));

        }

        // Optional extras are hidden here; the bind methods show them again only when the current
        // item needs them.
        if(fifthText != null) {
            fifthText.setVisibility(View.GONE);
        }

        if(backgroundImage != null) {
            backgroundImage.setVisibility(View.GONE);
        }

        if(secondTextImage != null){
            secondTextImage.setVisibility(View.GONE);
        }
        if(thirdTextImage != null){
            thirdTextImage.setVisibility(View.GONE);
        }

        // The checks run in order and the first matching type wins. Appointments, health
        // advisories, timed items and meds buckets are always tappable. Headers, footers and meds
        // groups never are.
        if(dataItem instanceof Appointment){
            attachClickListener(itemView);
            bindAppointment((Appointment)dataItem);
        }
        else if(dataItem instanceof HealthMaintenanceTask){
            attachClickListener(itemView);
            bindHealthAdvisory((HealthMaintenanceTask)dataItem);
        }
        else if(dataItem instanceof TaskInstance){
            TaskInstance taskInstance = (TaskInstance) dataItem;
            bindTaskInstance(taskInstance);

            // A task instance is tappable only when it is actionable now and is either education
            // or a questionnaire. A flowsheet also qualifies when it is actionable now and the
            // patient's organization is known and supports patient-entered flowsheets.
            if(taskInstance.isActionableNow() && (taskInstance.getTaskInfo().getTaskType() == Task.TaskCategory.EDUCATION || taskInstance.getTaskInfo().getTaskType() == Task.TaskCategory.QUESTIONNAIRE)) {
                attachClickListener(itemView);
            } else if(taskInstance.getTaskInfo().getTaskType() == Task.TaskCategory.FLOWSHEET && taskInstance.isActionableNow() && patientContext.getOrganization() != null && patientContext.getOrganization().supportsFeature(SupportedFeature.PATIENT_ENTERED_FLOWSHEETS)) {
                attachClickListener(itemView);
            }
        }
        else if(dataItem instanceof TimedItem){
            attachClickListener(itemView);
            bindEventTask((TimedItem)dataItem);
        }
        else if (dataItem instanceof DateHeader){
            bindHeader((DateHeader) dataItem);
        }
        else if (dataItem instanceof DateHeaderTaskItem){
            bindFooter((DateHeaderTaskItem) dataItem);
        }

        else if (dataItem instanceof MedsBucketTask) {
            attachClickListener(itemView);
            bindMedsBucket((MedsBucketTask) dataItem);
        }
        else if(dataItem instanceof MedsGroupTask){
            bindMedsGroup((MedsGroupTask) dataItem);
        }

    }

    /**
     * Unfinished tasks get their status image, spinner and text hidden, but the status container
     * is left as it is. Finished tasks take their icon, tint, text, text colour and row colour
     * from TaskInstance's static lookups, and show the spinner when the instance is flagged.
     */
    private void bindStatus(TaskInstance taskInstance){
        if (taskInstance.isFinished()) {
            configureStatusIcon(
                TaskInstance.getIconForTask(taskInstance.getTaskType(), taskInstance.getTaskStatus(), taskInstance.getEducationPointCategory()),
                TaskInstance.getBackgroundColor(taskInstance.getTaskType(), taskInstance.getTaskStatus(), taskInstance.getEducationPointCategory()),
                TaskInstance.getTaskDescription(itemView.getContext(), taskInstance.getTaskType(), taskInstance.getTaskStatus()),
                TaskInstance.getCompletedTaskTextColor(taskInstance.getTaskStatus()), TaskInstance.getCompletedTaskColor(taskInstance.getTaskStatus()),
                taskInstance.isFlagged());
        } else {
            hideView(statusImage);
            hideView(statusImageSpinner);
            hideView(statusText);
        }

    }

    /**
     * tintColor is a colour resource id, not a colour value. A drawableID of 0 clears the
     * watermark, as bindAppointment does with setWatermark(0, 0). Cells without a watermark view
     * ignore the call.
     */
    private void setWatermark(final int tintColor, final int drawableID) {
        if(watermarkImage != null) {
            if (drawableID == 0) {
                watermarkImage.setImageDrawable(null);
            } else {
                Drawable watermark = ToDoHelper.DrawableTint.tintDrawable(itemView.getContext().getDrawable(drawableID), itemView.getContext().getResources().getColor(tintColor));
                watermarkImage.setImageDrawable(watermark);
            }
        }
    }

    /**
     * Uses backgroundImage without a null check, so it needs a cell type that looked it up:
     * CELL_ACTION_NONE, CELL_ACTION_ONE or CELL_STATUS_COMPLETED. The companion background is
     * tinted light by default and re-tinted green for completed appointments.
     */
    private void bindAppointment(Appointment appointment){

        setHighlighted(false);
        setWatermark(0, 0);
        Drawable companionDrawable;
        Drawable companionBackgroundDrawable;

        companionDrawable = itemView.getContext().getDrawable(R.drawable.wp_companion_appointment_background);
        companionBackgroundDrawable = ToDoHelper.DrawableTint.tintDrawable(companionDrawable, itemView.getContext().getResources().getColor(R.color.wp_todo_watermark_lighttintcolor));

        mainText.setText(ToDoHelper.getTaskDisplayName(appointment, itemView.getContext(), patientContext));
        mainText.setVisibility(View.VISIBLE);

        // The base time text is wrapped only when the appointment has a displayable time. A time
        // that is to be decided, or any surgery, shows the TBD string instead. Arrival-only
        // appointments show a join time when telemedicine and an arrival time otherwise, and the
        // rest show a start time.
        CharSequence secondText = ToDoHelper.AppointmentText.getAppointmentTimeText(itemView.getContext(), appointment);
        if(ToDoHelper.AppointmentText.hasDisplayableTime(appointment)) {
            if (appointment.isTimeTbd() || appointment.isSurgery()) {
                secondText = itemView.getContext().getString(R.string.wp_futureappointment_time_tbd);
            } else if (appointment.shouldShowArrivalTimeOnly()) {
                if (appointment.isTelemedicine()) {
                    secondText = itemView.getContext().getString(R.string.wp_futureappointment_show_join_time, secondText);
                } else {
                    secondText = itemView.getContext().getString(R.string.wp_futureappointment_show_arrival_time, secondText);
                }
            } else {
                secondText = itemView.getContext().getString(R.string.wp_futureappointment_show_start_time, secondText);
            }
        }

        setSecondText(secondText, false, false, false);

        String thirdText = ToDoHelper.AppointmentText.getAppointmentLocationName(patientContext, appointment);
        setThirdText(thirdText, false, false);

        // NOT_STARTED has no break and falls through to IN_PROGRESS, so both show the positive
        // second button. Its icon is the questionnaire icon when additional steps are required and
        // the check-in icon otherwise.
        switch(appointment.getStatus()){
            case NOT_STARTED:

            case IN_PROGRESS:

                if (appointment.isAdditionalStepsRequired()) {
                    // The empty text keeps the button icon-only; its spoken label comes from the
                    // content description set below.
                    styleButton(
                        secondActionButton, R.drawable.wp_icon_questionnaire, "", R.color.wp_button_positive
                    );
                } else {
                    styleButton(
                        secondActionButton, R.drawable.wp_icon_check_in_online, "", R.color.wp_button_positive
                    );
                }

                if (secondActionButton != null) {
                    secondActionButton.setContentDescription(
                        itemView.getContext().getString(R.string.wp_todo_appointment_echeckin));
                }
                break;
            case COMPLETED:
                hideView(secondActionButton);
                // Replaces the light-tinted default so that completed appointments get a green
                // companion background.
                companionBackgroundDrawable = ToDoHelper.DrawableTint.tintDrawable(companionDrawable, itemView.getContext().getResources().getColor(R.color.wp_todo_appointment_greentintcolor));

                // A transparent tint is non-zero, so configureStatusIcon still goes through its
                // tinting branch for the completed icon.
                configureStatusIcon(R.drawable.wp_icon_completed_task, R.color.wp_Transparent,
                    "", R.color.wp_button_positive,
                    R.color.wp_todo_completed_task_color, false);
                break;
            // Any other status hides the status image, the spinner and the action button, but the
            // status text and container are left as they are.
            default:
                hideView(statusImage);
                hideView(statusImageSpinner);
                hideView(secondActionButton);
                break;
        }
        backgroundImage.setImageDrawable(companionBackgroundDrawable);
        backgroundImage.setVisibility(View.VISIBLE);

        // Appointment buttons carry no caption, so both labels are hidden whatever the status.
        hideView(firstActionLabel);
        hideView(secondActionLabel);
    }

    /**
     * A value of 0 means "leave unchanged" for backgroundColor, tint and textColor, and "skip the
     * image" for photoId. Calling this always shows the status container if one exists. With
     * showSpinner true, the image is hidden and the spinner shown instead, and the reverse when
     * false. An empty or null text hides the status text.
     */
    private void configureStatusIcon(int photoId, int tint, String text, int textColor, int backgroundColor, boolean showSpinner) {
        if (statusViewContainer != null){
            statusViewContainer.setVisibility(View.VISIBLE);
        }

        // This paints the whole row, not just the status area. The next bind undoes it through
        // setHighlighted.
        if (backgroundColor != 0) {
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(backgroundColor));
        }

        if(statusImage != null && photoId != 0){

            if (tint != 0) {
                Drawable img = itemView.getContext().getDrawable(photoId);
                UiUtil.tintDrawable(img, itemView.getContext().getResources().getColor(tint));
                statusImage.setImageDrawable(img);
            } else {
                statusImage.setImageResource(photoId);
            }

            // We set the content description for the sake of accessibility.
            if (photoId == R.drawable.wp_icon_completed_task) {
                statusImage.setContentDescription(itemView.getContext().getString(R.string.wp_todo_task_done));
            } else if (photoId == R.drawable.wp_icon_not_done) {
                statusImage.setContentDescription(itemView.getContext().getString(R.string.wp_todo_task_not_done));
            }
            statusImage.setVisibility(showSpinner ? View.GONE : View.VISIBLE);
        }

        if (statusImageSpinner != null) {
            statusImageSpinner.setVisibility(showSpinner ? View.VISIBLE : View.GONE);
        }

        if (statusText != null && !StringUtils.isNullOrEmpty(text)){
            statusText.setText(text);
            if (textColor != 0) {
                statusText.setTextColor(itemView.getContext().getResources().getColor(textColor));
            }
            statusText.setVisibility(View.VISIBLE);
        } else {
            hideView(statusText);
        }
    }

    private void bindHealthAdvisory(HealthMaintenanceTask healthAdvisoryTask){

        setHighlighted(false);
        if (healthAdvisoryTask.getStatus()== HealthMaintenanceTask.Status.PENDING || healthAdvisoryTask.hasSchedAppointment()){
            setWatermark(R.color.wp_todo_watermark_greentintcolor, R.drawable.health_advisory_task_watermark);
        }
        else {
            setWatermark(R.color.wp_todo_watermark_lighttintcolor, R.drawable.health_advisory_task_watermark);
        }
        mainText.setText(ToDoHelper.getTaskDisplayName(healthAdvisoryTask, itemView.getContext(), patientContext));

        String secondTextContents = "";
        if(healthAdvisoryTask.hasSchedAppointment()){
            secondTextContents = itemView.getContext().getString(R.string.wp_todo_healthAdvisory_scheduled_appointment_for, DateUtil.formatDate(healthAdvisoryTask.getSchedAppointmentDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));

        }
        else if(healthAdvisoryTask.getStatus() == HealthMaintenanceTask.Status.PENDING){
            secondTextContents = itemView.getContext().getString(R.string.wp_todo_healthAdvisory_pending_update);
        }
        else if(healthAdvisoryTask.getStatus() == HealthMaintenanceTask.Status.DUE_SOON
                || healthAdvisoryTask.getStatus() ==HealthMaintenanceTask.Status.DUE
                || healthAdvisoryTask.getStatus() ==HealthMaintenanceTask.Status.OVERDUE
                || healthAdvisoryTask.getStatus() ==HealthMaintenanceTask.Status.POSTPONED){
            StringBuilder expandedText = new StringBuilder();
            StringBuilder healthAdvisoryTitleText = new StringBuilder();
            StringBuilder healthAdvisoryDetailsText = new StringBuilder();
            // populateHealthAdvisoryText fills all of these builders and the status bucket, but
            // only the title builder is used here.
            MutableInt statusBucket = new MutableInt(R.color.wp_HealthAdvisory_Unknown);
            ToDoHelper.populateHealthAdvisoryText(healthAdvisoryTask, itemView.getContext(), healthAdvisoryTitleText, healthAdvisoryDetailsText, statusBucket, expandedText);
            secondTextContents = healthAdvisoryTitleText.toString();
        }
        // The second line turns red with the advisory background and icon when the item is
        // overdue, due soon, or its postponed date (or due date if not postponed) is past, and no
        // update is pending. A scheduled appointment sets darkText, which takes precedence over
        // the red styling.
        setSecondText(secondTextContents,
        (healthAdvisoryTask.getStatus() == HealthMaintenanceTask.Status.OVERDUE
                || DateUtil.isPast(healthAdvisoryTask.getPostponedDate() != null ? healthAdvisoryTask.getPostponedDate() : healthAdvisoryTask.getDueDate())
                || healthAdvisoryTask.getStatus() == HealthMaintenanceTask.Status.DUE_SOON)
                && (healthAdvisoryTask.getUpdateInformation()== null || !healthAdvisoryTask.getUpdateInformation().isUpdatePending()),
                true, healthAdvisoryTask.hasSchedAppointment());

        String lastDoneText = "";
        // A pending item is assumed to have completion info with a submitted date.
        // getUpdateInformation() is dereferenced without a null check on this path.
        if(healthAdvisoryTask.getStatus() == HealthMaintenanceTask.Status.PENDING) {
            lastDoneText = itemView.getContext().getString(R.string.wp_todo_healthAdvisory_last_submitted, DateUtil.formatDate(healthAdvisoryTask.getUpdateInformation().getEnteredDate(), DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR));
        } else {
            lastDoneText = ToDoHelper.getHealthAdvisoryLastDoneText(healthAdvisoryTask, itemView.getContext());
        }

        setThirdText(lastDoneText == null ? "" : lastDoneText, false, false);

        // configureStatusIcon also paints the row with the completed colour; setHighlighted(false)
        // at the start of the next bind clears it.
        if (healthAdvisoryTask.getStatus() == HealthMaintenanceTask.Status.PENDING || healthAdvisoryTask.hasSchedAppointment()) {
            // Pending and scheduled advisories are shown with the completed status
            int mLayoutFlag;
            int color;

            mLayoutFlag = TaskInstance.getIconForTask(Task.TaskCategory.GENERIC, Task.TaskStatus.COMPLETED);
            color = TaskInstance.getCompletedTaskColor(Task.TaskStatus.COMPLETED);
            configureStatusIcon(mLayoutFlag, R.color.wp_Transparent, TaskInstance.getTaskDescription(itemView.getContext(), Task.TaskCategory.GENERIC, Task.TaskStatus.COMPLETED), TaskInstance.getCompletedTaskTextColor(Task.TaskStatus.COMPLETED), color, false);
        }

        // These flags record which button slots ended up in use, so the unused slots can be hidden
        // at the end.
        boolean secondActionButtonDone = false;
        boolean firstActionButtonDone = false;

        // Scheduling always takes the second slot. The labels are used without null checks, so
        // this branch needs a layout that provides secondActionLabel.
        if(healthAdvisoryTask.canSchedule(patientContext)) {
            styleButton(secondActionButton, R.drawable.wp_icon_hm_schedule_appointment, null, R.color.wp_button_hm_appointment);
            secondActionLabel.setVisibility(View.VISIBLE);
            secondActionLabel.setText(itemView.getContext().getString(R.string.wp_todo_healthAdvisory_schedule_button_title));
            secondActionLabel.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_button_hm_appointment));
            secondActionButton.setContentDescription(itemView.getContext().getString(R.string.wp_todo_hm_schedule_appt_accessibility));
            secondActionButtonDone = true;
        }
        // Mark-as-complete is offered only if the update info allows it, the item is not pending,
        // has no scheduled order and no scheduled appointment, and the patient context permits it.
        // It moves to the first slot when scheduling already took the second. For example, when
        // both are offered, schedule is on the second button and complete on the first.
        if(healthAdvisoryTask.getUpdateInformation()!= null && healthAdvisoryTask.getUpdateInformation().getCanMarkAsComplete()) {
            if(healthAdvisoryTask.getStatus() != HealthMaintenanceTask.Status.PENDING && !healthAdvisoryTask.hasScheduledOrder() && ToDoHelper.canMarkHealthAdvisoryComplete(patientContext) && !healthAdvisoryTask.hasSchedAppointment()){
                if (secondActionButtonDone) {
                    styleButton(firstActionButton, TaskInstance.getConfirmIcon(Task.TaskCategory.GENERIC), null, R.color.wp_button_positive);
                    firstActionLabel.setVisibility(View.VISIBLE);
                    firstActionLabel.setText(itemView.getContext().getString(R.string.wp_todo_healthAdvisory_mark_as_complete_button_title));
                    firstActionLabel.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_button_positive));
                    firstActionButton.setContentDescription(itemView.getContext().getString(R.string.wp_todo_complete));
                    firstActionButtonDone = true;
                } else {
                    styleButton(secondActionButton, TaskInstance.getConfirmIcon(Task.TaskCategory.GENERIC), null, R.color.wp_button_positive);
                    secondActionLabel.setVisibility(View.VISIBLE);
                    secondActionLabel.setText(itemView.getContext().getString(R.string.wp_todo_healthAdvisory_mark_as_complete_button_title));
                    secondActionLabel.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_button_positive));
                    secondActionButton.setContentDescription(itemView.getContext().getString(R.string.wp_todo_complete));
                    secondActionButtonDone = true;
                }
            }
        }

        // Hiding the unused slots here means a button styled during an earlier bind cannot stay
        // visible for this advisory.
        if (!secondActionButtonDone) {
            hideView(secondActionButton);
            hideView(secondActionLabel);
        }
        if (!firstActionButtonDone) {
            hideView(firstActionButton);
            hideView(firstActionLabel);
        }
    }

    /**
     * The task type picks the text layout. MAR goes to bindMedication, flowsheet goes to bindTask
     * plus the progress numbers when the task is a progress task, and every other type goes to
     * bindTask. After that, every type gets the same action buttons, status icon and watermark.
     */
    private void bindTaskInstance(TaskInstance taskInstance){

        setHighlighted(false);

        if(taskInstance.getTaskType() == Task.TaskCategory.MAR){
            bindMedication(taskInstance);
        } else {
            if(taskInstance.getTaskType() == Task.TaskCategory.FLOWSHEET) {
                bindTask(taskInstance);
                if (taskInstance.getTaskInfo().isProgressTask()) {
                    bindFlowsheet(taskInstance);
                }
            } else {
                bindTask(taskInstance);
            }

        }

        // When the patient context does not permit acting on assigned tasks, configureActions
        // hides both action buttons.
        boolean canBeCompleted = ToDoHelper.canActAssignedTasks(patientContext);

        configureActions(taskInstance, canBeCompleted);
        bindStatus(taskInstance);

        // Watermark tint follows the outcome: dark for skipped, green for any other finished task,
        // light while still open.
        if(taskInstance.isFinished()){
            if (taskInstance.isSkipped()) {
                setWatermark(R.color.wp_todo_watermark_darktintcolor, TaskInstance.getTaskWatermark(taskInstance.getTaskType()));
            } else {
                setWatermark(R.color.wp_todo_watermark_greentintcolor, TaskInstance.getTaskWatermark(taskInstance.getTaskType()));
            }
        } else{
            setWatermark(R.color.wp_todo_watermark_lighttintcolor, TaskInstance.getTaskWatermark(taskInstance.getTaskType()));
        }
    }

    /**
     * A null or empty threshold is spoken as the "nil" string. The format resource is expected to
     * take the low value first and then the high value.
     */
    private String  formatThresholdText(String lowThreshold, String highThreshold) {
        String nilText = itemView.getContext().getString(R.string.wp_todo_task_flowsheet_nil_threshold_accessibility);
        String lowText = lowThreshold == null || lowThreshold.isEmpty() ? nilText : lowThreshold;
        String highText = highThreshold == null || highThreshold.isEmpty() ? nilText : highThreshold;
        return String.format(itemView.getContext().getString(R.string.wp_todo_task_flowsheet_threshold_accessibility), lowText, highText);
    }

    /**
     * Needs a cell type that looked up futureTaskText (CELL_FUTURE); only the item's display text
     * is shown.
     */
    private void bindEventTask(final TimedItem event){
        futureTaskText.setText(event.getDisplayText(itemView.getContext()));
        setHighlighted(false);
    }

    /**
     * Watermark tint follows the same skipped, finished and open rule as bindTaskInstance, always
     * using the MAR watermark. The second line is the notification group's name with its
     * time-of-day icon, and the third is the MAR label.
     */
    private void bindMedsBucket(final MedsBucketTask medsBucketTask) {
        setHighlighted(false);
        if(medsBucketTask.isFinished()){
            if (medsBucketTask.isSkipped()) {
                setWatermark(R.color.wp_todo_watermark_darktintcolor, TaskInstance.getTaskWatermark(Task.TaskCategory.MAR));
            } else {
                setWatermark(R.color.wp_todo_watermark_greentintcolor, TaskInstance.getTaskWatermark(Task.TaskCategory.MAR));
            }
        }
        else{
            setWatermark(R.color.wp_todo_watermark_lighttintcolor, TaskInstance.getTaskWatermark(Task.TaskCategory.MAR));
        }
        mainText.setText( ToDoHelper.getTaskDisplayName(medsBucketTask, itemView.getContext(), patientContext));

        String secondText = ToDoHelper.getReminderGroupName(medsBucketTask.getNotificationGroup(), itemView.getContext());

        setSecondText(secondText, false, false, false);
        setTimeIcon(medsBucketTask.getNotificationGroup(), false);


        String thirdText = medsBucketTask.getMarLabel(itemView.getContext());
        setThirdText(thirdText, false, false);

        // Status bar
        if(medsBucketTask.isFinished()) {
            statusImage = (ImageView) itemView.findViewById(R.id.statusImage);
            statusText = (TextView) itemView.findViewById(R.id.statusText);

            // The MAR count goes into the photoId parameter, so if it is 0, configureStatusIcon
            // skips the image.
            configureStatusIcon(medsBucketTask.getMarCount(), R.color.wp_Transparent,medsBucketTask.getStatusText(itemView.getContext()),
                    TaskInstance.getCompletedTaskTextColor(medsBucketTask.getStatus()),TaskInstance.getCompletedTaskColor(medsBucketTask.getStatus()),false);

            statusViewContainer.setVisibility(View.VISIBLE);
        } else {
            // Open buckets hide the whole status area, which keeps a recycled row from showing a
            // previous bucket's status.
            statusViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Works like bindMedication, but reads its values from the group. The schedule line appears
     * only when the group has a date: the notification group's name if its number is non-zero,
     * otherwise the shared due time. The time icon is shown only when the group has a due
     * instance.
     */
    private void bindMedsGroup(MedsGroupTask medsTask){
        setHighlighted(false);

        if(medsTask.isFinished()){
            if (medsTask.isSkipped()) {
                setWatermark(R.color.wp_todo_watermark_darktintcolor, TaskInstance.getTaskWatermark(Task.TaskCategory.MAR));
            } else {
                setWatermark(R.color.wp_todo_watermark_greentintcolor, TaskInstance.getTaskWatermark(Task.TaskCategory.MAR));
            }
        }
        else{
            setWatermark(R.color.wp_todo_watermark_lighttintcolor, TaskInstance.getTaskWatermark(Task.TaskCategory.MAR));
        }
        mainText.setText(ToDoHelper.getTaskDisplayName(medsTask, itemView.getContext(), patientContext));
        String secondTextContents = medsTask.getCommonMedicationName(itemView.getContext());

        String thirdTextContents = null;
        if(medsTask.getDate() != null) {
            thirdTextContents = medsTask.getNotificationGroup()!= null && medsTask.getNotificationGroup().getNumber() != 0? ToDoHelper.getReminderGroupName(medsTask.getNotificationGroup(), itemView.getContext()):DateUtil.formatDate(medsTask.getSharedDueTime(), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
            if(medsTask.hasDueInstance()){
                setTimeIcon(medsTask.getNotificationGroup(), true);
            } else{
                setTimeIcon(null, true);
            }
        } else {
            setTimeIcon(null, true);
        }

        setSecondText(secondTextContents, false, false, false);
        // setSecondText has just set the dark colour, so the tertiary colour has to come after it.
        secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_text_tertiary));

        setThirdText(thirdTextContents, false, true);

        // Placed after setThirdText, which hides fourthText, so the instruction stays visible.
        setFourthText(medsTask.getInstruction(itemView.getContext()));

        // Status bar
        if(medsTask.isFinished()) {
            statusImage = (ImageView) itemView.findViewById(R.id.statusImage);
            statusText = (TextView) itemView.findViewById(R.id.statusText);

            configureStatusIcon(medsTask.getMarCount(), R.color.wp_Transparent, medsTask.getMarLabel(itemView.getContext()),
                    TaskInstance.getCompletedTaskTextColor(medsTask.getStatus()), TaskInstance.getCompletedTaskColor(medsTask.getStatus()), false);

            statusViewContainer.setVisibility(View.VISIBLE);
        }
        // Build a task instance from the group so the shared action and status logic can be reused
        TaskInstance taskInstance = new TaskInstance();
        taskInstance.setActionable(medsTask.hasDueInstance());
        taskInstance.setTaskInfo(medsTask.getTaskInfo());
        taskInstance.setDueTime(medsTask.getSharedDueTime());
        taskInstance.setTaskStatus(medsTask.getStatus());
        configureActions(taskInstance, ToDoHelper.canActAssignedTasks(patientContext));
        bindStatus(taskInstance);

        // The grey colours are applied last, so they override the colours set by the text helpers
        // and status code above.
        if (!medsTask.hasDueInstance()) {
            mainText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
            secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
            thirdText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
            fourthText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_todo_unactionable_text));
        }
    }

    /**
     * Colours come from the time of day when the row is bound, not from the header's own date;
     * only the label text depends on the item.
     */
    private void bindHeader(DateHeader header) {
        itemView.setBackgroundColor(TimeOfDayTheme.getTextColor(TimeOfDayTheme.currentTimeOfDay()));
        headerText.setText(DateHeader.formatDateLabel(itemView.getContext(), header.getDate()));
        headerText.setTextColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
    }

    /**
     * The label is shown as given; only the colour follows the current time of day.
     */
    private void bindFooter(DateHeaderTaskItem footer){
        footerText.setText(footer.getLabel());
        footerText.setTextColor(TimeOfDayTheme.getHeaderColor(TimeOfDayTheme.currentTimeOfDay()));
    }

    /**
     * The first button (confirm) appears when the task can be confirmed and acting is enabled. The
     * second button (undo) appears when it can be undone and acting is enabled. When a button is
     * not shown it is hidden, so earlier state cannot carry over. Both labels are always hidden
     * because task buttons use their own text instead.
     */
    private void configureActions(TaskInstance taskInstance, boolean enabled) {
        boolean showFirstButton = taskInstance.canConfirm() && enabled;
        if (!showFirstButton) {
            hideView(firstActionButton);
        } else {
            // getPositiveColor's result is passed as a colour resource id, which styleButton
            // resolves unless it is 0.
            styleButton(firstActionButton, TaskInstance.getConfirmIcon(taskInstance.getTaskType()), taskInstance.getProgressText(itemView.getContext()),
                    TaskInstance.getPositiveColor(taskInstance.getTaskStatus()));
            if (firstActionButton != null) {
                firstActionButton.setContentDescription(
                    itemView.getContext().getString(R.string.wp_todo_task_done));
            }
        }

        boolean showSecondButton = taskInstance.canUndo() && enabled;
        if (!showSecondButton) {
            hideView(secondActionButton);
        } else {
            styleButton(secondActionButton, TaskInstance.getUndoIcon(taskInstance.isActionableNow(), taskInstance.getTaskStatus(), taskInstance.getTaskType()), taskInstance.getSubtitle(itemView.getContext()),
                    TaskInstance.getUndoIconColor(taskInstance.getTaskStatus()));
            if (secondActionButton != null){
                secondActionButton.setContentDescription(
                    itemView.getContext().getString(R.string.wp_todo_task_not_done));
            }
        }

        hideView(firstActionLabel);
        hideView(secondActionLabel);
    }

    /**
     * Does nothing when the cell has no such button. A colourResource of 0 falls back to the
     * organization theme's primary colour, but only when the organization context, organization
     * and theme are all non-null. An iconID of 0 keeps the current background. The text is always
     * replaced, even with null, and the button is always made visible.
     */
    private void styleButton(Button button, int iconID, String buttonText, int colorResource) {
        if (button != null) {
            int color = 0;
            // Without a color resource, fall back to the organization's theme color when available
            if(colorResource == 0 && ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null) {
                color = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme().getPrimaryColor();
            } else {
                color = itemView.getContext().getResources().getColor(colorResource);
            }
            if(iconID != 0) {
                Drawable background = itemView.getContext().getDrawable(iconID);
                background = ToDoHelper.DrawableTint.tintDrawable(background, color);
                button.setBackground(background);
            }

            button.setText(buttonText);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag picks which line's icon to set. If that icon view is missing, the method returns
     * before the reset, so icons from an earlier bind stay as they are. Otherwise both icons are
     * hidden first, so at most one shows.
     */
    private void setTimeIcon(NotificationGroup reminderGroup, boolean isThirdText){
        ImageView image;
        if (isThirdText) {
            image = thirdTextImage;
        } else {
            image = secondTextImage;
        }

        if (image == null) {
            return;
        }

        //this is a general reset
        if (secondTextImage != null) {
            secondTextImage.setVisibility(View.GONE);
        }

        if (thirdTextImage != null) {
            thirdTextImage.setVisibility(View.GONE);
        }

        // A missing group or group number 0 means no reminder time; both icons stay hidden.
        if(reminderGroup == null || reminderGroup.getNumber() == 0){
            return;
        }

        image.setVisibility(View.VISIBLE);
        // The group number is matched against each TimeOfDay id in turn; the ANYTIME id gets the
        // end-of-day icon. A number that matches none leaves the icon visible with whatever image
        // it had before.
        if(NotificationGroup.TimeOfDay.MORNING.getId() == reminderGroup.getNumber()){
            image.setImageDrawable(itemView.getContext().getDrawable(R.drawable.wp_icon_time_morning));
        }
        else if(NotificationGroup.TimeOfDay.MIDDAY.getId() == reminderGroup.getNumber()){
            image.setImageDrawable(itemView.getContext().getDrawable(R.drawable.wp_icon_time_midday));
        }
        else if(NotificationGroup.TimeOfDay.EVENING.getId() == reminderGroup.getNumber()){
            image.setImageDrawable(itemView.getContext().getDrawable(R.drawable.wp_icon_time_evening));
        }
        else if(NotificationGroup.TimeOfDay.BEDTIME.getId() == reminderGroup.getNumber()){
            image.setImageDrawable(itemView.getContext().getDrawable(R.drawable.wp_icon_time_bedtime));
        }
        else if(NotificationGroup.TimeOfDay.ANYTIME.getId() == reminderGroup.getNumber()){
            image.setImageDrawable(itemView.getContext().getDrawable(R.drawable.wp_icon_time_byendofday));
        }
    }

    /**
     * Null or empty text hides the line. darkText takes precedence over includeRedText, and
     * includeBackground is read only when the text is red. Only the red and default branches set
     * the background and leading icon, so the dark branch keeps whatever the line had from an
     * earlier bind.
     */
    private void setSecondText(CharSequence text, boolean includeRedText, boolean includeBackground, boolean darkText){
        if (StringUtils.isNullOrEmpty(text)) {

            secondText.setVisibility(View.GONE);
        } else {
            secondText.setText(text);
            secondText.setVisibility(View.VISIBLE);
            // The padding and gravity are set again on every call so they stay the same, whatever
            // the earlier bind did to this view.
            secondText.setPadding(0,5,20,5);
            secondText.setGravity(Gravity.CENTER);
            if(darkText){
                secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_general_dark_text_color));

            }
            else if (includeRedText) {
                secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_HealthAdvisory_Overdue));
                if (includeBackground){
                    secondText.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.wp_HealthAdvisory_Background));
                    Drawable icon = itemView.getContext().getDrawable(R.drawable.wp_icon_todo_healthadvisories);
                    secondText.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                } else {
                    secondText.setBackground(null);
                    secondText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
            else{
                secondText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_general_dark_text_color));
                secondText.setBackground(null);
                secondText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }

    }

    /**
     * Visibility depends only on the text, but the colour is always set, even when the line is
     * hidden: red first, then dark, then tertiary.
     */
    private void setThirdText(CharSequence text, boolean redText, boolean darkText){
        if(StringUtils.isNullOrEmpty(text)){
            thirdText.setVisibility(View.GONE);
        } else {
            thirdText.setText(text);
            thirdText.setVisibility(View.VISIBLE);
        }

        if (redText){
            thirdText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_HealthAdvisory_Overdue));
        }
        else if(darkText){
            thirdText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_general_dark_text_color));
        }
        else {
            thirdText.setTextColor(itemView.getContext().getResources().getColor(R.color.wp_text_tertiary));
        }
        // This always hides the fourth line, so any caller that needs it has to call setFourthText
        // after this method.
        fourthText.setVisibility(View.GONE);
    }

    /**
     * Null or empty text hides the fourth line. Otherwise the text is shown without changing its
     * colour, which bind() does not reset.
     */
    private void setFourthText(CharSequence text){
        if(!StringUtils.isNullOrEmpty(text)){
            fourthText.setText(text);
            fourthText.setVisibility(View.VISIBLE);
        } else {
            fourthText.setVisibility(View.GONE);
        }

    }

}
