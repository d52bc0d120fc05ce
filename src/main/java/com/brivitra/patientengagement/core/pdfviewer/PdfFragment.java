/*
 * Shows a PDF by hosting a child viewer fragment and feeding it the local file that the view model
 * produces. onCreate asks the fragment-scoped view model to resolve the URI from the arguments and
 * observes its File LiveData. When a file arrives, onChanged passes it to loadPdf, which adds the
 * viewer child or reloads the existing one. onViewCreated also picks up a file the view model
 * already holds, so a recreated view reuses an earlier download. A null file, or an error reported
 * by the viewer, leads to dialogs that either copy the PDF to Downloads or open the URL in another
 * app and finish the activity.
 */
package com.brivitra.patientengagement.core.pdfviewer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.DeviceUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.WebUtil;
import com.brivitra.patientengagement.pdfviewer.PdfViewerFragment;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfLoadListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * A fragment for viewing a PDF file.
 */
public class PdfFragment extends Fragment implements IComponentFragment, IOnPdfLoadListener, Observer<File> {

    /**
     * These keys name the argument Bundle entries that newInstance writes and that onCreate,
     * onLoaded and onViewCreated read back.
     */
    private static final String KEY_PDF_URI = "com.brivitra.patientengagement.core.pdf.PdfFragment#KEY_PDF_URI";
    private static final String KEY_DELETE_AFTER_DISPLAY = "com.brivitra.patientengagement.core.pdf.PdfFragment#KEY_DELETE_AFTER_DISPLAY";
    private static final String KEY_TITLE = "com.brivitra.patientengagement.core.pdf.PdfFragment#KEY_TITLE";
    private static final String TAG_PDF_VIEWER = "com.brivitra.patientengagement.core.pdf.PdfFragment#TAG_PDF_VIEWER";
    /**
     * Links the storage permission request made from the download dialog to its result in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * Set only by loadPdf, so the unsupported-version download offer is shown only after a file
     * has reached the viewer.
     */
    private Uri pdfUri;
    /**
     * Holds the original argument URI as text so the download-failure dialog can show it and open
     * it in another app.
     */
    private String pdfUriString;
    /**
     * This progress view is shown while no file is ready and hidden on both load success and load
     * error.
     */
    private View loadingView;

    private PdfViewModel getPdfViewModel() {
        // The model is scoped to this fragment, so it and any running download outlive
        // configuration changes that recreate the fragment's view.
        return ViewModelProviders.of(this).get(PdfViewModel.class);
    }

    private IComponentHost getComponentHost() {
        // A parent fragment that is a host is preferred over the activity. When neither is a host
        // the result is null and the title is not set.
        if (getParentFragment() instanceof IComponentHost) {
            return (IComponentHost) getParentFragment();
        } else if (getActivity() instanceof IComponentHost) {
            return (IComponentHost) getActivity();
        }
        return null;
    }

    private PdfViewerFragment findPdfViewer() {
        return (PdfViewerFragment) getChildFragmentManager().findFragmentByTag(TAG_PDF_VIEWER);
    }

