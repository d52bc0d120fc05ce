/*
 * Fetches one billing statement PDF from the server, writes it to a temporary file and shows it in
 * a child PdfViewerFragment. The Statement arrives in the fragment arguments. onViewCreated reads
 * it and calls requestStatement, which hands this fragment to a BillingStatementCallback. Response
 * bytes enter through onCompleted, then pass through savePdf, showLoadedPdf and showPdfFragment.
 * The viewer reports back through the IOnPdfLoadListener methods. A successful load deletes the
 * temp file, and an unsupported PDF version offers to copy the file to Downloads. Only the
 * pdfLoaded flag survives recreation, so a recreated fragment without a file fetches the statement
 * again.
 */
package epic.mychart.android.library.billing;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.utilities.AlertUtil;
import com.brivitra.patientengagement.core.utilities.DeviceUtil;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.pdfviewer.PdfViewerFragment;
import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfLoadListener;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.ServiceRequest.ServiceType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A fragment containing pdf viewer
 */
public class BillingStatementPdfFragment extends MyChartFragment implements IOnPdfLoadListener {

    /**
     * Temp file holding the downloaded PDF. It is created once in savePdf and overwritten by later
     * saves. It is deleted in onLoaded and onDestroy, but the reference is kept, so deleteFile
     * must check that the file exists.
     */
    private File pdfFile;
    /**
     * Set as soon as response bytes arrive, even if writing them fails. It is stored in the saved
     * instance state so that onViewCreated can choose between requesting and redisplaying.
     */
    private boolean pdfLoaded;
    private String billingAccountId;
    private BillSummary.BillingAccountType accountType;
    private Statement billingStatement;
    private PdfLoadListener listener;
    /**
     * Not saved in the instance state, so each new fragment instance goes through showPdfFragment
     * once. The tag lookup there reuses a viewer that the child FragmentManager has already
     * restored.
     */
    private boolean fragmentAdded;

    /**
     * Implemented by the host activity when it wants to know that the PDF file is written.
     * onAttach picks it up only when the context implements it.
     */
    public interface PdfLoadListener {
        void onPdfReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(epic.mychart.android.library.R.layout.wp_pdf_viewer, container, false);
    }

    private View loadingView;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(epic.mychart.android.library.R.id.wp_pdf_display_loading);

