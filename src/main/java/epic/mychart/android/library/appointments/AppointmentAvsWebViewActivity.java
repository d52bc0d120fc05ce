/*
 * Builds intents for web-based after visit summaries, admission summaries, diagnosis-rule visits
 * and notes, and turns a received intent into a web session. The factory methods put the CSN,
 * reference, organization and flags in extras, and record the content kind as the intent's MIME
 * type. setupFromIntent reads these back, builds the Parameter list and calls startSession with
 * that type as the mode. The title it chooses is applied in initLoadingContainer.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

// Activity for launching an activity with AVS, Dx Rules or Notes content.
public class AppointmentAvsWebViewActivity extends JavaScriptWebViewActivity {
    /**
     * Past admission takes priority over the visit flag. For example, (false, true) gives
     * "avsvisitsummary" and (false, false) gives "avsvisitdetails". The submode extra is added
     * only when it is non-blank.
     */
    public static Intent createAvsIntent(Context context, String csn, OrganizationInfo orgInfo, boolean isPastAdmissionFlag, boolean isVisitFeatureEnabled, String subMode) {
        Intent intent = new Intent(context, AppointmentAvsWebViewActivity.class);
        intent.putExtra("epic.mychart.android.library.appointmentAVS$AppointmentCSN", csn);
        intent.putExtra("epic.mychart.android.library.appointmentAVS$AppointmentORG", orgInfo);
        if (isPastAdmissionFlag) {
            intent.setType("admissionsavs");
        } else if (isVisitFeatureEnabled) {
            intent.setType("avsvisitsummary");
        } else {
            intent.setType("avsvisitdetails");
        }

        if (!StringUtils.isBlank(subMode)) {
            intent.putExtra("AppointmentAvsWebViewActivity.submode", subMode);
        }

        return intent;
    }

    /**
     * Called when the activity receives an intent. Parses the intent to see what type the activity is launched for and starts the session.
     */
    @Override
    protected void setupFromIntent(Intent intent) {
        sessionType = 1;
        // The title defaults to after visit summary and is changed only for dxrvisits.
        title = getResources().getString(R.string.wp_after_visit_summary);
        loadingContainer = findViewById(R.id.Loading_Container);
        // Extras come from getIntent() while the type comes from the intent argument. Missing
        // extras throw rather than start an empty session.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            throw new RuntimeException("AppointmentAvsWebViewActivity onIntentReceive did not receive any extras. This activity needs information to be passed in via intent extras - such as csn and org info.");
        }
        String csn = extras.getString("epic.mychart.android.library.appointmentAVS$AppointmentCSN");
        organizationInfo = extras.getParcelable("epic.mychart.android.library.appointmentAVS$AppointmentORG");
        List<Parameter> parameters = new ArrayList<>();
        boolean hideTabs = extras.getBoolean("epic.mychart.android.library.appointmentAVS$AppointmentHIDETABS", false);

        String type = intent.getType();

        // A blank type leaves the activity without a session.
        if (StringUtils.isBlank(type)) {
            return;
        }

        // Submode is added first, so it comes before csn or the other parameters in the list.
        String subMode = extras.getString("AppointmentAvsWebViewActivity.submode", null);
        if (!StringUtils.isBlank(subMode)) {
            parameters.add(new Parameter("submode", subMode));
        }

        if (TextUtils.equals(type, "avsvisitsummary") ||
                TextUtils.equals(type, "avsvisitdetails") ||
                TextUtils.equals(type, "admissionsavs")) {
            parameters.add(new Parameter("csn", csn));

            // organizationInfo must not be null for any of these types, since its org ID and external flag
            // are read directly.
            startSession(type, parameters, true, organizationInfo.isExternal(), organizationInfo.getOrganizationId());
        } else if (TextUtils.equals(type, "dxrvisits")) {
            // Diagnosis-rule visits send the organization id as dxoID plus the reference, and
            // start the session without the external and org arguments.
            title = getResources().getString(R.string.wp_visit_details);
            String ref = extras.getString("epic.mychart.android.library.appointmentAVS$AppointmentREF");
            parameters.add(new Parameter("dxoID", organizationInfo.getOrganizationId()));
            parameters.add(new Parameter("refID", ref));
            startSession("dxrvisits", parameters, true);
        } else if (TextUtils.equals(type, "notes") ||
                TextUtils.equals(type, "admissionsnotes")) {
            parameters.add(new Parameter("csn", csn));
            // The hide-tabs flag is read for every type but is sent, as "1", only with notes
            // types.
            if (hideTabs) {
                parameters.add(new Parameter("hidetabs", "1"));
            }
            // Any other type falls through all branches and starts no session.
            startSession(type, parameters, true, organizationInfo.isExternal(), organizationInfo.getOrganizationId());
        }
    }

    @Override
    protected void initLoadingContainer() {
        setTitle(title);
    }

    /**
     * No CSN is set, which matches the dxrvisits branch never reading one.
     */
    public static Intent createDxrIntent(Context context, String ref, OrganizationInfo orgInfo) {
        Intent intent = new Intent(context, AppointmentAvsWebViewActivity.class);
        intent.putExtra("epic.mychart.android.library.appointmentAVS$AppointmentREF", ref);
        intent.putExtra("epic.mychart.android.library.appointmentAVS$AppointmentORG", orgInfo);
        intent.setType("dxrvisits");
        return intent;
    }

    public static Intent createNotesIntent(Context context, String csn, OrganizationInfo orgInfo, boolean isPastAdmissionFlag) {
        Intent intent = new Intent(context, AppointmentAvsWebViewActivity.class);
        intent.putExtra("epic.mychart.android.library.appointmentAVS$AppointmentCSN", csn);
        intent.putExtra("epic.mychart.android.library.appointmentAVS$AppointmentORG", orgInfo);
        if (isPastAdmissionFlag) {
            intent.setType("admissionsnotes");
        } else {
            intent.setType("notes");
        }

        return intent;
    }

    /**
     * This reuses createNotesIntent and only adds the hide-tabs extra that the notes branch
     * checks.
     */
    public static Intent createNotesIntentWithTabs(Context context, String csn, OrganizationInfo orgInfo, boolean hideTabs, boolean isPastAdmissionFlag) {
        Intent intent = createNotesIntent(context, csn, orgInfo, isPastAdmissionFlag);
        intent.putExtra("epic.mychart.android.library.appointmentAVS$AppointmentHIDETABS", hideTabs);

        return intent;
    }
}
