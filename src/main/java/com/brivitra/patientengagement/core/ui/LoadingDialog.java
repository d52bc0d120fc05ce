/*
 * Shows an indeterminate progress dialog as a DialogFragment under one fixed tag, with an optional
 * message and optional positive and negative buttons. Every static show method first dismisses
 * whatever LoadingDialog the manager holds under that tag, so at most one is found there at a
 * time. Settings travel in the fragment arguments set by newInstance and are read in
 * onCreateDialog and onActivityCreated. Button, cancel and dismiss events go to a
 * LoadingDialogListener, set directly by the FragmentManager overload of showFragmentDialog or
 * taken from the host context in onAttach.
 */
package com.brivitra.patientengagement.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * Loading dialog which implements a DialogFragment so that it persists through rotations.
 * The other great thing about it is that it takes care of the basic logic needed for reuse to prevent
 * duplication of multiple instances of the dialog on the screen.
 */
public class LoadingDialog extends DialogFragment {

    /**
     * Bundle keys for the arguments newInstance stores.
     */
    private static String ARG_CANCELABLE = "LoadingDialog$Cancel";
    private static String ARG_MESSAGE = "LoadingDialog$Message";
    private static String ARG_POSITIVE = "LoadingDialog$Positive";
    private static String ARG_NEGATIVE = "LoadingDialog$Negative";
    /**
     * Also used as the fragment tag for showing, finding and dismissing the dialog, which is what
     * lets a new show replace an existing one.
     */
    private static String ARG_TAG = "LoadingDialog$Tag";

    /**
     * Not kept in the arguments, so a recreated dialog only gets a listener in onAttach, and only
     * if its host context implements LoadingDialogListener.
     */
    private LoadingDialogListener listener;

    public static LoadingDialog createDefault() {
        return newInstance(false, null, null, null);
    }

    /**
     * Dismisses any existing dialog under the tag in the fragment's manager, then shows a
     * non-cancelable one with no message and no buttons.
     */
    public static void showFragmentDialog(Fragment fragment) {
        dismissFragmentDialog(fragment);
        LoadingDialog dialog = LoadingDialog.createDefault();
        dialog.show(fragment.getFragmentManager(), ARG_TAG);
    }

    /**
     * Blank strings are left out of the arguments, so onCreateDialog hides the message view and
     * adds no button for them.
     */
    public static LoadingDialog newInstance(boolean cancelable, String message, String positiveButton, String negativeButton) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CANCELABLE, cancelable);
        if (!StringUtils.isBlank(message)) {
            args.putString(ARG_MESSAGE, message);
        }
        if (!StringUtils.isBlank(positiveButton)) {
            args.putString(ARG_POSITIVE, positiveButton);
        }
        if (!StringUtils.isBlank(negativeButton)) {
            args.putString(ARG_NEGATIVE, negativeButton);
        }
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener already set through setListener takes precedence over the context.
        if (listener == null && context instanceof LoadingDialogListener) {
            listener = (LoadingDialogListener)context;
        }
    }

    private void attachListeners(Dialog dialog, final LoadingDialogListener loadingListener) {
        // The dialog has a single cancel listener and a single dismiss listener, so these forward
        // to the fragment's own onCancel and onDismiss first to keep DialogFragment's handling,
        // then notify the listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LoadingDialog.this.onCancel(dialogInterface);
                if (loadingListener != null) {
                    loadingListener.onCancelled();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LoadingDialog.this.onDismiss(dialogInterface);
                if (loadingListener != null) {
                    loadingListener.onDismissed();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Retrieve dialog and attach whatever attributes need to be set.
        Dialog dialog = getDialog();
        // Attached after super.onActivityCreated so these listeners are the ones left on the
        // dialog.
        attachListeners(dialog, this.listener);
        // Cancelable only when the argument is present and true; missing arguments give a
        // non-cancelable dialog. Touches outside never cancel it.
        if (getArguments() != null && getArguments().containsKey(ARG_CANCELABLE) &&
                getArguments().getBoolean(ARG_CANCELABLE)) {
            setCancelable(true);
        } else {
            setCancelable(false);
        }
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.wp_loading_dialog, null);
        TextView messageText = (TextView)view.findViewById(R.id.wp_loading_message);
        // Reads arguments without a null check, so it relies on the instance coming from
        // newInstance.
        if (getArguments().containsKey(ARG_MESSAGE) && !StringUtils.isBlank(getArguments().getString(ARG_MESSAGE))) {
            messageText.setText(getArguments().getString(ARG_MESSAGE));
        } else {
            messageText.setVisibility(View.GONE);
        }
        ProgressBar bar = (ProgressBar)view.findViewById(R.id.Loading_Progress);
        bar.setIndeterminate(true);
        builder.setView(view);

        // Each button is added only when its label is non-blank, and its click is reported to the
        // listener when one is set.
        if (getArguments().containsKey(ARG_POSITIVE) && !StringUtils.isBlank(getArguments().getString(ARG_POSITIVE))) {
            builder.setPositiveButton(getArguments().getString(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (listener != null) {
                        listener.onPositiveClicked();
                    }
                }
            });
        }
        if (getArguments().containsKey(ARG_NEGATIVE) && !StringUtils.isBlank(getArguments().getString(ARG_NEGATIVE))) {
            builder.setNegativeButton(getArguments().getString(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (listener != null) {
                        listener.onNegativeClicked();
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * Shows a loading dialog with a specific listener for callbacks.
     */
    public static void showFragmentDialog(@NonNull FragmentManager fragmentManager, @Nullable LoadingDialogListener loadingListener) {
        // The earlier dialog is dismissed before the new one gets its listener, so the earlier
        // one's listener is the one told about that dismissal.
        dismissFragmentDialog(fragmentManager);
        LoadingDialog dialog = LoadingDialog.createDefault();
        dialog.setListener(loadingListener);
        dialog.show(fragmentManager, ARG_TAG);
    }

    public static void dismissFragmentDialog(Fragment fragment) {
        // The cast assumes that whatever is registered under the tag is a LoadingDialog.
        LoadingDialog dialog = (LoadingDialog)fragment.getFragmentManager().findFragmentByTag(ARG_TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void dismissFragmentDialog(FragmentManager fm) {
        LoadingDialog dialog = (LoadingDialog)fm.findFragmentByTag(ARG_TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Interface used to communicate with the object creating a loading dialog.
     */
    public interface LoadingDialogListener {
        void onPositiveClicked();
        void onNegativeClicked();
        void onDismissed();
        void onCancelled();
    }

    /**
     * Private and used only by showFragmentDialog, and it must be called before show so the
     * listeners attached in onActivityCreated use it.
     */
    private void setListener(LoadingDialogListener listener) {
        this.listener = listener;
    }
}
