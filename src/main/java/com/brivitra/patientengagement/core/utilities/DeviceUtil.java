package com.brivitra.patientengagement.core.utilities;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.IPEUser;

import java.io.File;
import java.io.IOException;

/**
 * Provide utility methods for performing device related tasks.
 */
public class DeviceUtil {

    /**
     * Convenience function for getting the device id from a IPEUser object.
     *
     * @param user IPEUser object to retrieve the id property for.
     * @return The device id from the given IPEUser object.
     */
    public static String getDeviceId(IPEUser user) {
        // IPEUser.getSessionId returns the device id. A null user throws.
        return user.getSessionId();
    }

    /**
     * Get a human-readable string description of this device.
     *
     * @return Human-readable string description of this device.
     */
    public static String getDeviceDescription() {
        return getDeviceName();
    }

    /**
     * Get the user-visible name for the end product.
     *
     * @return User-visible name for the end product.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER.trim();
        String model = Build.MODEL;
        // This avoids a repeated brand, so a model that already starts with the manufacturer is
        // returned as is.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return StringUtils.capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Copy a PDF file to the downloads folder of an Android device
     *
     * @param context The context to complete this operation.
     * @param pdfToProcess File path to the PDF to copy to the downloads folder.
     */
    public static void copyPdfToDownloads(Context context, Uri pdfToProcess) {
        File original = new File(pdfToProcess.getPath());
        copyPdfToDownloads(context, original);
    }

    /**
     * Copy a PDF file to the downloads folder of an Android device
     *
     * @param context The context to complete this operation.
     * @param pdfToProcess File path to the PDF to copy to the downloads folder.
     */
    public static void copyPdfToDownloads(Context context, File pdfToProcess) {
        String fileName = pdfToProcess.getName();
        // A name without a dot is kept whole. Everything after the last dot is
        // replaced, so "report.tmp" becomes "report.pdf".
        int dotIndex = fileName.lastIndexOf(".");
        String trimmedFileName = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
        trimmedFileName += ".pdf";
        File downloadedFile = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                trimmedFileName);
        try {
            com.brivitra.patientengagement.pdfviewer.utilities.FileUtils.copy(pdfToProcess, downloadedFile);
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            // Registers the copy so it shows in the system downloads list with a notification,
            // typed as PDF.
            downloadManager.addCompletedDownload(
                    downloadedFile.getName(),
                    downloadedFile.getName(),
                    true,
                    "application/pdf",
                    downloadedFile.getAbsolutePath(),
                    downloadedFile.length(),
                    true
            );
            ToastUtil.makeSuccessToast(context, R.string.wp_pdf_download_success, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.makeErrorToast(context, R.string.wp_pdf_download_error, Toast.LENGTH_SHORT).show();
        }
    }
}
