package com.brivitra.patientengagement.pdfviewer.pdf;

import androidx.annotation.NonNull;

/**
 * Interface definition to be notified when a pdf file has been loaded or failed to load
 */
public interface IOnPdfLoadListener {

    /**
     * The reasons a pdf cannot be shown
     */
    enum PdfErrorCode {
        // The device's OS cannot render pdfs
        VERSION_NOT_SUPPORTED,
        // The file is not a pdf, or cannot be opened
        INVALID_FILE,
        // The pdf could not be downloaded
        DOWNLOAD_FAILED
    }

    /**
     * Called once the pdf is open and its pages can be shown
     */
    void onLoaded();

    /**
     * Called when the pdf cannot be shown
     * @param code the reason
     */
    void onError(@NonNull PdfErrorCode code);
}
