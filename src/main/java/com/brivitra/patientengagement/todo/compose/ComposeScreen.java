package com.brivitra.patientengagement.todo.compose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.adapter.TaskIntentHandler;
import com.brivitra.patientengagement.todo.component.ToDoWebServiceProvider;
import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.PatientCreatedTask;
import com.brivitra.patientengagement.todo.models.TaskHostType;

/**
 * Editor for one patient-created task, new or existing. Send submits the task; on success the
 * target fragment hears OK when this screen stops, otherwise CANCEL.
 */
public class ComposeScreen extends Fragment implements View.OnClickListener,
    RepetitionDialogFragment.RepetitionListener {

    private static final String ARG_PATIENT_CONTEXT = "ToDo_PatientContext";
    private static final String ARG_TASK = "ToDo_PatientCreatedTask";

    Button sendButton;
    private EditText titleField;
    private EditText descriptionField;
    private TextView repetitionText;
    private View progressView;
    private TextView errorText;
    private PatientCreatedTask task;
    /**
     * Set only by onSendSuccess. It decides whether onStop reports OK or CANCEL.
     */
    private boolean taskSaved;

    public static ComposeScreen getInstance(PatientContext context, PatientCreatedTask task) {
        ComposeScreen fragment = new ComposeScreen();
        Bundle b = new Bundle();
        b.putParcelable(ARG_PATIENT_CONTEXT, context);
        b.putParcelable(ARG_TASK, task);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wp_todo_patientcreatedtask_edit_fragment, parent, false);
        // Requires a non-null task in the arguments, because the lines below call its getters
        // without a check.
        task = getArguments().getParcelable(ARG_TASK);
        titleField = root.findViewById(R.id.wp_todo_task_edit_title);
        descriptionField = root.findViewById(R.id.wp_todo_task_edit_description);
        repetitionText = root.findViewById(R.id.wp_todo_task_edit_repetition);
        progressView = root.findViewById(R.id.wp_todo_task_edit_progress);
        errorText = root.findViewById(R.id.wp_todo_task_edit_error);
        sendButton = root.findViewById(R.id.wp_todo_task_edit_send);

        titleField.setText(task.getTitle());
        descriptionField.setText(task.getDescription());
        updateRepetitionText();
        repetitionText.setOnClickListener(this);
        titleField.addTextChangedListener(new ComposeTextWatcher(this));
        // With a blank title, Send gets no click listener here and is disabled by a posted
        // runnable; with a title, it is clickable at once.
        if (StringUtils.isBlank(task.getTitle())) {
            sendButton.post(new DisableSendRunnable(this));
        } else {
            sendButton.setOnClickListener(this);
        }
        titleField.requestFocus();
        // Posted so that it runs after the view is attached, once focus has been requested.
        titleField.post(new ShowKeyboardRunnable(this, titleField));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setTitle(R.string.wp_todo_patientcreatedtasks);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, so sending the app to the background also reports to the target
        // fragment: CANCEL until a save has succeeded, OK afterwards.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof TaskIntentHandler) {
            ((TaskIntentHandler) targetFragment).handleAction(TaskHostType.PATIENT_CREATED_TASK,
                taskSaved ? DialogResult.OK : DialogResult.CANCEL, null);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == repetitionText) {
            // The dialog starts from the task's current cycle length and single-occurrence flag,
            // and it is targeted at this screen, which implements its listener.
            RepetitionDialogFragment dialog = RepetitionDialogFragment.newInstance(
                task.getFrequencyInfo().getCycleLength(), task.isSingleOccurrence());
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), RepetitionDialogFragment.class.getName());
        } else if (view == sendButton && sendButton.isEnabled()) {
            send();
        }
    }

    @Override
    public void onRepetitionSet(int quantity, boolean once) {
        task.getFrequencyInfo().setCycleLength(quantity);
        // once is stored as 1 occurrence and repeating as 0; the text is then refreshed from the
        // new values.
        task.setOccurrences(once ? 1 : 0);
        updateRepetitionText();
    }

    @Override
    public void onRepetitionCancelled(int quantity, boolean once) {
    }

    private void updateRepetitionText() {
        if (task.isSingleOccurrence()) {
            repetitionText.setText(R.string.wp_todo_patientcreatedtask_create_no_recurrence);
        } else {
            // For example, a cycle length of 3 uses 3 both to pick the plural form and as the
            // number formatted into it.
            int days = task.getFrequencyInfo().getCycleLength();
            repetitionText.setText(getResources().getQuantityString(
                R.plurals.wp_todo_patientcreatedtask_create_recurrence_selection_days, days, days));
        }
    }

    private void send() {
        // The trimmed fields are written into the task before the request, so the task object
        // holds the edits even if the send fails.
        task.setTitle(titleField.getText().toString().trim());
        task.setDescription(descriptionField.getText().toString().trim());
        errorText.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // Stays disabled until showError re-enables it; on success the screen leaves instead.
        sendButton.setEnabled(false);
        ToDoWebServiceProvider
            .getInstance()
            .updatePatientTask((PatientContext) getArguments().getParcelable(ARG_PATIENT_CONTEXT), task)
            .setCompleteListener(new ComposeCompleteListener(this))
            .setErrorListener(new ComposeErrorListener(this))
            .run();
    }

    void disableSend() {
        // Disables Send on a later pass of the message loop, using the same runnable as at
        // creation.
        sendButton.post(new DisableSendRunnable(this));
    }

    void hideProgress() {
        // Null only before onCreateView has run.
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    void showError() {
        if (errorText != null) {
            errorText.setVisibility(View.VISIBLE);
            // Send becomes usable again so the user can retry.
            sendButton.setEnabled(true);
        }
    }

    void onSendSuccess() {
        // Set before popping, so the onStop that the pop brings reports OK.
        taskSaved = true;
        // getFragmentManager returns null once the fragment is detached, and then there is nothing
        // to pop.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
