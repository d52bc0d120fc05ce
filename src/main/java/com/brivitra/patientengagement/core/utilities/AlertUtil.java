package com.brivitra.patientengagement.core.utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;

/**
 * Customized alert dialog factory utility class.
 */
public class AlertUtil {

    public static AlertDialogFragment createAlertDialogFragment(final OrganizationContext orgContext,
                                                                final String title,
                                                                final String description,
                                                                final Boolean canceledOnTouchOutside) {
        IPETheme theme = null;
        if (orgContext != null && orgContext.getOrganization() != null) {
            theme = orgContext.getOrganization().getTheme();
        }
        // A missing organization or organization without a theme falls through with a null theme,
        // giving default button colors.
        return createAlertDialogFragment(theme, title, description, canceledOnTouchOutside);
    }

    /**
     * Creates an alert dialog fragment with the given title, message, and canceledOnTouchOutside.
     * @param theme The theme to style the dialog buttons, if null default android colors will be used.
     * @param title The title of the dialog.
     * @param description The description of the dialog.
     * @param canceledOnTouchOutside Whether the dialog can be canceled on touching outside.
     * @return An implemented alert dialog fragment to be shown.
     */
    public static AlertDialogFragment createAlertDialogFragment(final IPETheme theme,
                                                                final String title,
                                                                final String description,
                                                                final Boolean canceledOnTouchOutside) {
        return AlertDialogFragment.newInstance(theme, title, description, canceledOnTouchOutside);
    }

    /**
     * This is the dialog fragment that should be used when
     * you don't need to show any separate line of texts. The title and message text
     * will automatically be aligned in the direction of the locale for the dialog
     * <p/>
     * If you need to show a special dialog with layouts and complex XMLs please follow the
     * documentation on using fragment dialogs and creating your own dialogs.
     */
    public static class AlertDialogFragment extends DialogFragment {
        private DialogInterface.OnClickListener buttonListener;
        private DialogInterface.OnClickListener positiveButtonListener;
        private DialogInterface.OnClickListener negativeButtonListener;
        private DialogInterface.OnClickListener neutralButtonListener;

        public void setOkButton(final Context context,
                                final DialogInterface.OnClickListener listener) {
            // This fills the default button slot, which onCreateDialog shows as the positive
            // button.
            setDefaultButton(context.getString(R.string.wp_generic_ok), listener);
        }

        public void setDefaultButton(final String title,
                                     final DialogInterface.OnClickListener listener) {
            // The titles are stored only when arguments exist, so they survive re-creation of the
            // fragment. Listeners are plain fields and are lost when the fragment is re-created by
            // the system.
            if (getArguments() != null) {
                getArguments().putString("buttonTitle", title);
            }
            this.buttonListener = listener;
        }

        public void setPositiveButton(final String title,
                                      final DialogInterface.OnClickListener listener) {
            if (getArguments() != null) {
                getArguments().putString("positiveButtonTitle", title);
            }
            this.positiveButtonListener = listener;
        }

        public void setNegativeButton(final String title,
                                      final DialogInterface.OnClickListener listener) {
            if (getArguments() != null) {
                getArguments().putString("negativeButtonTitle", title);
            }
            this.negativeButtonListener = listener;
        }

        public void setNeutralButton(final String title,
                                     final DialogInterface.OnClickListener listener) {
            if (getArguments() != null) {
                getArguments().putString("neutralButtonTitle", title);
            }
            this.neutralButtonListener = listener;
        }

        static AlertDialogFragment newInstance(final IPETheme theme, final String title,
                                               final String message, final Boolean canceledOnTouchOutside) {
            AlertDialogFragment f = new AlertDialogFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("message", message);
            if(theme != null) {
                // Colors are stored only with a theme. Without one, getInt later returns 0, which
                // applyButtonColors treats as "leave the default color".
                args.putInt("buttonColor", theme.getButtonColor());
                args.putInt("positiveButtonColor", theme.getButtonColor());
                args.putInt("negativeButtonColor", theme.getNegativeButtonColor());
                args.putInt("neutralButtonColor", theme.getButtonColor());
            }

            f.setArguments(args);
            // Passes the cancel-on-touch-outside flag to the fragment before it is shown.
            f.setCancelable(canceledOnTouchOutside);

            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // This handles a fragment created without newInstance: a bare dialog with no title,
            // message or buttons.
            if (getArguments() == null) {
                return builder.create();
            }

            String title = getArguments().getString("title");
            String message = getArguments().getString("message");
            String buttonTitle = getArguments().getString("buttonTitle");
            String positiveButtonTitle = getArguments().getString("positiveButtonTitle");
            String negativeButtonTitle = getArguments().getString("negativeButtonTitle");
            String neutralButtonTitle = getArguments().getString("neutralButtonTitle");

            builder.setTitle(title);
            builder.setMessage(message);
            // The default button and the positive button share the positive slot. When both are
            // set, the positive title and listener win because they are applied after.
            if (!StringUtils.isBlank(buttonTitle)) {
                builder.setPositiveButton(buttonTitle, buttonListener);
            }
            if (!StringUtils.isBlank(positiveButtonTitle)) {
                builder.setPositiveButton(positiveButtonTitle, positiveButtonListener);
            }
            if (!StringUtils.isBlank(negativeButtonTitle)) {
                builder.setNegativeButton(negativeButtonTitle, negativeButtonListener);
            }
            if (!StringUtils.isBlank(neutralButtonTitle)) {
                builder.setNeutralButton(neutralButtonTitle, neutralButtonListener);
            }
            final AlertDialog alertDialog = builder.create();

            // Colors and text direction can only be set once the dialog is shown, because the
            // buttons and message view do not exist before then.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    applyButtonColors(alertDialog);
                    if (getContext() != null && getContext().getResources()
                            .getBoolean(R.bool.wp_is_right_to_left)) {
                        TextView text = (TextView) alertDialog.findViewById(android.R.id.message);
                        if (text != null) {
                            text.setTextDirection(View.TEXT_DIRECTION_RTL);
                        }
                    }
                }
            });
            return alertDialog;
        }

        private void applyButtonColors(AlertDialog dialog) {
            if (getArguments() == null) {
                return;
            }
            int buttonColor = getArguments().getInt("buttonColor");
            int positiveButtonColor = getArguments().getInt("positiveButtonColor");
            int negativeButtonColor = getArguments().getInt("negativeButtonColor");
            int neutralButtonColor = getArguments().getInt("neutralButtonColor");
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // A color of 0 means unset, so a fully transparent color can never be applied.
            if (button != null && buttonColor != 0) {
                button.setTextColor(buttonColor);
            }
            // The positive button is colored twice. positiveButtonColor overrides buttonColor when
            // both are non-zero.
            button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null && positiveButtonColor != 0) {
                button.setTextColor(positiveButtonColor);
            }
            button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (button != null && negativeButtonColor != 0) {
                button.setTextColor(negativeButtonColor);
            }
            button = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (button != null && neutralButtonColor != 0) {
                button.setTextColor(neutralButtonColor);
            }
        }
    }

}
