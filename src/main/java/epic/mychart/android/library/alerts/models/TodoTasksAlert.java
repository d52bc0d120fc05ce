package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.session.ContextProvider;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPTodoTasksAlert;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * An extension of the BaseAlert class designed specifically for ToDo tasks alerts.
 *
 */
public class TodoTasksAlert extends BaseAlert implements IWPTodoTasksAlert {
    public TodoTasksAlert(DummyAlert parsedAlert) {
        super(parsedAlert);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return SpringboardFeature.TODO.getComponentIntent(context, ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getPatientAccess(getPatientId()))) ;
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_todo;
    }

    @Override
    public String getDisplayString(Context context) {
        int count = getCount();
        if(AuthState.isProxy(getPatient())) {
            // For a proxy the nickname comes first, and the count is passed twice, once to select
            // the plural form and once to fill in the number.
            return context.getResources().getQuantityString(R.plurals.wp_alert_todo_proxy, count, getPatient().getNickname(), count);
        } else {
            return context.getResources().getQuantityString(R.plurals.wp_alert_todo_pt, count, count);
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
    protected boolean isSuppressed() {
        return false;
    }
}
