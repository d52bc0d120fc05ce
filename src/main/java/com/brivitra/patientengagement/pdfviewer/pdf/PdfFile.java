/*
 * Wraps a file on the device for the pdf viewer. isValid checks that the file can be read and that
 * its first bytes match the pdf header. openRenderer opens a platform PdfRenderer on a read-only
 * descriptor and leaves closing it to the caller.
 */
package com.brivitra.patientengagement.pdfviewer.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A pdf file on the device
 */
public class PdfFile {

    // Every pdf file starts with this header
    private static final byte[] PDF_HEADER = "%PDF-".getBytes(StandardCharsets.US_ASCII);

    private final File file;

    public PdfFile(@NonNull File file) {
        this.file = file;
    }

    @NonNull
    public File getFile() {
        return file;
    }

    /**
     * @return true if the file can be read and starts with the pdf header
     */
    public boolean isValid() {
        if (!file.isFile() || !file.canRead()) {
            return false;
        }
        // The buffer is as long as the header, so only the first bytes of the file are read.
        byte[] header = new byte[PDF_HEADER.length];
        try (InputStream in = new FileInputStream(file)) {
            // A file shorter than the header fails here, because read returns fewer bytes than
            // header.length. For example, a 3-byte file returns 3, not 5.
            return in.read(header) == header.length && Arrays.equals(header, PDF_HEADER);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the file for rendering; the caller closes the renderer.
     */
    @NonNull
    public PdfRenderer openRenderer() throws IOException {
        // The descriptor passes to the renderer on success, and closing the renderer releases it.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            return new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            // The renderer was never created here, so the descriptor would stay open unless it is
            // closed before the exception is rethrown.
            descriptor.close();
            throw e;
        }
    }
}