    /**
     * The viewer is added under TAG_PDF_VIEWER so that findPdfViewer can locate it for later
     * reloads and refreshes.
     */
    private void showPdfViewer(Uri pdfUri) {
        PdfViewerFragment pdfViewerFragment = PdfViewerFragment.newInstance(pdfUri);

        FragmentTransaction fragmentTransaction =  getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.wp_pdf_viewer, pdfViewerFragment, TAG_PDF_VIEWER );
        fragmentTransaction.commit();
    }

    private void loadPdf(final Uri fileUri)
    {
        // If we have no View now, ignore this load.
        if (null == getView()) { return; }

        // This must be set before the viewer is touched so that a later VERSION_NOT_SUPPORTED
        // error can offer to copy this file.
        pdfUri = fileUri;

        PdfViewerFragment pdfViewerFragment = findPdfViewer();

        // The first file creates the viewer and later files reuse it. This prevents a second
        // viewer being stacked into the same container.
        if (null == pdfViewerFragment) {
            showPdfViewer(fileUri);
        } else {
            pdfViewerFragment.reloadPdfFile(fileUri);
        }
    }

    @Override
    public void refresh() {
        // Nothing happens before the viewer exists.
        PdfViewerFragment pdfViewerFragment = findPdfViewer();
        if (null != pdfViewerFragment) {
            pdfViewerFragment.refreshView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // LiveData delivers updates only while this fragment is active. If a file is delivered
        // before a view exists, loadPdf drops it and onViewCreated reads it instead.
        getPdfViewModel().getPdfFileLiveData().observe(this, this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            Uri pdfUri = bundle.getParcelable(KEY_PDF_URI);
            // The view model ignores a URI equal to the one it already loaded, so calling this on
            // every recreation does not restart a download.
            getPdfViewModel().loadPdf(pdfUri, getContext());
            pdfUriString = pdfUri.toString();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.wp_pdf_fragment, container, false);
    }

    @Override
    public void onError(PdfErrorCode pec) {
        // Error callbacks can arrive after the fragment is detached, so the loading view is
        // touched only while the fragment is added.
        if (isAdded()) {
            if (null != loadingView) {
                loadingView.setVisibility(View.GONE);
            }
        }
        if (pec == PdfErrorCode.VERSION_NOT_SUPPORTED) {
            if (pdfUri != null) {
                // The dialog message names the organization from the shared ContextProvider, not
                // from the arguments.
                AlertUtil.AlertDialogFragment alertDialogFragment = AlertUtil.createAlertDialogFragment(ContextProvider.getInstance().getOrganizationContext(), getString(R.string.wp_pdf_download_title), getString(R.string.wp_pdf_download_message, ContextProvider.getInstance().getOrganizationContext().getOrganization().getDisplayName()), true);
                alertDialogFragment.setPositiveButton(getString(R.string.wp_pdf_yes_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The copy continues in onRequestPermissionsResult once granted.
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                        } else {

                            // The permission is already held, so the file behind pdfUri is copied
                            // straight away.
                            DeviceUtil.copyPdfToDownloads(getContext(), pdfUri);
                        }
                    }
                });
                alertDialogFragment.setNegativeButton(getString(R.string.wp_generic_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // A cancel button with an empty handler is set so the dialog can be closed without
                // copying.
                alertDialogFragment.show(getFragmentManager(), null);
            }
        } else if (pec == PdfErrorCode.DOWNLOAD_FAILED && pdfUriString != null) {
            Context context = getContext();
            if (context != null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle(context.getString(R.string.wp_pdf_download_error));
                alertDialogBuilder.setMessage(context.getString(R.string.wp_core_mychartweb_opennewapp, pdfUriString));

                alertDialogBuilder.setPositiveButton(context.getString(R.string.wp_core_mychartweb_opennewapp_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The original URL is handed to another app, and then the hosting activity
                        // is closed because this fragment has nothing to show.
                        WebUtil.openUrl(getActivity(), pdfUriString);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });

                alertDialogBuilder.setNegativeButton(context.getString(R.string.wp_core_mychartweb_opennewapp_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });

                // Closing the dialog any other way also finishes the activity, so the user never
                // stays on an empty viewer.
                alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        }
    }

    @Override
    public void onLoaded() {
        if (isAdded()) {
            if (null != loadingView) {
                loadingView.setVisibility(View.GONE);
            }
            // Deleting after display relies on the viewer having finished reading the file, which
            // onLoaded signals.
            if (getArguments() != null && getArguments().getBoolean(KEY_DELETE_AFTER_DISPLAY)) {
                getPdfViewModel().deletePdfFile();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and its result are checked, which matches the
        // single-permission request made from the dialog.
        if (requestCode == PERMISSION_REQUEST_CODE && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DeviceUtil.copyPdfToDownloads(getContext(), pdfUri);
            } else {
                ToastUtil.makeText(getContext(), R.string.wp_pdf_no_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.wp_pdf_display_loading);

        // A blank or missing title leaves the host's current title unchanged.
        if (getArguments() != null && getComponentHost() != null) {
            String title = getArguments().getString(KEY_TITLE);
            if (!StringUtils.isBlank(title)) {
                getComponentHost().setTitleText(title);
            }
        }

        File pdfFile = getPdfViewModel().getPdfFileLiveData().getValue();
        // The value may be a file that was deleted after an earlier display. A missing file leads
        // to the loading view instead of a viewer reload.
        if (pdfFile != null && pdfFile.exists()) {
            loadPdf(Uri.fromFile(pdfFile));
        } else if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Create a PdfFragment for the PDF file that is located at the specified Uri.
     * @param pdfUri The URL or URI of the PDF file to display.
     * @param title The title to display.
     * @return A PdfFragment that loads the PDF file indicated by pdfUri.
     */
    public static PdfFragment newInstance(Uri pdfUri, String title, boolean deleteAfterDisplay) {
        PdfFragment bdf = new PdfFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PDF_URI, pdfUri);
        bundle.putString(KEY_TITLE, title);
        bundle.putBoolean(KEY_DELETE_AFTER_DISPLAY, deleteAfterDisplay);

        bdf.setArguments(bundle);

        return bdf;
    }

    public static PdfFragment newInstanceFromBytes(Context context, byte[] pdfBytes, String title, boolean deleteAfterDisplay) {
        ByteArrayInputStream bais = new ByteArrayInputStream(pdfBytes);
        // The bytes are written to a temp file in the cache directory, and its file URI becomes
        // the fragment argument. The view model then takes the "file" path and needs no download.
        Uri tempFileUri = PdfViewModel.writeToTempFile(new ByteArrayInputStream(pdfBytes), context.getCacheDir());
        try {
            bais.close();
        } catch (IOException e) {}
        return newInstance(tempFileUri, title, deleteAfterDisplay);
    }

    @Override
    public boolean hasUnsavedChanges() {
        // PdfFragment doesn't manage any state that needs to be preserved.
        return false;
    }

    @Override
    public void onChanged(File file) {
        // The view model posts null for any failure, such as a bad URL, an unknown scheme or a
        // failed download. That null is turned into the download-failure dialog.
        if (file == null) {
            onError(PdfErrorCode.DOWNLOAD_FAILED);
        } else {
            Uri pdfUri = Uri.fromFile(file);
            if (pdfUri != null) {
                loadPdf(pdfUri);
            }
        }
    }

}
