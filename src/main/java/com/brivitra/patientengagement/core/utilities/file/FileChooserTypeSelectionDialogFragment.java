/*
 * Shows an AlertDialog that lists the allowed chooser types and routes the user's pick or
 * cancellation to a listener: the target fragment if it implements the listener, otherwise the
 * host activity. newInstance stores the types in the arguments as int codes. getAllowedTypes
 * decodes them in sorted code order, so the list order does not depend on how the Set iterates. A
 * pick goes through FileUtil's start methods, which request any missing permissions before calling
 * onFileChooserTypeSelected. The Cancel button and back press (onCancel) both report cancellation,
 * while a touch outside does not dismiss the dialog.
 */
package com.brivitra.patientengagement.core.utilities.file;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Dialog that contains a list of options for FileChooserType.
 */
public class FileChooserTypeSelectionDialogFragment extends DialogFragment {
    /**
     * Stores getValue results rather than ordinals, so getAllowedTypes must decode with
     * fromValue.
     */
    private final static String ALLOWED_TYPES_KEY = "FileChooserChooserDialogFragment.ALLOWED_TYPES_KEY";

    /**
     * The unchecked cast is guarded by the instanceof test. If the host does not implement the
     * listener, the result is null.
     */
    private <T extends FragmentActivity & FileUtil.FileChooserTypeSelectionListener> T getListenerActivity() {
        FragmentActivity activity = getActivity();
        if(activity instanceof FileUtil.FileChooserTypeSelectionListener) {
            return (T)activity;
        }
        return null;
    }

    @NonNull
    private List<FileChooserType> getAllowedTypes() {
        List<FileChooserType> types = new ArrayList<>();
        if(getArguments() != null) {
            List<Integer> values = getArguments().getIntegerArrayList(ALLOWED_TYPES_KEY);
            if(values != null) {
                Collections.sort(values);
                FileChooserType type;
                for (int value : values) {
                    type = FileChooserType.fromValue(value);
                    if(type != null) {
                        types.add(type);
                    }
                }
            }
        }
        return types;
    }

    /**
     * Both notify and select check this first, so a dialog built with newInstanceWithTarget
     * reports to its fragment even when the activity also implements the listener.
     */
    private <T extends Fragment & FileUtil.FileChooserTypeSelectionListener> T getListenerTargetFragment() {
        Fragment fragment = getTargetFragment();
        if(fragment instanceof FileUtil.FileChooserTypeSelectionListener) {
            return (T)fragment;
        }
        return null;
    }

    /**
     * If neither the target nor the activity implements the listener, the cancellation is dropped.
     */
    private void notifyCancelled() {
        if(getListenerTargetFragment() != null) {
            getListenerTargetFragment().onFileChooserCancelled();
        } else if(getListenerActivity() != null) {
            getListenerActivity().onFileChooserCancelled();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyCancelled();
    }

    private void selectFileChooserType(FileChooserType type) {
        if(getListenerTargetFragment() != null) {
            FileUtil.startFragmentFileChooser(getListenerTargetFragment(), type);
        } else if(getListenerActivity() != null) {
            FileUtil.startActivityFileChooser(getListenerActivity(), type);
        }
    }

    /**
     * Codes are stored because the Bundle holds them as an Integer list. An empty set produces a
     * dialog with no items.
     */
    public static FileChooserTypeSelectionDialogFragment newInstance(Set<FileChooserType> allowedTypes) {
        Bundle args = new Bundle();
        ArrayList<Integer> values = new ArrayList<>();

        for(FileChooserType type : allowedTypes) {
            values.add(type.getValue());
        }

        args.putIntegerArrayList(ALLOWED_TYPES_KEY, values);
        FileChooserTypeSelectionDialogFragment fragment = new FileChooserTypeSelectionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static <T extends Fragment & FileUtil.FileChooserTypeSelectionListener> FileChooserTypeSelectionDialogFragment newInstanceWithTarget(Set<FileChooserType> allowedTypes, T targetFragment) {
        FileChooserTypeSelectionDialogFragment fragment = newInstance(allowedTypes);

        // Only the target reference is used for callbacks, and the request code 0 is not read in
        // this class.
        fragment.setTargetFragment(targetFragment, 0);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The labels are built in the same order as this list, so the click index `which` maps
        // straight to a type.
        final List<FileChooserType> allowedTypes = getAllowedTypes();

        List<CharSequence> labels = new ArrayList<>();
        for (FileChooserType type : allowedTypes) {
            labels.add(getString(type.getButtonText()));
        }
        CharSequence[] items = labels.toArray(new CharSequence[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.wp_core_filechooser_attachmenttitle);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Guards against an index outside the list before calling get.
                if(which >= 0 && which < allowedTypes.size()) {
                    FileChooserType selectedType = allowedTypes.get(which);
                    selectFileChooserType(selectedType);
                }
            }
        });
        builder.setNegativeButton(R.string.wp_generic_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyCancelled();
            }
        });

        Dialog dialog = builder.create();
        // With outside touches ignored, only the Cancel button or back press leads to a
        // cancellation callback.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
