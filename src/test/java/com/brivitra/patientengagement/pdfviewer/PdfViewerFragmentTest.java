package com.brivitra.patientengagement.pdfviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.pdfviewer.pdf.IOnPdfLoadListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PdfViewerFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Hosts the viewer and hears its load events, as PdfFragment does. */
    public static class Host extends Fragment implements IOnPdfLoadListener {
        boolean loaded;
        PdfErrorCode error;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(View.generateViewId());
            return frame;
        }

        @Override
        public void onLoaded() {
            loaded = true;
        }

        @Override
        public void onError(@NonNull PdfErrorCode code) {
            error = code;
        }
    }

    private Host show(File file) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        host.getChildFragmentManager().beginTransaction()
                .add(host.getView().getId(), PdfViewerFragment.newInstance(Uri.fromFile(file))).commitNow();
        ShadowLooper.idleMainLooper();
        return host;
    }

    @Test
    public void aFileThatIsNoPdfShowsTheInvalidFileError() throws Exception {
        File file = folder.newFile("statement.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("<html>not a pdf</html>".getBytes(StandardCharsets.US_ASCII));
        }
        Host host = show(file);
        assertEquals(IOnPdfLoadListener.PdfErrorCode.INVALID_FILE, host.error);
    }
}
