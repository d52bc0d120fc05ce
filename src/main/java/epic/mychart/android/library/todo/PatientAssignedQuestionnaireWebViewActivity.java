/*
 * Opens the patient-assigned questionnaire web session for a to-do notification. makeIntent stores
 * the three notification ids as extras under class-specific keys. setupFromIntent reads those same
 * keys back, turns each value into a Parameter named after its key, and starts the
 * PatientAssignedQuestionnaire session. The title is the questionnaires feature's name from
 * SpringboardFeature, not a fixed string.
 */
package epic.mychart.android.library.todo;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.webapp.Parameter;

/**
 * Shows a questionnaire assigned to the patient through a to-do notification in the web view.
 */
public class PatientAssignedQuestionnaireWebViewActivity extends JavaScriptWebViewActivity {
    /**
     * The class-name prefix keeps these extras apart from any others on the same intent.
     * makeIntent and setupFromIntent must use the same key suffixes.
     */
    private static final String EXTRA_PREFIX = "epic.mychart.android.library.todo.PatientAssignedQuestionnaireWebViewActivity#";

    public static Intent makeIntent(Context context, String notificationSystemId, String notificationId,
                                    String notificationInstantId) {
        Intent intent = new Intent(context, PatientAssignedQuestionnaireWebViewActivity.class);
        intent.putExtra(EXTRA_PREFIX + "notificationSystemId", notificationSystemId);
        intent.putExtra(EXTRA_PREFIX + "notificationId", notificationId);
        intent.putExtra(EXTRA_PREFIX + "notificationInstantId", notificationInstantId);
        return intent;
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        title = SpringboardFeature.QUESTIONNAIRES.getName(this);
        loadingContainer = findViewById(R.id.Loading_Container);
        List<Parameter> params = new ArrayList<>();
        // Each name is both the extra's key suffix and the parameter's name. A missing extra gives
        // a Parameter with a null value.
        for (String name : new String[]{"notificationSystemId", "notificationId", "notificationInstantId"}) {
            params.add(new Parameter(name, intent.getStringExtra(EXTRA_PREFIX + name)));
        }
        startSession("PatientAssignedQuestionnaire", params, true);
    }

    @Override
    protected void initLoadingContainer() {
        // Uses the title field assigned in setupFromIntent.
        setTitle(title);
    }
}
