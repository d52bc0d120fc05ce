/*
 * Defines the five attachment sources a user can pick from, each holding an int code, a button
 * label string resource and a permission error message string resource. The code does double duty:
 * FileUtil passes getValue as the permission request code, and its permission result handlers turn
 * that code back into a type with fromValue. Before a type is offered or started, FileUtil filters
 * it with hasNecessaryHardware and asks getMissingPermissions for the permissions it still needs
 * to request.
 */
package com.brivitra.patientengagement.core.utilities.file;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.R;

import java.util.ArrayList;
import java.util.List;

public enum FileChooserType {

    //Taking a photo with the camera
    ImageTaker(10,  R.string.wp_core_filechooser_takenewphoto, R.string.wp_core_permissions_photo_take_error_message),

    //Choosing an existing document with ACTION_GET_CONTENT filtered to only images
    ImageChooser(11, R.string.wp_core_filechooser_choosephoto, R.string.wp_core_permissions_photo_select_error_message),

    //Taking a video with the camera
    VideoTaker(12, R.string.wp_core_filechooser_takenewvideo, R.string.wp_core_permissions_video_take_error_message),

    //Choosing an existing document with ACTION_GET_CONTENT filtered to only videos
    VideoChooser(13, R.string.wp_core_filechooser_choosevideo, R.string.wp_core_permissions_video_select_error_message),

    //Choosing any file with no type filter
    FileChooser(14, R.string.wp_core_filechooser_choosefile, R.string.wp_core_permissions_file_select_error_message);

    /**
     * The codes 10 to 14 must stay distinct and must match the cases in fromValue, because a
     * permission result is mapped back to its type through this number.
     */
    private int _value;
    /**
     * String resource id for the label shown in the selection dialog.
     */
    private int _buttonText;
    /**
     * String resource id for the message shown when a permission was denied with no rationale.
     */
    private int _permissionErrorMessage;

    FileChooserType(int value, int buttonText, int permissionErrorMessage) {
        _value = value;
        _buttonText = buttonText;
        _permissionErrorMessage = permissionErrorMessage;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Any code outside 10 to 14, such as an unrelated permission request code, yields null, and
     * the FileUtil handlers then return without acting.
     */
    @Nullable
    public static FileChooserType fromValue(int value) {
        switch (value) {
            case 10:
                return FileChooserType.ImageTaker;
            case 11:
                return FileChooserType.ImageChooser;
            case 12:
                return FileChooserType.VideoTaker;
            case 13:
                return FileChooserType.VideoChooser;
            case 14:
                return FileChooserType.FileChooser;
        }

        return null;
    }

    /**
     * Camera types need CAMERA as well as WRITE_EXTERNAL_STORAGE. Every current constant has a
     * case, so the null default is only reached if a constant is added without one.
     */
    @Nullable
    private String[] getRequiredPermissions() {
        switch (this) {
            case ImageTaker:
            case VideoTaker:
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            case ImageChooser:
            case VideoChooser:
            case FileChooser:
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};


            default:
                return null;
        }
    }

    /**
     * Keeps only the required permissions that are not granted, in their original order. For
     * example, ImageTaker with the camera granted but storage denied returns
     * [WRITE_EXTERNAL_STORAGE]. A null context returns an empty array, which the start methods
     * treat as "all granted".
     */
    @NonNull
    String[] getMissingPermissions(@Nullable Context context) {
        String[] requiredPermissions = getRequiredPermissions();
        List<String> permissions = new ArrayList<>();
        if(context != null && requiredPermissions != null) {
            for (String permission : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
        }

        return permissions.toArray(new String[0]);
    }

    /**
     * Camera types need both the camera feature and mounted external storage, while choosers only
     * check storage. The chooser cases never read the context, but the camera cases call methods
     * on it.
     */
    boolean hasNecessaryHardware(Context context) {
        switch (this) {
            case ImageTaker:
            case VideoTaker:
                boolean hasCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
                boolean cameraWritable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                return hasCamera && cameraWritable;

            case ImageChooser:
            case VideoChooser:
            case FileChooser:
                return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));


            default:
                return false;
        }
    }

    int getButtonText() {
        return _buttonText;
    }

    int getPermissionErrorMessage() {
        return _permissionErrorMessage;
    }

    /**
     * All types share one title, and only the message differs per type.
     */
    int getPermissionErrorTitle() {
        return  R.string.wp_core_permissions_error_title;
    }
}
