package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPToDoChangeTaskAlert;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * An extension of the BaseAlert class designed specifically for ToDo change tasks alerts.
 *
 */
public class ToDoChangeTasksAlert extends BaseAlert implements IWPToDoChangeTaskAlert {
    public ToDoChangeTasksAlert(DummyAlert parsedAlert) {
        super(parsedAlert);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        PatientContext patientContext = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getPatientAccess(getPatientId()));
        // If the provider returns null, the method produces no intent.
        IToDoComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
        if(api!= null){
            return ComponentActivity.createIntent(context, api.getToDoFragmentForState(patientContext,true));
        }
        return null;
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_todo_changes;
    }

    @Override
    public String getDisplayString(Context context) {
        int taskChanges = getTaskChangeCount();
        if(AuthState.isProxy(getPatient())) {
            // The count is passed twice, once to choose the plural form and once as a format
            // argument, and the proxy template puts the nickname before it.
            return context.getResources().getQuantityString(R.plurals.wp_alert_todo_change_proxy, taskChanges, getPatient().getNickname(), taskChanges);
        } else {
            return context.getResources().getQuantityString(R.plurals.wp_alert_todo_change_pt, taskChanges, taskChanges);
        }
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return null;
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    public int getTaskChangeCount() {
        // Delegating to the BaseAlert count keeps the display text and the zero-count hiding in
        // BaseAlert.isHidden on the same number.
        return getCount();
    }

    @Override
    protected boolean isSuppressed() {
        return false;
    }
}
