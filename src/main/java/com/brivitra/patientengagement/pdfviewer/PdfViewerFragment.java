/*
 * Shows a local PDF file, given as a Uri, together with a page indicator that fades out.
 * newInstance stores the Uri in the arguments, and onCreate turns it into a PdfFile only if the
 * path names an existing file; onCreate also restores the last page. After the views are found,
 * configurePdfView reports an unsupported OS or an invalid file, or hands the file to the PdfView
 * with this fragment as its load and page listener. Load results and errors are passed on to the
 * parent fragment or host context when it implements IOnPdfLoadListener. When loading finishes,
 * the view jumps to the restored page.
 */
package com.brivitra.patientengagement.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfLoadListener;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfPageChangeListener;
import com.brivitra.patientengagement.pdfviewer.pdf.PdfFile;
import com.brivitra.patientengagement.pdfviewer.view.PdfView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Displays a pdf by using the given file path
 */
public class PdfViewerFragment extends Fragment implements IOnPdfLoadListener, IOnPdfPageChangeListener {

    // The key of the pdf file of this pdf viewer
    private static final String KEY_PDF_FILE = PdfViewerFragment.class.getCanonicalName() + "#KEY_PDF_FILE";
    // The key of the page number kept in the saved instance state
    private static final String KEY_PDF_PAGE_NUMBER = PdfViewerFragment.class.getCanonicalName() + "#KEY_PDF_PAGE_NUMBER";

    private IOnPdfLoadListener loadListener;
    private PdfFile pdfFile;
    private PdfView pdfView;
    private TextView pageNumberView;
    private AlphaAnimation pageFadeAnimation;
    private int currentPage;

    /**
     * Creates an instance of this fragment.
     * @param pdfFile The PDF File to display.
     * @return The configured PdfViewerFragment instance.
     */
    public static PdfViewerFragment newInstance(@NonNull Uri pdfFile) {
        PdfViewerFragment fragment = new PdfViewerFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PDF_FILE, pdfFile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Prefers the parent fragment over the host context. If neither implements the interface,
        // loadListener stays null and the callbacks only affect this fragment.
        if (getParentFragment() instanceof IOnPdfLoadListener) {
            loadListener = (IOnPdfLoadListener) getParentFragment();
        } else if (context instanceof IOnPdfLoadListener) {
            loadListener = (IOnPdfLoadListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            Uri pdfPath = args.getParcelable(KEY_PDF_FILE);
            // A missing or nonexistent path leaves pdfFile null, and then configurePdfView shows
            // nothing and reports no error.
            if (pdfPath != null && pdfPath.getPath() != null) {
                File file = new File(pdfPath.getPath());
                if (file.exists()) {
                    pdfFile = new PdfFile(file);
                }
            }
        }

        if (savedInstanceState != null) {
            // Pages are counted from 0, and 0 is the default; atPage adds 1 before showing the
            // number.
            currentPage = savedInstanceState.getInt(KEY_PDF_PAGE_NUMBER, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wp_pdf_viewer_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pdfView = view.findViewById(R.id.pdf_view);
        pageNumberView = view.findViewById(R.id.pdf_page_number);

        configurePdfView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // currentPage is kept up to date by atPage, so a recreated fragment can return to the page
        // last shown.
        bundle.putInt(KEY_PDF_PAGE_NUMBER, currentPage);
    }

    public void refreshView() {
        // Only valid after onViewCreated has assigned pdfView.
        pdfView.refresh();
    }

    /**
     * Handles setup for the PdfView widget.
     * Disables the PdfView if the device's OS API level is below a certain threshold,
     * otherwise the pdf file is loaded into the view and this fragment is set as its listener.
     */
    private void configurePdfView() {
        // On an unsupported OS, the view is hidden and the version error is reported whether or
        // not a file was given.
        if (!hasPDFSupport()) {
            pdfView.setVisibility(View.GONE);
            onError(IOnPdfLoadListener.PdfErrorCode.VERSION_NOT_SUPPORTED);
        } else if (pdfFile != null) {
            if (pdfFile.isValid()) {
                pdfView.setOnPdfPageChangeListener(this);
                pdfView.setOnPdfLoadListener(this);
                pdfView.setPdfFile(pdfFile);
            } else {
                onError(IOnPdfLoadListener.PdfErrorCode.INVALID_FILE);
            }
        }
    }

    public void reloadPdfFile(@NonNull Uri newPdfPath) {
        // If the new path names no existing file, the previous pdfFile and view stay as they are.
        // Like refreshView, this needs pdfView to be assigned already.
        File file = new File(newPdfPath.getPath());
        if (file.exists()) {
            pdfFile = new PdfFile(file);
            configurePdfView();
        }
    }

    /**
     * Checks if the OS version is sufficient to support pdf rendering
     * @return true to indicate the device can render pdfs, false otherwise
     */
    public static boolean hasPDFSupport() {
        // PDF rendering needs Android 8.0 (API level 26) or later.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    }

    /*
     * IOnPdfLoadListener
     */
    @Override
    public void onLoaded() {
        // The restored page is applied here, once the document has loaded, rather than in
        // onCreate, where no view exists yet.
        if (currentPage != 0) {
            pdfView.jumpToPage(currentPage);
        }

        if (loadListener != null) {
            loadListener.onLoaded();
        }
    }

    @Override
    public void onError(@NonNull PdfErrorCode code) {

        // The snackbar is shown only while the fragment has a view and stays until dismissed.
        // Every code other than VERSION_NOT_SUPPORTED, including INVALID_FILE, gets the generic
        // load message. The listener is notified even when there is no view.
        View view = getView();
        if (view != null) {
            if (code == PdfErrorCode.VERSION_NOT_SUPPORTED) {
                Snackbar.make(view, R.string.wp_pdf_viewer_version_error, Snackbar.LENGTH_INDEFINITE).show();
            } else {
                Snackbar.make(view, R.string.wp_pdf_viewer_load_error, Snackbar.LENGTH_INDEFINITE).show();
            }
        }

        if (loadListener != null) {
            loadListener.onError(code);
        }
    }

    /*
     * IOnPdfPageChangeListener
     */
    @Override
    public void atPage(int pageNumber, int totalPages) {
        // Cancelling the previous fade makes each page change restart the indicator fully opaque.
        if (pageFadeAnimation != null) {
            pageFadeAnimation.cancel();
            pageFadeAnimation = null;
        }

        // set the new page number
        currentPage = pageNumber;

        Context context = getContext();
        // The page is recorded even when detached, so onSaveInstanceState still saves it.
        if (context == null) {
            return;
        }

        // Page 0 of a 12-page document gives the arguments "1" and "12".
        String pageNumString = context.getString(R.string.wp_pdf_viewer_page_number, String.valueOf(currentPage + 1), String.valueOf(totalPages));
        pageNumberView.setText(pageNumString);
        pageNumberView.setVisibility(View.VISIBLE);

        // Fades from opaque to transparent over 3000 ms. With fillAfter the label stays invisible
        // after the fade, although its visibility remains VISIBLE.
        pageFadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        pageFadeAnimation.setDuration(TimeUnit.SECONDS.toMillis(3));
        pageFadeAnimation.setFillAfter(true);
        pageNumberView.startAnimation(pageFadeAnimation);
    }
}
