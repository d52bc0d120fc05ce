/*
 * Non-cancelable confirmation dialog shown before leaving the embedded web view, either to hand a
 * URI to another app or to download a file. newInstance packs the action, target URI and download
 * arguments into the fragment arguments. onCreate restores them, and onCreateDialog picks the text
 * and button labels from the action. Button taps go to a Listener, taken from setListener or from
 * a target fragment that implements it; with no listener, either button only dismisses.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;

public class ExternalJumpDialogFragment extends DialogFragment
{
    private static final String ACTION_KEY = "ExternalJumpDialogFragment.ACTION_KEY";
    private static final String TARGET_URI_KEY = "ExternalJumpDialogFragment.TARGET_URI_KEY";
    private static final String FILE_ARGS_KEY = "ExternalJumpDialogFragment.FILE_ARGS_KEY";

    private Action action;
    private Uri uri;
    private FileDownloadArgs fileArgs;
    private Listener listener;

    /**
     * Each constant carries the int stored in the Bundle; fromValue maps 0 and 1 back and returns
     * null for any other number.
     */
    public enum Action
    {
        LAUNCH_APP(0),
        DOWNLOAD_FILE(1);

        private int value;

        Action(int value)
        {
            this.value = value;
        }

        private static Action fromValue(int value)
        {
            switch (value)
            {
                case 0:
                    return LAUNCH_APP;
                case 1:
                    return DOWNLOAD_FILE;
                default:
                    return null;
            }
        }
    }

    public interface Listener
    {
        void onActionConfirmed(Action action, Uri uri, FileDownloadArgs fileArgs);

        void onLaunchAppUri(Uri uri);
    }

    /**
     * action must be non-null because its value is read here; uri and fileArgs may be null and are
     * stored as given.
     */
    public static ExternalJumpDialogFragment newInstance(Action action, Uri uri, FileDownloadArgs fileArgs)
    {
        Bundle args = new Bundle();
        args.putInt(ACTION_KEY, action.value);
        args.putParcelable(TARGET_URI_KEY, uri);
        args.putParcelable(FILE_ARGS_KEY, fileArgs);
        ExternalJumpDialogFragment fragment = new ExternalJumpDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // A missing ACTION_KEY reads as 0 from getInt, which fromValue turns into LAUNCH_APP.
            action = Action.fromValue(savedInstanceState.getInt(ACTION_KEY));
            uri = savedInstanceState.getParcelable(TARGET_URI_KEY);
            fileArgs = savedInstanceState.getParcelable(FILE_ARGS_KEY);
        }
        // The arguments are reread whenever uri or fileArgs is still null, so a launch request
        // created without fileArgs takes its state from the arguments on every creation.
        if ((uri == null || fileArgs == null) && getArguments() != null)
        {
            action = Action.fromValue(getArguments().getInt(ACTION_KEY));
            uri = getArguments().getParcelable(TARGET_URI_KEY);
            fileArgs = getArguments().getParcelable(FILE_ARGS_KEY);
        }
        // A target fragment that implements Listener replaces any listener set earlier through
        // setListener.
        if (getTargetFragment() instanceof Listener)
        {
            listener = (Listener) getTargetFragment();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        setCancelable(false);

        // 0 marks that no resource was chosen; only DOWNLOAD_FILE sets messageId, while LAUNCH_APP
        // sets its message directly and leaves messageId at 0.
        int messageId = 0;
        int posButtonId = 0;
        int negButtonId = 0;
        if (action != null)
        {
            switch (action)
            {
                case DOWNLOAD_FILE:
                    messageId = R.string.wp_core_mychartweb_download;
                    posButtonId = R.string.wp_core_mychartweb_download_yes;
                    negButtonId = R.string.wp_core_mychartweb_download_no;
                    break;
                case LAUNCH_APP:
                default:
                    // The launch message includes the URI text and is skipped when uri is null,
                    // leaving that dialog without a message.
                    if (uri != null)
                    {
                        builder.setMessage(getString(R.string.wp_core_mychartweb_opennewapp, uri.toString()));
                    }

                    posButtonId = R.string.wp_core_mychartweb_opennewapp_yes;
                    negButtonId = R.string.wp_core_mychartweb_opennewapp_no;
                    break;
            }
        }

        if (messageId != 0)
        {
            builder.setMessage(messageId);
        }
        builder.setPositiveButton(posButtonId, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                onPositiveClick();
            }
        });
        builder.setNegativeButton(negButtonId, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                onNegativeClick();
            }
        });

        return builder.create();
    }

    /**
     * Confirm passes the action, URI and download arguments to the listener and does not dismiss
     * when a listener is present.
     */
    private void onPositiveClick()
    {
        if (listener != null)
        {
            listener.onActionConfirmed(action, uri, fileArgs);
        }
        else
        {
            dismiss();
        }
    }

    /**
     * Decline hands only the URI to the listener, through onLaunchAppUri.
     */
    private void onNegativeClick()
    {
        if (listener != null)
        {
            listener.onLaunchAppUri(uri);
        }
        else
        {
            dismiss();
        }
    }
}