        // The key must match the one used in newInstance. When the arguments carry no statement,
        // the account id, the account type and the title all stay unset, and requestStatement
        // sends nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            billingStatement = bundle.getParcelable("epic.mychart.android.library.customactivities.WPPdfDisplayActivity#billingStatement");
            if (billingStatement != null) {
                billingAccountId = billingStatement.getAccountId();
                accountType = billingStatement.getAccountType();
            }
        }

        if (billingStatement != null && getActivity() != null) {
            String date = MyChartDateUtil.formatDate(getActivity(), billingStatement.getDate());
            getActivity().setTitle(date);
        }

        if (savedInstanceState != null) {
            pdfLoaded = savedInstanceState.getBoolean("epic.mychart.loaded_pdf", false);
        }

        // After recreation pdfFile is null because the field is not saved, so pdfLoaded being true
        // still leads to a new server request. Only a surviving instance that still holds the file
        // goes straight to showLoadedPdf.
        if (!pdfLoaded) {
            // Request a statement
            requestStatement();
        } else if (pdfFile != null) {
            // Show the pdf from file
            showLoadedPdf();
        } else {
            // Pdf was loaded but the actual file got destroyed, so reload it from the server
            requestStatement();
        }
    }

    @Override
    public void onDestroy() {
        // The temp file is removed when the fragment goes away, in case onLoaded never ran, for
        // example after a load error.
        deleteFile(pdfFile);
        super.onDestroy();
    }

    private void deleteFile(File file) {
        if (file != null && file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PdfLoadListener) {
            listener = (PdfLoadListener) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the flag is saved. The PDF bytes and the file path are not, which is why
        // onViewCreated may fetch the statement again.
        outState.putBoolean("epic.mychart.loaded_pdf", pdfLoaded);
    }

    /**
     * Notifies the listener that the PDF is ready and adds the PDF viewer the first time.
     */
    private void showLoadedPdf() {
        if (listener != null) {
            listener.onPdfReady();
        }
        // Later calls still notify the listener, but they skip the fragment transaction so that a
        // second viewer is not added.
        if (!fragmentAdded) {
            showPdfFragment();
            fragmentAdded = true;
        }
    }

    private void showPdfFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Looking the viewer up by tag lets a viewer restored by the child FragmentManager after
        // recreation be reused. Such a viewer gets the new file through reloadPdfFile instead of
        // being added again.
        PdfViewerFragment fragment = (PdfViewerFragment) fragmentManager.findFragmentByTag("BillingStatementPdfFragment#PDFVIEWER");
        if (fragment == null) {
            fragment = PdfViewerFragment.newInstance(Uri.fromFile(pdfFile));
        }
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(epic.mychart.android.library.R.id.wp_pdf_viewer, fragment, "BillingStatementPdfFragment#PDFVIEWER");
            transaction.commit();
        } else {
            fragment.reloadPdfFile(Uri.fromFile(pdfFile));
        }
    }

    /**
     * Requests a Billing Statement PDF from the server.
     */
    private void requestStatement() {
        // The request goes out only when there is a statement and the host is a MyChartActivity,
        // because ServiceRequest needs that activity type. Otherwise the loading view stays
        // visible.
        if (billingStatement != null && getActivity() instanceof MyChartActivity) {
            ServiceRequest request =
                    new ServiceRequest<>((MyChartActivity) getActivity(), new BillingStatementCallback(this));
            request.setServiceType(ServiceType.MyChart_2012_Service);
            request.sendRequest("billing/statement", buildStatementRequest(billingStatement), -1);
        }
    }

    /**
     * @param statement The statement from which to construct the XML request.
     * @return The XML statement request to get a statement PDF from the server.
     */
    private String buildStatementRequest(Statement statement) {
        String request = "";
        try {
            XmlWriter writer = new XmlWriter(ServiceType.MyChart_2012_Service);
            writer.startDocumentUtf8();

            writer.startTag("BillingStatementRequest");
            writer.writeElement("BillingAccountID", billingAccountId);
            // The account type is sent as its enum ordinal, so reordering
            // BillSummary.BillingAccountType changes what the server receives.
            writer.writeElement("BillingAccountType", Integer.toString(accountType.ordinal()));
            // An empty patient index is sent while the user is active. Otherwise the local user
            // index is written as a decimal string.
            writer.writeElement("BillingPatientIndex", Session.isUserActive() ? "" : Integer.toString(Session.getLocalUserIndex()));
            writer.writeElement("BillNumber", statement.getBillNumber());
            writer.endTag("BillingStatementRequest");

            writer.endDocument();
            // If XmlWriter throws an IOException, the method returns the empty string it started
            // with.
            request = writer.toString();
        } catch (IOException e) {
        }
        return request;
    }

    static BillingStatementPdfFragment newInstance(Statement statement) {
        BillingStatementPdfFragment fragment = new BillingStatementPdfFragment();

        Bundle bundle = new Bundle();
        // A null statement leaves the bundle empty, so the fragment has nothing to request.
        if (statement != null) {
            bundle.putParcelable("epic.mychart.android.library.customactivities.WPPdfDisplayActivity#billingStatement", statement);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    //----------------------------------
    // Service callback
    //----------------------------------

    void onCompleted(byte[] responseBytes) {
        // Entry point for the response bytes of the statement request. It only forwards them to
        // savePdf.
        savePdf(responseBytes);
    }

    //----------------------------------
    // PDF Viewer events
    //----------------------------------

    /**
     * Shows a SnackBar for the load error. If the PDF version is not supported, also offers to
     * download the file.
     */
    @Override
    public void onError(IOnPdfLoadListener.PdfErrorCode errorCode) {
        View view = getView(); //may be null if the view has not been created yet
        //show error SnackBar
        if (view != null) {
            // Both error kinds show an indefinite Snackbar, but only when the view exists. The
            // download offer below does not depend on the view.
            if (errorCode == IOnPdfLoadListener.PdfErrorCode.VERSION_NOT_SUPPORTED) {
                Snackbar.make(view, com.brivitra.patientengagement.pdfviewer.R.string.wp_pdf_viewer_version_error, Snackbar.LENGTH_INDEFINITE).show();
            } else {
                Snackbar.make(view, com.brivitra.patientengagement.pdfviewer.R.string.wp_pdf_viewer_load_error, Snackbar.LENGTH_INDEFINITE).show();
            }
        }

        // The download dialog is offered only for an unsupported PDF version while a file
        // reference exists. Other errors show just the Snackbar.
        if (errorCode == IOnPdfLoadListener.PdfErrorCode.VERSION_NOT_SUPPORTED && pdfFile != null) {
            // Show download popup
            final AlertUtil.AlertDialogFragment frag = AlertUtil.createAlertDialogFragment(
                    ContextProvider.getInstance().getOrganizationContext(),
                    getString(R.string.wp_pdf_download_title),
                    getString(R.string.wp_pdf_download_message, ContextProvider.getInstance().getOrganizationContext().getOrganization().getDisplayName()),
                    true);

            frag.setPositiveButton(getString(R.string.wp_pdf_yes_download), (dialog, which) -> {
                // Without the storage permission, the fragment asks for it with request code 100
                // and does not copy the file yet. onRequestPermissionsResult matches that code and
                // does the copy once the permission is granted.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    DeviceUtil.copyPdfToDownloads(getContext(), pdfFile);
                }
            });
            frag.setNegativeButton(getString(R.string.wp_generic_cancel), (dialog, which) -> {});
            frag.show(getFragmentManager(), null);
        }
    }

    @Override
    public void onLoaded() {
        // The viewer has the PDF once it reports loaded, so the temp file is removed at once.
        deleteFile(pdfFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The arrays are empty when the permission request was interrupted
        if (requestCode == 100 && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Only the first entry is checked, because the request above asks for a single
            // permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DeviceUtil.copyPdfToDownloads(getContext(), pdfFile);
            } else {
                ToastUtil.makeText(getContext(), R.string.wp_pdf_no_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * @param respBytes The bytes to save
     */
    void savePdf(byte[] respBytes) {
        // The flag and the hidden spinner are set before the write, so both stay that way even
        // when the write fails and an alert is shown.
        pdfLoaded = true;
        loadingView.setVisibility(View.GONE);

        FileOutputStream output = null;
        try
        {
            // Create a temp file for the PDF.
            if (pdfFile == null) {
                // The temp file is created only the first time. Later responses overwrite the same
                // file through a new FileOutputStream.
                pdfFile = PdfViewerActivity.createTempPdfFile();
            }

            // Store the streamed data in a file
            output = new FileOutputStream(pdfFile);
            output.write(respBytes);
            output.flush();

            // Display the PDF
            showLoadedPdf();
        }
        catch (OutOfMemoryError er)
        {
            // Show an error to the user
            displayOkAlertForFragment(epic.mychart.android.library.R.string.wp_billing_insufficientmemoryerror, 0, true);
        }
        catch (Exception e)
        {
            // Show an error to the user
            displayOkAlertForFragment(epic.mychart.android.library.R.string.wp_billing_statementloadingerror, 0, true);
        }
        finally
        {
            // Runs on every path, including when the stream was never opened because the temp file
            // could not be created.
            AuthState.closeQuietly(output); //Close the stream
        }
    }
}
