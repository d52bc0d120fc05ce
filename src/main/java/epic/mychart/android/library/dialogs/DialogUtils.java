package epic.mychart.android.library.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;

/**
 * Shortcuts for commonly used dialogs.
 *
 */
public final class DialogUtils {
    /**
     * Shortcut to creating a simple alert dialog with a title and message, as well as an Ok button
     * which dismisses the dialog.
     *
     * @param context   Context to use
     * @param titleId   Res id for title
     * @param messageId Res id for message
     */
    public static void showAlert(Context context, int titleId, int messageId) {
        // context is dereferenced here, so unlike showAlertWithOk this overload fails on a null
        // context.
        showAlert(context, context.getString(titleId), context.getString(messageId));
    }

    /**
     * Shortcut to creating a simple alert dialog with Ok button that dismisses the dialog
     * @param context Context to use
     * @param messageId The resource ID of the string used for the message
     * @return AlertDialog that was created
     */
    public static AlertDialog showAlertDialog(Context context, int messageId){
        // context is dereferenced here, so a null context fails before the null check further
        // down.
        return showAlertDialog(context, context.getString(messageId));
    }

    /**
     * Shortcut to creating a simple alert dialog with a title and message, as well as an Ok button
     * which dismisses the dialog.
     *
     * @param context Context to use
     * @param title   Title of the alert dialog
     * @param message Message of the alert dialog
     */
    public static void showAlert(Context context, String title, String message) {
        // A null label and null listener give the default OK button with no callbacks.
        showAlertWithOk(context, title, message, null, null);
    }

    /**
     * Shortcut to creating a simple alert dialog with Ok button that dismisses the dialog
     * @param context Context to use
     * @param message The message of the alert dialog
     * @return AlertDialog that was created
     */
    public static AlertDialog showAlertDialog(Context context,  String message) {
        // With no title, only the message and OK button are shown.
        return showAlertWithOk(context, null, message, null, null);
    }

    /**
     * Shortcut to creating a simple alert dialog with a title and message, as well as an Ok button
     * with a listener.
     *
     * @param context       Context to use
     * @param titleId       String resource of the Title of the alert dialog
     * @param messageId     String resource of the Message of the alert dialog
     * @param buttonLabelId String resource of the Button label
     * @param listener      Listener for when the button is clicked
     * @return the dialog shown, null otherwise.
     */
    public static AlertDialog showAlertWithOk(Context context, int titleId, int messageId, int buttonLabelId, SingleButtonListener listener) {
        // A null context returns null and shows nothing, so callers must allow for a null result.
        if (context == null) {
            return null;
        }
        // Resource id 0 means "none": a null title or message is left off, and a null label falls
        // back to the default OK text.
        String title = titleId == 0 ? null : context.getString(titleId);
        String message = messageId == 0 ? null : context.getString(messageId);
        String buttonLabel = buttonLabelId == 0 ? null : context.getString(buttonLabelId);
        return showAlertWithOk(context, title, message, buttonLabel, listener);

    }

