package com.brivitra.patientengagement.pdfviewer.pdf;

/**
 * Interface definition to be notified when the shown page changes
 */
public interface IOnPdfPageChangeListener {
    /**
     * @param pageNumber zero-based index of the shown page
     * @param totalPages the number of pages of the pdf
     */
    void atPage(int pageNumber, int totalPages);
}
