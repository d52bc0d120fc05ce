package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;

/**
 * Builds toasts for plain, error and success messages. The caller shows them.
 */
public class ToastUtil {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int textResId, int duration) {
        return makeText(context, context.getText(textResId), duration);
    }

    public static Toast makeErrorToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast makeErrorToast(Context context, int textResId, int duration) {
        return makeErrorToast(context, context.getText(textResId), duration);
    }

    /**
     * An error toast with the generic server error message.
     */
    public static Toast makeErrorToast(Context context, int duration) {
        return makeErrorToast(context, R.string.wp_generic_servererror, duration);
    }

    public static Toast makeSuccessToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast makeSuccessToast(Context context, int textResId, int duration) {
        return makeSuccessToast(context, context.getText(textResId), duration);
    }
}
