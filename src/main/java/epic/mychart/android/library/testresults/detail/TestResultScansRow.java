/*
 * Lists a result's scanned files and, optionally, a link into a contextual FDI feature. createView
 * adds one inflated row per scan, each with a thumbnail and a formatted date, then the underlined
 * link if an FDI value exists. Click handling lives in separate listener classes that receive this
 * row. Those listeners can call onScanClicked, openScan or openFdi. A clicked scan is routed by
 * file type: PDFs go to the PDF viewer, supported images to the photo viewer, and any other type
 * to a yes/no prompt.
 */
package epic.mychart.android.library.testresults.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.BitmapUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.customviews.PhotoViewerActivity;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.CustomFeatureParameter;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.TestScan;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestResultScansRow extends TestResultRow<TestResultDetail> {
    /**
     * Kept in lowercase because isSupportedType lowercases the file type before matching. Any type
     * not listed here gets no thumbnail, and clicking it prompts instead of previewing.
     */
    private static final String[] SUPPORTED_TYPES = new String[]{"jpg", "jpeg", "png", "pdf"};

    public TestResultScansRow(TestResultDetail detail, TestResultSectionListener listener) {
        super(detail, listener);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.wp_testdetail_images_row_title);
    }

    @Override
    public boolean isVisible() {
        // The row appears if there are scans, an FDI link, or both. createView adds each part on
        // its own condition.
        return shouldShowFdi() || hasScanFiles();
    }

    @Override
    protected View createView(Context context) {
        TestResultDetailItemRow containerView = new TestResultDetailItemRow(context);
        if (hasScanFiles()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            boolean isFirst = true;
            for(TestScan scan : detail.getScans().getItems()) {
                // Inflated with the container as parent for layout params but not attached,
                // because addContentView attaches it.
                View view = inflater.inflate(R.layout.wp_tes_scan_image_row, containerView, false);
                // Set up and populate the view...
                ImageView scanImage = ((ImageView)view.findViewById(R.id.wp_testresult_scan_image));
                loadScanThumbnail(scanImage, scan);
                TextView scanDate = (TextView)view.findViewById(R.id.wp_testresult_scan_on);
                scanDate.setText(formatScanDate(context, scan));

                // On right-to-left layouts the arrow is mirrored horizontally, so it points toward
                // the reading end.
                if (context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
                    View arrow = view.findViewById(R.id.wp_testresult_scan_image_arrow);
                    arrow.setScaleX(-1);
                }
                view.setOnClickListener(new ScanClickListener(this, scan));
                // Don't show the separator on the first one
                if (isFirst) {
                    view.findViewById(R.id.wp_testresult_scan_image_separator).setVisibility(View.GONE);
                    isFirst = false;
                }
                containerView.addContentView(view);
            }
        }

        // Now add the FDI link
        if (shouldShowFdi()) {
            TextView fdi = createFdiView(context);
            fdi.setOnClickListener(new FdiClickListener(this, context));
            containerView.addContentView(fdi);
        }
        return containerView;
    }

    private TextView createFdiView(Context context) {
        TextView fdi = new TextView(context);
        fdi.setTextAppearance(context, R.style.WP_Text_Body);
        fdi.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        fdi.setText(CustomStrings.getString(context, CustomStrings.StringType.TestResultDetailFDIRowBody));
        fdi.setTextColor(ViewUtils.getColorSafe(context, R.color.wp_text_link));
        // OR-ing keeps the paint flags the TextView already has while adding the underline.
        fdi.setPaintFlags(fdi.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        return fdi;
    }

    private boolean shouldShowFdi() {
        return !TextHelper.isNullOrEmpty(detail.getFdi());
    }

    private boolean hasScanFiles() {
        // Each check guards the next. `hasScans` alone is not enough, because the scan list or its
        // items may still be null or empty.
        return detail.hasScans() && detail.getScans() != null &&
                detail.getScans().getItems() != null && !detail.getScans().getItems().isEmpty();
    }

    private boolean isSupportedType(String fileType) {
        // Matching ignores case through lowercasing. For example, "PNG" becomes "png" and matches,
        // while "tiff" does not.
        return Arrays.asList(SUPPORTED_TYPES).contains(TextHelper.toLowercase(fileType));
    }

    private String formatScanDate(Context context, TestScan scan) {
        // The scan timestamp is formatted as a medium date-and-time string, then inserted into the
        // localized "scanned" label.
        String date = MyChartDateUtil.formatDateStyle(context, scan.getScanDateTime(), MyChartDateUtil.DateFormatType.MEDIUM_DATE_AND_TIME);
        return context.getString(R.string.wp_test_results_scanned_image_date, date);
    }

    private void loadScanThumbnail(ImageView imageView, TestScan scan) {
        // Only supported file types get a thumbnail
        if (isSupportedType(scan.getFileType())) {
            // PDFs get a fixed icon instead of a decoded preview. Only image types are decoded
            // from the scan data.
            if (scan.getFileType().equalsIgnoreCase("pdf")) {
                imageView.setImageResource(R.drawable.wp_pdf_icon);
            }
            else {
                // The dimension resource is in pixels as a float, rounded to the nearest int to
                // give the target decode size.
                int scanImagePreviewSize = Math.round(imageView.getResources().getDimension(R.dimen.wp_testdetail_scan_image_width_height));
                Bitmap b = BitmapUtil.decodeBytes(scan.getData(), scanImagePreviewSize);
                // If decoding fails the ImageView keeps whatever image it already had, and no
                // error is shown.
                if (null != b) {
                    imageView.setImageBitmap(b);
                }
            }
        }
    }

    /**
     * Unsupported types stop at the prompt. For supported types, PDFs open in the PDF viewer, and
     * images open only if their data parses to a URI. If parsing gives null, the click does
     * nothing.
     */
    final void onScanClicked(View view, TestScan scan) {
        if (!isSupportedType(scan.getFileType())) {
            showPreviewPrompt(view, scan);
            return;
        }

        if (scan.getFileType().equalsIgnoreCase("pdf")) {
            Intent intent = PdfViewerActivity.createIntent(view.getContext(), scan.getData(),
                    scan.getFileName(), true, true, scan.getDcsId());
            view.getContext().startActivity(intent);
        }
        else {
            // It's an image type that we can display
            Uri imageUri = AuthState.parseUri(scan.getData());
            if (imageUri != null) {
                Intent intent = PhotoViewerActivity.createIntentWithOptions(view.getContext(),
                        imageUri.getPath(), true, true, scan.getDcsId(), scan.getFileName());
                view.getContext().startActivity(intent);
            }
        }
    }

    /**
     * Passes two parameters, ORD with the ordering provider and DAT with the result's date value,
     * then launches the FDI as a contextual feature. The context must be an Activity, or the cast
     * throws ClassCastException.
     */
    final void openFdi(Context context) {
        List<CustomFeatureParameter> params = new ArrayList<>(2);
        CustomFeatureParameter orderedByParam = new CustomFeatureParameter("1", "ORD", detail.getOrderedBy());
        CustomFeatureParameter dateParam = new CustomFeatureParameter("1", "DAT", detail.getDat());
        params.add(orderedByParam);
        params.add(dateParam);

        CustomFeature feature = new CustomFeature();
        feature.setFdi(detail.getFdi(), false);
        feature.setType(CustomFeature.FeatureType.CONTEXTUAL_FDI);
        feature.launch((Activity)context, params, detail.getOrganization());
    }

    final void openScan(View view, TestScan scan) {
        // Only a MyChartActivity can open the file. From any other context this call silently does
        // nothing.
        if (view.getContext() instanceof MyChartActivity) {
            MyChartFileUtil.openFile((MyChartActivity)view.getContext(), getFileBaseName(scan),
                    scan.getFileType(), scan.getData(), new OpenScanCallback(this, scan, view));
        }
    }

    private String getFileBaseName(TestScan scan) {
        String base = scan.getFileName();
        // Strips the extension only when it matches the file type exactly, case included. For
        // example, "chest.pdf" with type "pdf" gives "chest", but "chest.PDF" with type "pdf" is
        // returned whole.
        if (base.endsWith("." + scan.getFileType())) {
            base = base.substring(0, base.lastIndexOf('.'));
        }
        return base;
    }

    private void showPreviewPrompt(View view, TestScan scan) {
        // The Yes/No answer is handled by PreviewPromptListener, which receives this row, the
        // clicked view and the scan.
        DialogUtils.showYesNoAlert(view.getContext(), 0, R.string.wp_unable_to_preview_download,
                R.string.wp_generic_yes, R.string.wp_generic_no, new PreviewPromptListener(this, view, scan));
    }
}
