package com.brivitra.patientengagement.core.utilities.file;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AlertUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Class with helper functions for file operations.
 */
public class FileUtil {

    private static Set<String> imageExtensions = 
            new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "bmp", "tif", "tiff"));
    private static Set<String> videoExtensions =
            new HashSet<>(Arrays.asList("mov", "mp4", "3gp", "3gpp"));
    private static Set<String> documentExtensions =
            new HashSet<>(Arrays.asList("doc", "docx", "pdf"));
    
    private static void openAppDetailsSettings(Context context) {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
    
    static void openAppSettings(Context context) {
        openAppDetailsSettings(context);
    }
    
    /**
     * Gets a temporary image file's URI
     * @return the URI of a temporary image file
     */
    public static Uri createTempImageUri(Context context) {
        // The timestamp is only a prefix; createTempFile adds a unique suffix, so two calls in the
        // same millisecond still get different files.
        String timeNow = String.valueOf(System.currentTimeMillis());
        File storageDir = new File(context.getExternalFilesDir(null), "mycharttemp");

        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                // Returns null when the directory cannot be created; callers must handle a null
                // URI.
                return null;
            }
        }
        try {
            File tempFile = File.createTempFile(timeNow, ".jpg", storageDir);
            tempFile.deleteOnExit();

            // Before Android N a file URI can be handed to the camera app; from N onward it must
            // be a content URI, and the authority string must match the provider declared in the
            // manifest.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return Uri.fromFile(tempFile);
            } else {
                return androidx.core.content.FileProvider.getUriForFile(context,
                        context.getPackageName() + ".epic.mychart.android.library.fileprovider", tempFile);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Gets an intent to capture an image from the device's camera
     */
    public static Intent createImageCaptureIntent(Context context, Uri outputUri) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Returns null when no camera app can handle the capture, so no intent is fired that would
        // fail.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri); //to get full image
            return takePictureIntent;
        }
        return null;
    }
    
    /**
     * Gets an intent to capture a video from the device's camera
     */
    public static Intent createVideoCaptureIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); //change MediaStore.EXTRA_VIDEO_QUALITY value to 1 if you want high quality
        takeVideoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // setFlags replaces the earlier flags, so only the URI grant flags remain set on the
        // intent.
        takeVideoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return takeVideoIntent;
    }

    /**
     * Gets an intent to pick an image from the device
     * @param supportedMimeTypes List of supported MIME types to filter.
     */
    public static Intent createImagePickerIntent(@NonNull String[] supportedMimeTypes) {
        String[] allowedMimeTypes = getImageMimeTypes(supportedMimeTypes);

        //If they were looking for image mimetypes, and none of the allowed got through, then return null
        if(supportedMimeTypes.length > 0 && allowedMimeTypes.length == 0) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE);

        if(allowedMimeTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, allowedMimeTypes);
        }
        intent.setType("image/*");   //entire type will be image
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, false); //online photos will be also be an option

        // As with the other pickers, this setFlags call replaces FLAG_ACTIVITY_NEW_DOCUMENT set in
        // the builder chain.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Each entry may be a MIME type or a comma list of extensions; dots are stripped first, so
     * ".JPG, .png" becomes "JPG" and " png", which lowercase and trim to jpg and png. Matches are
     * converted back to MIME types.
     */
    private static String[] getImageMimeTypes(@NonNull String[] supportedMimeTypes) {
        List<String> allowedMimeTypes = new ArrayList<>();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        for(String mimeType : supportedMimeTypes) {
            String[] mimeTypeTokens = mimeType.replaceAll("\\.","").split(",");
            String extension;

            for(String mimeTypeToken : mimeTypeTokens) {
                if(mimeTypeMap.hasMimeType(mimeTypeToken)) {
                    extension = mimeTypeMap.getExtensionFromMimeType(mimeTypeToken);
                } else {
                    extension = mimeTypeToken;
                }

                if(extension != null) {
                    extension = extension.toLowerCase().trim();
                }

                if(imageExtensions.contains(extension)) {
                    allowedMimeTypes.add(mimeTypeMap.getMimeTypeFromExtension(extension));
                }
            }
        }

        return allowedMimeTypes.toArray(new String[0]);
    }

    /**
     * Gets an intent to pick a video from the device
     * @param supportedMimeTypes List of supported MIME types to filter.
     */
    public static Intent createVideoPickerIntent(@NonNull String[] supportedMimeTypes) {
        String[] allowedMimeTypes = getVideoMimeTypes(supportedMimeTypes);

        //If they were looking for video mimetypes, and none of the allowed got through, then return null
        if(supportedMimeTypes.length > 0 && allowedMimeTypes.length == 0) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE);

        if(allowedMimeTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, allowedMimeTypes);
        }
        intent.setType("video/*");   //entire type will be video
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true); //online videos will not be an option

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Same parsing as getImageMimeTypes, but filtered by the video extension set.
     */
    private static String[] getVideoMimeTypes(@NonNull String[] supportedMimeTypes) {
        List<String> allowedMimeTypes = new ArrayList<>();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        for(String mimeType : supportedMimeTypes) {
            String[] mimeTypeTokens = mimeType.replaceAll("\\.","").split(",");
            String extension;

            for(String mimeTypeToken : mimeTypeTokens) {
                if(mimeTypeMap.hasMimeType(mimeTypeToken)) {
                    extension = mimeTypeMap.getExtensionFromMimeType(mimeTypeToken);
                } else {
                    extension = mimeTypeToken;
                }

                if(extension != null) {
                    extension = extension.toLowerCase().trim();
                }

                if(videoExtensions.contains(extension)) {
                    allowedMimeTypes.add(mimeTypeMap.getMimeTypeFromExtension(extension));
                }
            }
        }

        return allowedMimeTypes.toArray(new String[0]);
    }

    /**
     * Gets an intent to pick any file from the device
     */
    @SuppressWarnings("SameReturnValue")
    public static Intent createAnyFileIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                .putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                .addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");   // any type is allowed
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Figures out which FileChooserTypes are valid for the given mime types
     * @param mimeTypes The valid mime types to choose amongst
     * @return The set of FileChooserTypes that can be used with the given mime types
     */
    public static Set<FileChooserType> getAllowedTypesForMimeTypes(@NonNull String[] mimeTypes) {
        Set<FileChooserType> allowedTypes = new HashSet<>();
        if(mimeTypes.length == 0) {
            return allowedTypes;
        }

        String[] imageMimeTypes = getImageMimeTypes(mimeTypes);
        if(imageMimeTypes.length > 0) {
            allowedTypes.add(FileChooserType.ImageTaker);
            allowedTypes.add(FileChooserType.ImageChooser);
        }

        String[] videoMimeTypes = getVideoMimeTypes(mimeTypes);
        if(videoMimeTypes.length > 0) {
            allowedTypes.add(FileChooserType.VideoTaker);
            allowedTypes.add(FileChooserType.VideoChooser);
        }

        boolean hasDocument = hasDocumentExtension(mimeTypes);
        if(hasDocument) {
            allowedTypes.add(FileChooserType.FileChooser);
        }

        return allowedTypes;
    }

    /**
     * Unlike the image and video checks, this only matches plain extensions such as "pdf"; MIME
     * types are not mapped to extensions here.
     */
    private static boolean hasDocumentExtension(@NonNull String[] supportedMimeTypes) {
        for(String mimeType : supportedMimeTypes) {
            String[] mimeTypeTokens = mimeType.replaceAll("\\.","").split(",");
            String extension;

            for(String mimeTypeToken : mimeTypeTokens) {
                extension = mimeTypeToken
                        .toLowerCase()
                        .trim();
                if(documentExtensions.contains(extension)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Handles the permission result for a Fragment using the FileUtil API
     * @param requestCode The requestCode provided by Fragment's onRequestPermissionResult method
     * @param permissions The permissions provided by Fragment's onRequestPermissionResult method
     * @param grantResults The grantResults provided by Fragment's onRequestPermissionResult method
     * @param fragment The Fragment that implements FileChooserTypeSelectionListener
     * @param userContext The UserContext used for the permission error dialog
     * @param <T> Must implement both Fragment and FileChooserTypeSelectionListener
     */
    @SuppressWarnings("WeakerAccess")
    public static <T extends Fragment & FileChooserTypeSelectionListener> void handleFragmentPermissionResult(int requestCode, String[] permissions, int[] grantResults, T fragment, UserContext userContext) {
        FileChooserType fileChooserType = FileChooserType.fromValue(requestCode);
        if (fileChooserType == null) {
            return;
        }
        if (grantResults.length > 0 ) {
            boolean neverAskAgain = false;
            boolean hasAllPermissions = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // A denial without a rationale means the user chose not to be asked again, so
                    // the settings dialog is shown instead of asking again.
                    if (!fragment.shouldShowRequestPermissionRationale(permissions[i])) {
                        neverAskAgain = true;
                    }
                    hasAllPermissions = false;
                }
            }

            if(neverAskAgain) {
                Context context = fragment.getContext();
                // The error dialog is skipped if the fragment is detached, but cancellation is
                // still reported.
                FragmentManager fm = fragment.getFragmentManager();
                if(context != null && fm != null) {
                    DialogFragment dialog = createPermissionErrorDialog(context, userContext, fileChooserType);
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(dialog, null);
                    transaction.commitAllowingStateLoss();
                }
                fragment.onFileChooserCancelled();
            } else if (hasAllPermissions) {
                fragment.onFileChooserTypeSelected(fileChooserType);
            } else {
                fragment.onFileChooserCancelled();
            }
        } else {
            fragment.onFileChooserCancelled();
        }
    }

    /**
     * Handles the permission result for an Activity using the FileUtil API
     * @param requestCode The requestCode provided by Activity's onRequestPermissionsResult method
     * @param permissions The permissions provided by Activity's onRequestPermissionsResult method
     * @param grantResults The grantResults provided by Activity's onRequestPermissionsResult method
     * @param activity The Activity that implements FileChooserTypeSelectionListener
     * @param userContext The UserContext used for the permission error dialog
     * @param <T> Must implement both Activity and FileChooserTypeSelectionListener
     */
    @SuppressWarnings("WeakerAccess")
    public static <T extends FragmentActivity & FileChooserTypeSelectionListener> void handleActivityPermissionResult(int requestCode, String[] permissions, int[] grantResults, T activity, UserContext userContext) {
        FileChooserType fileChooserType = FileChooserType.fromValue(requestCode);
        if (fileChooserType == null) {
            return;
        }
        if (grantResults.length > 0 ) {
            boolean neverAskAgain = false;
            boolean hasAllPermissions = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        neverAskAgain = true;
                    }
                    hasAllPermissions = false;
                }
            }

            if(neverAskAgain) {
                FragmentManager fm = activity.getSupportFragmentManager();
                DialogFragment dialog = createPermissionErrorDialog(activity, userContext, fileChooserType);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(dialog, null);
                transaction.commitAllowingStateLoss();
                activity.onFileChooserCancelled();
            } else if (hasAllPermissions) {
                activity.onFileChooserTypeSelected(fileChooserType);
            } else {
                activity.onFileChooserCancelled();
            }
        } else {
            activity.onFileChooserCancelled();
        }
    }

    /**
     * Mutates the given set: types lacking hardware are removed. A single remaining type skips the
     * dialog; none left returns silently with no callback.
     */
    @SuppressWarnings("WeakerAccess")
    public static <T extends Fragment & FileChooserTypeSelectionListener> void showFragmentTypeSelection(T fragment, Set<FileChooserType> allowedTypes) {
        Context context = fragment.getContext();
        if(context == null) {
            return;
        }

        Iterator<FileChooserType> typeIterator = allowedTypes.iterator();
        FileChooserType type;
        while(typeIterator.hasNext()) {
            type = typeIterator.next();
            if(!type.hasNecessaryHardware(context)) {
                typeIterator.remove();
            }
        }

        if(allowedTypes.size() < 1) {
            return;
        }

        if(allowedTypes.size() == 1) {
            startFragmentFileChooser(fragment, allowedTypes.toArray(new FileChooserType[0])[0]);
        } else {
            FragmentManager fm = fragment.getFragmentManager();

            if(fm != null) {
                FileChooserTypeSelectionDialogFragment dialog = FileChooserTypeSelectionDialogFragment.newInstanceWithTarget(allowedTypes, fragment);
                dialog.show(fm, null);
            }
        }
    }

    /**
     * Same as showFragmentTypeSelection, but the dialog reports back to the activity because no
     * target fragment is set.
     */
    @SuppressWarnings("WeakerAccess")
    public static <T extends FragmentActivity & FileChooserTypeSelectionListener> void showActivityTypeSelection(T fragmentActivity, Set<FileChooserType> allowedTypes) {
        Iterator<FileChooserType> typeIterator = allowedTypes.iterator();
        FileChooserType type;
        while(typeIterator.hasNext()) {
            type = typeIterator.next();
            if(!type.hasNecessaryHardware(fragmentActivity)) {
                typeIterator.remove();
            }
        }

        if(allowedTypes.size() < 1) {
            return;
        }

        if(allowedTypes.size() == 1) {
            startActivityFileChooser(fragmentActivity, allowedTypes.toArray(new FileChooserType[0])[0]);
        } else {
            FragmentManager fm = fragmentActivity.getSupportFragmentManager();

            if(fm != null) {
                FileChooserTypeSelectionDialogFragment dialog = FileChooserTypeSelectionDialogFragment.newInstance(allowedTypes);
                dialog.show(fm, null);
            }
        }
    }

    /**
     * Starts the file chooser for the FileChooserType
     * @param fragment The Fragment that will receive the onRequestPermissionResult
     * @param type The FileChooserType to start the file chooser with
     * @param <T> Must implement both Fragment and FileChooserTypeSelectionListener
     */
    @SuppressWarnings("WeakerAccess")
    static <T extends Fragment & FileChooserTypeSelectionListener> void startFragmentFileChooser(T fragment, FileChooserType type) {
        String[] missingPermissions = type.getMissingPermissions(fragment.getContext());
        if (missingPermissions.length == 0) {
            fragment.onFileChooserTypeSelected(type);
        } else {
            fragment.requestPermissions(missingPermissions, type.getValue());
        }
    }

    /**
     * Starts the file chooser for the FileChooserType
     * @param activity The Activity that will receive the onRequestPermissionsResult
     * @param type The FileChooserType to start the file chooser with
     * @param <T> Must be a FragmentActivity and FileChooserTypeSelectionListener
     */
    @SuppressWarnings("WeakerAccess")
    static <T extends FragmentActivity & FileChooserTypeSelectionListener> void startActivityFileChooser(T activity, FileChooserType type) {
        String[] missingPermissions = type.getMissingPermissions(activity);
        if (missingPermissions.length == 0) {
            activity.onFileChooserTypeSelected(type);
        } else {
            ActivityCompat.requestPermissions(activity, missingPermissions, type.getValue());
        }
    }

    /**
     * The positive button opens this app's settings page, the only way to grant permissions the
     * user chose never to be asked about again.
     */
    private static DialogFragment createPermissionErrorDialog(final Context context, UserContext userContext, FileChooserType type) {
        String title = context.getString(type.getPermissionErrorTitle());
        String message = context.getString(type.getPermissionErrorMessage());
        String setPermissionsButtonTitle = context.getString(R.string.wp_core_permissions_set_permissions_button);
        String nevermindButtonTitle = context.getString(R.string.wp_core_permissions_nevermind_button);
        AlertUtil.AlertDialogFragment dialog = AlertUtil.createAlertDialogFragment(userContext, title, message, true);
        dialog.setPositiveButton(setPermissionsButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(context);
            }
        });
        dialog.setNegativeButton(nevermindButtonTitle, null);
        return dialog;
    }

    /**
     * Listener interface for users of the FileUtil file selection API.
     */
    public interface FileChooserTypeSelectionListener {
        /**
         * Implement this interface function in your Activity or Fragment.
         * This callback will occur after all necessary permissions are applied.
         * @param type The FileChooserType that was selected by the user.
         */
        @SuppressWarnings("SameReturnValue")
        void onFileChooserTypeSelected(FileChooserType type);

        /**
         * Implement this interface function in your Activity or Fragment.
         * This callback will occur if the user rejected all available file choosers, or if an
         * insufficient number of permissions were granted.
         */
        @SuppressWarnings("SameReturnValue")
        void onFileChooserCancelled();
    }
}