    /**
     * Shortcut to creating a simple alert dialog with a title and message, as well as an Ok button
     * with a listener.
     *
     * @param context     Context to use
     * @param title       Title of the alert dialog
     * @param message     Message of the alert dialog
     * @param buttonLabel Label of the button
     * @param listener    Listener for when the button is clicked
     * @return AlertDialog object created
     */
    public static AlertDialog showAlertWithOk(Context context, String title, String message, String buttonLabel, SingleButtonListener listener) {
        // A null context returns null and shows no dialog.
        if (context == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A blank title or message is left out instead of showing an empty area.
        if (!StringUtils.isBlank(title)) {
            builder.setTitle(title);
        }
        if (!StringUtils.isBlank(message)) {
            builder.setMessage(message);
        }
        // A blank label falls back to wp_generic_ok. The same listener gets both the click and the
        // dismiss, so a click is usually followed by onDismiss as well.
        builder.setPositiveButton(StringUtils.isBlank(buttonLabel) ? context.getString(R.string.wp_generic_ok) : buttonLabel, new SingleClickAdapter(listener));
        // A null listener is passed on as is; the adapters ignore it.
        builder.setOnDismissListener(new SingleDismissAdapter(listener));
        AlertDialog dialog = builder.create();

        // Show the dialog
        dialog.show();
        return dialog;
    }

    /**
     * Shortcut to creating a simple Yes/No dialog with a title and message, as well as Yes and No
     * buttons that each dismiss the dialog upon click. The <code>listener</code> will be notified
     * about which button was pressed.
     *
     * @param context   Context to use
     * @param titleId   Id for title
     * @param messageId Id for message
     * @param posBtnLabelId Id for positive button label
     * @param negBtnLabelId Id for negative button label
     * @param listener  Listener for Yes/No input
     */
    public static AlertDialog showYesNoAlert(Context context, int titleId, int messageId, int posBtnLabelId, int negBtnLabelId, YesNoListener listener) {
        // A null context returns null; resource id 0 is read as "none" and gets the default.
        if (context == null) {
            return null;
        }
        String title = titleId == 0 ? null : context.getString(titleId);
        String message = messageId == 0 ? null : context.getString(messageId);
        String yesLabel = posBtnLabelId == 0 ? null : context.getString(posBtnLabelId);
        String noLabel = negBtnLabelId == 0 ? null : context.getString(negBtnLabelId);
        return showYesNoAlert(context, title, message, yesLabel, noLabel, listener);
    }

    /**
     * Shortcut to creating a simple Yes/No dialog with a title and message, as well as Yes and No
     * buttons that each dismiss the dialog upon click. The <code>listener</code> will be notified
     * about which button was pressed.
     *
     * @param context         Context to use
     * @param title           Title of the alert dialog
     * @param message         Message of the alert dialog
     * @param positiveMessage Message of the positive button
     * @param negativeMessage Message of the negative button
     * @param listener        Listener for Yes/No input
     * @return AlretDialog object
     */
    public static AlertDialog showYesNoAlert(Context context, String title, String message, String positiveMessage, String negativeMessage, YesNoListener listener) {
        // A null context returns null and shows no dialog.
        if (context == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!StringUtils.isBlank(title)) {
            builder.setTitle(title);
        }
        if (!StringUtils.isBlank(message)) {
            builder.setMessage(message);
        }

        // Custom labels are trimmed; blank ones fall back to the generic Yes and No strings.
        String positiveLabel = StringUtils.isBlank(positiveMessage) ? context.getString(R.string.wp_generic_yes) : positiveMessage.trim();
        String negativeLabel = StringUtils.isBlank(negativeMessage) ? context.getString(R.string.wp_generic_no) : negativeMessage.trim();
        builder.setPositiveButton(positiveLabel, new YesNoPositiveClickAdapter(listener));
        builder.setNegativeButton(negativeLabel, new YesNoNegativeClickAdapter(listener));
        // Dismiss fires for every way the dialog closes, including after Yes or No, so listeners
        // should not treat onDismiss as a cancel.
        builder.setOnDismissListener(new YesNoDismissAdapter(listener));
        AlertDialog dialog = builder.create();

        // Show the dialog
        dialog.show();
        return dialog;
    }

    /**
     * Shortcut to creating a simple Yes/No/Cancel dialog with a title and message, as well as Yes, No and Cancel
     * buttons that each dismiss the dialog upon click. The <code>listener</code> will be notified
     * about which button was pressed.
     *
     * @param context         Context to use
     * @param title           Title of the alert dialog
     * @param message         Message of the alert dialog
     * @param positiveLabel   Label of the positive button
     * @param negativeLabel   Label of the negative button
     * @param neutralLabel    Label of the neutral button
     * @param listener        Listener for Yes/No input
     * @return AlertDialog object
     */
    public static AlertDialog showYesNoCancelAlert(Context context, String title, String message, String positiveLabel, String negativeLabel, String neutralLabel, YesNoCancelListener listener) {
        // A null context returns null and shows no dialog.
        if (context == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!StringUtils.isBlank(title)) {
            builder.setTitle(title);
        }
        if (!StringUtils.isBlank(message)) {
            builder.setMessage(message);
        }

        String positive = StringUtils.isBlank(positiveLabel) ? context.getString(R.string.wp_generic_yes) : positiveLabel.trim();
        String negative = StringUtils.isBlank(negativeLabel) ? context.getString(R.string.wp_generic_no) : negativeLabel.trim();
        // A blank neutral label becomes wp_generic_cancel; custom labels are trimmed.
        String neutral = StringUtils.isBlank(neutralLabel) ? context.getString(R.string.wp_generic_cancel) : neutralLabel.trim();

        builder.setPositiveButton(positive, new YesNoCancelPositiveClickAdapter(listener));
        // The neutral button carries the Cancel role and reports to onNeutralClick.
        builder.setNeutralButton(neutral, new YesNoCancelNeutralClickAdapter(listener));
        builder.setNegativeButton(negative, new YesNoCancelNegativeClickAdapter(listener));
        // onDismiss also fires after any of the three buttons closes the dialog.
        builder.setOnDismissListener(new YesNoCancelDismissAdapter(listener));
        AlertDialog dialog = builder.create();

        // Show the dialog
        dialog.show();
        return dialog;
    }

    /**
     * Callbacks for the single-button alert; both the click and the dismiss are sent to the same
     * object.
     */
    public interface SingleButtonListener {
        /**
         * Fired when the dialog is dismissed.
         *
         * @param dialog The dialog that was dismissed.
         */
        void onDismiss(DialogInterface dialog);

        /**
         * Fired when the Ok button is pressed.
         *
         * @param dialog The dialog that was clicked.
         * @param which  The button that was clicked.
         */
        void onClick(DialogInterface dialog, int which);
    }

    /**
     * Callbacks for the Yes/No alert; onDismiss follows either button as well as any other close.
     */
    public interface YesNoListener {
        /**
         * Fired when the dialog is dismissed.
         *
         * @param dialogInterface The dialog that was dismissed.
         */
        void onDismiss(DialogInterface dialogInterface);

        /**
         * Fired when the negative button (e.g., 'No') is pressed.
         *
         * @param dialog The dialog that was clicked.
         * @param i      The button that was clicked.
         */
        void onNegativeClick(DialogInterface dialog, int i);

        /**
         * Fired when the positive button (e.g., 'Yes') is pressed.
         *
         * @param dialog The dialog that was clicked.
         * @param i      The button that was clicked.
         */
        void onPositiveClick(DialogInterface dialog, int i);
    }

    /**
     * Callbacks for the Yes/No/Cancel alert; the neutral button reports through onNeutral.
     */
    public interface YesNoCancelListener {
        /**
         * Fired when the dialog is dismissed.
         *
         * @param dialogInterface The dialog that was dismissed.
         */
        void onDismiss(DialogInterface dialogInterface);

        /**
         * Fired when the negative button (e.g., 'No') is pressed.
         *
         * @param dialog The dialog that was clicked.
         * @param i      The button that was clicked.
         */
        void onNegativeClick(DialogInterface dialog, int i);

        /**
         * Fired when the neutral button (e.g., 'Cancel') is pressed.
         *
         * @param dialogInterface The dialog that was clicked.
         * @param which The button that was clicked.
         */
        void onNeutralClick(DialogInterface dialogInterface, int which);

        /**
         * Fired when the positive button (e.g., 'Yes') is pressed.
         *
         * @param dialog The dialog that was clicked.
         * @param i      The button that was clicked.
         */
        void onPositiveClick(DialogInterface dialog, int i);
    }

}
