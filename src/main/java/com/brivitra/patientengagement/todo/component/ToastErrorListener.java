package com.brivitra.patientengagement.todo.component;

import android.content.Context;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;

/**
 * Shows a generic update failure toast for any web service error; the exception details are not
 * shown.
 */
class ToastErrorListener implements OnWebServiceErrorListener {
    final ToDoComponentAPI api;
    final Context context;

    ToastErrorListener(ToDoComponentAPI api, Context context) {
        this.api = api;
        this.context = context;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        // A null context skips the toast silently.
        if (context != null) {
            ToastUtil.makeText(context, R.string.wp_todo_service_puttask_failed,
                    Toast.LENGTH_LONG).show();
        }
    }
}
